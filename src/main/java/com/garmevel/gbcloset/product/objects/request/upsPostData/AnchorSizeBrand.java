/*
 * Describes an anchor item by brand, sub-vendor, type, size and product type, together with its
 * AnchorSizeChart. UpsPostData holds one of these, and when it runs Gson over itself, the fields
 * of this class become JSON keys under their field names.
 */
package com.garmevel.gbcloset.product.objects.request.upsPostData;

import com.garmevel.gbcloset.product.objects.response.AnchorSizeChart;

public class AnchorSizeBrand { // NOPMD
    private String anchorBrand; // NOPMD
    private String anchorSubVendor;
    private String anchorType;
    private String anchorSize;
    /**
     * Held by reference, and serialized by Gson as a nested object under the anchorSizeChart key;
     * Gson omits the key entirely while the chart is null.
     */
    private AnchorSizeChart anchorSizeChart; // NOPMD
    private String productType;

    public String getAnchorBrand() {
        return this.anchorBrand;
    }

    public void setAnchorBrand(String anchorBrand) {
        this.anchorBrand = anchorBrand;
    }

    public String getAnchorSize() {
        return this.anchorSize;
    }

    public void setAnchorSize(String anchorSize) {
        this.anchorSize = anchorSize;
    }

    public String getAnchorSubVendor() {
        return this.anchorSubVendor;
    }

    public void setAnchorSubVendor(String anchorSubVendor) {
        this.anchorSubVendor = anchorSubVendor;
    }

    public String getAnchorType() {
        return this.anchorType;
    }

    public void setAnchorType(String anchorType) {
        this.anchorType = anchorType;
    }

    public AnchorSizeChart getAnchorSizeChart() {
        return this.anchorSizeChart;
    }

    public void setAnchorSizeChart(AnchorSizeChart anchorSizeChart) {
        this.anchorSizeChart = anchorSizeChart;
    }

    public String getProductType() {
        return this.productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
