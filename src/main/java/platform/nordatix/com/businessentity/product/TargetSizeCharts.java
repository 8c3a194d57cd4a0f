/*
 * Describes one candidate size in a brand's chart: size label, type, measurement chart, ranking,
 * qualifier, SKUs, product type, sub-vendor and inventory flag. Two getter pairs share the single
 * size field, and they differ in how they report a missing size.
 */
package platform.nordatix.com.businessentity.product;

import java.util.ArrayList;

public class TargetSizeCharts {
    public String brand;
    public String size;
    public String type;
    public SizeMeasureChart sizeMeasure;
    public int ranking;
    public String sizeQualifier;
    /**
     * Raw ArrayList, so the element type is not checked and callers must cast each SKU entry
     * themselves.
     */
    public ArrayList skus;
    public String productType;
    public String subVendor;
    public boolean carryInventory;

    public TargetSizeCharts() {

    }

    public boolean getCarryInventory() {
        return carryInventory;
    }

    public void setCarryInventory(boolean carryInventory) {
        this.carryInventory = carryInventory;
    }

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

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSubVendor() {
        return subVendor;
    }

    public void setSubVendor(String subVendor) {
        this.subVendor = subVendor;
    }

    /**
     * Turns a null type into an empty string, so callers can compare or concatenate without a null
     * check.
     */
    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Reads the same size field as getSize but returns an empty string instead of null;
     * setSizeChartSize and setSize both write that one field.
     */
    public String getSizeChartSize() {
        return size == null ? "" : size;
    }

    public void setSizeChartSize(String size) {
        this.size = size;
    }

    public String getSizeQualifier() {
        return sizeQualifier;
    }

    public void setSizeQualifier(String sizeQualifier) {
        this.sizeQualifier = sizeQualifier;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    /**
     * Unlike getSizeChartSize, returns null when no size was set.
     */
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public ArrayList getSkus() {
        return skus;
    }

    public void setSkus(ArrayList skus) {
        this.skus = skus;
    }
}
