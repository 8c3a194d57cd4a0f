/*
 * Holds one size-advice record: an anchor item (brand, size, sub-vendor, type, size-chart info and
 * two integer positions) plus a target brand and a recommended size and type. Every field is read
 * and written only through its own plain getter and setter, with no checks, so any field may be
 * null or zero. toString joins most of the values into one line of text.
 */
package com.garmevel.gbcloset.product.objects.request.LruCache;

import com.garmevel.gbcloset.product.objects.ProductSizeChartInfo;

public class SizeAdviserCacheObjects { // NOPMD
    private String anchorBrand;
    private String anchorSize; // NOPMD
    private String anchorSubVendor;
    private String anchorType; // NOPMD
    /**
     * Stored by reference, since the setter does not copy it, so later changes to the passed chart
     * info show through getProductSizeChartInfo.
     */
    private ProductSizeChartInfo productSizeChartInfo; // NOPMD
    /**
     * Both position fields are primitive ints that default to 0, so an unset position cannot be
     * told apart from a real position 0 by this class.
     */
    private int anchorBrandPositon; // NOPMD
    private int anchorSizePosition; // NOPMD
    /**
     * The target fields are set independently of the anchor fields; nothing here checks that the
     * two sides match.
     */
    private String targetBrand; // NOPMD
    private String recommendedSize; // NOPMD
    private String recommendedType;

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

    public ProductSizeChartInfo getProductSizeChartInfo() {
        return this.productSizeChartInfo;
    }

    public void setProductSizeChartInfo(ProductSizeChartInfo productSizeChartInfo) {
        this.productSizeChartInfo = productSizeChartInfo;
    }

    /**
     * The getter and setter keep the spelling Positon, so tools that map by field or bean-property
     * name see anchorBrandPositon, not anchorBrandPosition.
     */
    public int getAnchorBrandPositon() {
        return this.anchorBrandPositon;
    }

    public void setAnchorBrandPositon(int anchorBrandPositon) {
        this.anchorBrandPositon = anchorBrandPositon;
    }

    public int getAnchorSizePosition() {
        return this.anchorSizePosition;
    }

    public void setAnchorSizePosition(int anchorSizePosition) {
        this.anchorSizePosition = anchorSizePosition;
    }

    public String getTargetBrand() {
        return this.targetBrand;
    }

    public void setTargetBrand(String targetBrand) {
        this.targetBrand = targetBrand;
    }

    public String getRecommendedSize() {
        return this.recommendedSize;
    }

    public void setRecommendedSize(String recommendedSize) {
        this.recommendedSize = recommendedSize;
    }

    public String getRecommendedType() {
        return this.recommendedType;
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

    /**
     * Built by string concatenation, so a null string field prints as the quoted word, e.g.
     * anchorSize='null', and productSizeChartInfo contributes its own toString output.
     */
    @Override
    public String toString() {
        return "SizeAdviserCacheObjects{" + "anchorBrand='" + anchorBrand + '\'' + ", anchorSize='" + anchorSize + '\'' + ", anchorSubVendor='"
                + anchorSubVendor + '\'' + ", anchorType='" + anchorType + '\'' + ", productSizeChartInfo=" + productSizeChartInfo
                + ", anchorBrandPositon=" + anchorBrandPositon + ", anchorSizePosition=" + anchorSizePosition + ", targetBrand='" + targetBrand + '\''
                + ", recommendedSize='" + recommendedSize + '\'' + '}';
    }
}
