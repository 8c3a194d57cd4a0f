/*
 * Describes one size chart entry: its measurements, product type, brand, sub-vendor, type, size,
 * qualifier, SKU text and an int ranking. The fields are public and also reachable through
 * accessors, several of which are named unlike their fields. Gson serialisation, as done through
 * UpsPostData, keys the JSON on the field names, not the accessor names.
 */
package platform.nordatix.com.businessentity.product.response;

import platform.nordatix.com.businessentity.product.SizeMeasureChart;

public class AnchorSizeChart{
    public SizeMeasureChart sizeMeasure;
    public String productType;
    public String sizeChartBrand;
    public String subVendor;
    public String type;
    public String size;
    public String sizeQualifier;
    /**
     * Holds all SKU text in one String rather than in a collection.
     */
    public String skus;
    /**
     * Primitive int, so it reads 0 until set; it is read and written through getSizeChartranking
     * and setSizeChartranking.
     */
    public int ranking;

    public SizeMeasureChart getSizeMeasure() {
        return sizeMeasure;
    }

    public void setSizeMeasure(SizeMeasureChart sizeMeasure) {
        this.sizeMeasure = sizeMeasure;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getSizeChartBrand() {
        return sizeChartBrand;
    }

    public void setSizeChartBrand(String sizeChartBrand) {
        this.sizeChartBrand = sizeChartBrand;
    }

    public String getSubVendor() {
        return subVendor;
    }

    public void setSubVendor(String subVendor) {
        this.subVendor = subVendor;
    }

    /**
     * Accessor names differ from their fields here and below: getSizeChartType maps to type,
     * getSizeCharSize to size, getSizeChartranking to ranking and getSizeChartSkus to skus, so the
     * JSON keys stay type, size, ranking and skus.
     */
    public String getSizeChartType() {
        return type;
    }

    public void setSizeChartType(String type) {
        this.type = type;
    }

    public String getSizeCharSize() {
        return size;
    }

    public void setSizeCharSize(String size) {
        this.size = size;
    }

    public String getSizeQualifier() {
        return sizeQualifier;
    }

    public void setSizeQualifier(String sizeQualifier) {
        this.sizeQualifier = sizeQualifier;
    }

    public int getSizeChartranking() {
        return ranking;
    }

    public void setSizeChartranking(int ranking) {
        this.ranking = ranking;
    }

    public String getSizeChartSkus() {
        return skus;
    }

    public void setSizeChartSkus(String skus) {
        this.skus = skus;
    }

    @Override
    public String toString() {
        // Labels sizeChartBrand as brand in the output, so the log text does not match the field
        // name.
        return "AnchorSizeChart{" +
                "sizeMeasure=" + sizeMeasure +
                ", productType='" + productType + '\'' +
                ", brand='" + sizeChartBrand + '\'' +
                ", subVendor='" + subVendor + '\'' +
                ", type='" + type + '\'' +
                ", size='" + size + '\'' +
                ", sizeQualifier='" + sizeQualifier + '\'' +
                ", skus='" + skus + '\'' +
                ", ranking=" + ranking +
                '}';
    }

}
