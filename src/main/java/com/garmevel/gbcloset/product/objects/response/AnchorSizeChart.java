/*
 * Holds one size-chart row: product type, brand, sub-vendor, type, size, size qualifier, ranking,
 * a skus string and a SizeMeasureChart. The fields are public, and several accessors use names
 * that differ from them. Gson reads fields directly, so the JSON keys follow the field names,
 * while bean-style tools would see names such as sizeChartType.
 */
package com.garmevel.gbcloset.product.objects.response;

import com.garmevel.gbcloset.product.objects.SizeMeasureChart;

public class AnchorSizeChart { // NOPMD
    /**
     * Fields are public, so callers can bypass the accessors; both routes read and write the same
     * storage.
     */
    public String productType;
    public String sizeChartBrand;
    public String subVendor;
    public String type;
    public String size;
    public String sizeQualifier;
    /**
     * As a primitive, ranking defaults to 0 and is always written by Gson, even when it was never
     * set.
     */
    public int ranking;
    public String skus;
    public SizeMeasureChart sizeMeasure; // NOPMD

    public SizeMeasureChart getSizeMeasure() {
        return this.sizeMeasure;
    }

    public void setSizeMeasure(SizeMeasureChart sizeMeasure) {
        this.sizeMeasure = sizeMeasure;
    }

    public String getProductType() {
        return this.productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getSizeChartBrand() {
        return this.sizeChartBrand;
    }

    public void setSizeChartBrand(String sizeChartBrand) {
        this.sizeChartBrand = sizeChartBrand;
    }

    public String getSubVendor() {
        return this.subVendor;
    }

    public void setSubVendor(String subVendor) {
        this.subVendor = subVendor;
    }

    /**
     * Maps to the field type; likewise getSizeCharSize reads size, getSizeChartranking reads
     * ranking and getSizeChartSkus reads skus.
     */
    public String getSizeChartType() {
        return this.type;
    }

    public void setSizeChartType(String type) {
        this.type = type;
    }

    public String getSizeCharSize() {
        return this.size;
    }

    public void setSizeCharSize(String size) {
        this.size = size;
    }

    public String getSizeQualifier() {
        return this.sizeQualifier;
    }

    public void setSizeQualifier(String sizeQualifier) {
        this.sizeQualifier = sizeQualifier;
    }

    public int getSizeChartranking() {
        return this.ranking;
    }

    public void setSizeChartranking(int ranking) {
        this.ranking = ranking;
    }

    public String getSizeChartSkus() {
        return this.skus;
    }

    public void setSizeChartSkus(String skus) {
        this.skus = skus;
    }

    /**
     * Puts sizeMeasure first and labels sizeChartBrand as brand, so this text does not match the
     * field or JSON key names.
     */
    @Override
    public String toString() {
        return "AnchorSizeChart{" + "sizeMeasure=" + sizeMeasure + ", productType='" + productType + '\'' + ", brand='" + sizeChartBrand + '\''
                + ", subVendor='" + subVendor + '\'' + ", type='" + type + '\'' + ", size='" + size + '\'' + ", sizeQualifier='" + sizeQualifier + '\''
                + ", skus='" + skus + '\'' + ", ranking=" + ranking + '}';
    }
}
