/*
 * Groups one anchor item's brand, size, sub-vendor and type with a single AnchorSizeChart and a
 * product type in a mutable bean. UpsPostData serialises it with Gson, which reads fields by
 * reflection, so these field names become the JSON keys under anchorSizeBrand and renaming one
 * changes the posted payload.
 */
package platform.nordatix.com.businessentity.product.request.upsPostData;

import platform.nordatix.com.businessentity.product.response.AnchorSizeChart;

public class AnchorSizeBrand {

    private String anchorBrand;
    private String anchorSize;
    private String anchorSubVendor;
    private String anchorType;
    //anchorSizeChart will contain only single anchorSizeChart
    private AnchorSizeChart anchorSizeChart;

    /**
     * Separate from anchorSizeChart's own productType field; the setters keep no link between the
     * two, so they can hold different values.
     */
    private String productType;

    public String getAnchorBrand() {
        return anchorBrand;
    }

    public void setAnchorBrand(String anchorBrand) {
        this.anchorBrand = anchorBrand;
    }

    public String getAnchorSize() {
        return anchorSize;
    }

    public void setAnchorSize(String anchorSize) {
        this.anchorSize = anchorSize;
    }

    public String getAnchorSubVendor() {
        return anchorSubVendor;
    }

    public void setAnchorSubVendor(String anchorSubVendor) {
        this.anchorSubVendor = anchorSubVendor;
    }

    public String getAnchorType() {
        return anchorType;
    }

    public void setAnchorType(String anchorType) {
        this.anchorType = anchorType;
    }

    public AnchorSizeChart getAnchorSizeChart() {
        return anchorSizeChart;
    }

    public void setAnchorSizeChart(AnchorSizeChart anchorSizeChart) {
        this.anchorSizeChart = anchorSizeChart;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
