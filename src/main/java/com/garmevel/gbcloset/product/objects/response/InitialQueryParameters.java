/*
 * Mutable pair of a product type and a target brand, both null until set; the setters apply no
 * validation or defaults.
 */
package com.garmevel.gbcloset.product.objects.response;

public class InitialQueryParameters {
    private String productType;
    private String targetBrand;

    public String getProductType() {
        return this.productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getTargetBrand() {
        return this.targetBrand;
    }

    public void setTargetBrand(String targetBrand) {
        this.targetBrand = targetBrand;
    }
}
