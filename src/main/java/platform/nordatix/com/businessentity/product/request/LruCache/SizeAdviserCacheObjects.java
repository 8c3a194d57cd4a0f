/*
 * Holds one set of size-adviser values in a mutable bean: anchor brand, size, sub-vendor and type
 * strings, a ProductSizeChartInfo, two int positions, and a target brand plus recommended size and
 * type. Each accessor reads or writes one field directly, with no validation, copying or null
 * checks, so callers share whatever objects they pass in. toString joins the field values into one
 * line for logging.
 */
package platform.nordatix.com.businessentity.product.request.LruCache;

import platform.nordatix.com.businessentity.product.ProductSizeChartInfo;

public class SizeAdviserCacheObjects {


    private String anchorBrand;
    private String anchorSize;
    private String anchorSubVendor;
    private String anchorType;
    /**
     * Stored by reference, so changes a caller makes to this chart after setting it show through
     * getProductSizeChartInfo.
     */
    private ProductSizeChartInfo productSizeChartInfo;
    /**
     * Primitive int, so it reads 0 until set and a caller cannot tell an unset position from
     * position 0; reached as spelled through getAnchorBrandPositon and setAnchorBrandPositon.
     */
    private int anchorBrandPositon;
    /**
     * Also a primitive int that defaults to 0, with the same ambiguity between unset and zero.
     */
    private int anchorSizePosition;
    private String targetBrand;
    private String recommendedSize;

    private String recommendedType;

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

    public ProductSizeChartInfo getProductSizeChartInfo() {
        return productSizeChartInfo;
    }

    public void setProductSizeChartInfo(ProductSizeChartInfo productSizeChartInfo) {
        this.productSizeChartInfo = productSizeChartInfo;
    }

    public int getAnchorBrandPositon() {
        return anchorBrandPositon;
    }

    public void setAnchorBrandPositon(int anchorBrandPositon) {
        this.anchorBrandPositon = anchorBrandPositon;
    }

    public int getAnchorSizePosition() {
        return anchorSizePosition;
    }

    public void setAnchorSizePosition(int anchorSizePosition) {
        this.anchorSizePosition = anchorSizePosition;
    }

    public String getTargetBrand() {
        return targetBrand;
    }

    public void setTargetBrand(String targetBrand) {
        this.targetBrand = targetBrand;
    }

    public String getRecommendedSize() {
        return recommendedSize;
    }

    public void setRecommendedSize(String recommendedSize) {
        this.recommendedSize = recommendedSize;
    }

    public String getRecommendedType() {
        return recommendedType;
    }

    public void setRecommendedType(String recommendedType) {
        this.recommendedType = recommendedType;
    }

    public String getAnchorBrand() {
        return anchorBrand;
    }

    public void setAnchorBrand(String anchorBrand) {
        this.anchorBrand = anchorBrand;
    }

    @Override
    public String toString() {
        // Built by plain concatenation, so null strings print as the word null inside the quotes
        // and productSizeChartInfo is rendered by its own toString; recommendedType is not among
        // the listed fields.
        return "SizeAdviserCacheObjects{" +
                "anchorBrand='" + anchorBrand + '\'' +
                ", anchorSize='" + anchorSize + '\'' +
                ", anchorSubVendor='" + anchorSubVendor + '\'' +
                ", anchorType='" + anchorType + '\'' +
                ", productSizeChartInfo=" + productSizeChartInfo +
                ", anchorBrandPositon=" + anchorBrandPositon +
                ", anchorSizePosition=" + anchorSizePosition +
                ", targetBrand='" + targetBrand + '\'' +
                ", recommendedSize='" + recommendedSize + '\'' +
                '}';
    }
}
