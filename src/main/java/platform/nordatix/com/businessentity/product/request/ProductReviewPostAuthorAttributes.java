/*
 * One key-value author attribute, fixed at construction, for a review's attributes list.
 */
package platform.nordatix.com.businessentity.product.request;

public class ProductReviewPostAuthorAttributes {

    private String key;
    private String value;


    public ProductReviewPostAuthorAttributes( String key , String value ){

        this.key = key ;
        this.value = value;
    }

}
