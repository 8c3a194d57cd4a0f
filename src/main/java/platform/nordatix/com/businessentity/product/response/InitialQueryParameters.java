/*
 * Mutable pair of a product type and a target brand string, both null until set, with plain
 * getters and setters and no validation.
 */
package platform.nordatix.com.businessentity.product.response;

public class InitialQueryParameters {

    private String productType;
    private String targetBrand;

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getTargetBrand() {
        return targetBrand;
    }

    public void setTargetBrand(String targetBrand) {
        this.targetBrand = targetBrand;
    }
}
