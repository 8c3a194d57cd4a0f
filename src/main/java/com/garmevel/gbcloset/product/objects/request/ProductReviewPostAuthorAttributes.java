package com.garmevel.gbcloset.product.objects.request;

/**
 * One author key/value pair, sent in the "attributes" list of ProductPostReview. With no
 * accessors, the values leave the object only through reflection such as JSON serialization.
 */
public class ProductReviewPostAuthorAttributes {
    private String key;
    private String value;

    /**
     * Constructor with parameters
     * 
     * @param key
     * @param value
     */
    public ProductReviewPostAuthorAttributes(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
