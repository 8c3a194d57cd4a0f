package com.nordatix.components.productreviews.objects.request;

/**
 * Key and value pair sent as an author attribute on a posted review; it has no getters.
 */
public class ProductReviewPostAuthorAttributes {
    private String key;
    private String value;

    public ProductReviewPostAuthorAttributes(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
