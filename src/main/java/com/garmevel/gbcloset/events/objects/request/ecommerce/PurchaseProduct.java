/*
 * Holds one product line of a purchase: sku, brand, category, price and name as strings, plus an
 * integer quantity. GBEventPurchase.toMap reads these getters to build each product entry. equals
 * and hashCode cover all six fields.
 */
package com.garmevel.gbcloset.events.objects.request.ecommerce;

public class PurchaseProduct {

    private String mSku;
    private String mBrand;
    private String mCategory;
    private String mPrice;
    private String mName;
    /**
     * Defaults to 0 when never set, so toMap then reports a quantity of 0.
     */
    private int mQty;

    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        this.mSku = sku;
    }

    public String getBrand() {
        return mBrand;
    }

    public void setBrand(String brand) {
        this.mBrand = brand;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        this.mPrice = price;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getQty() {
        return mQty;
    }

    public void setQty(int qty) {
        this.mQty = qty;
    }

    /**
     * Check if object is same as another object.
     *
     * @param o object to check
     * @return true if equal to o
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PurchaseProduct that = (PurchaseProduct) o;

        // The primitive quantity is compared first, before the null-safe string checks.
        if (mQty != that.mQty) {
            return false;
        }
        if (mSku != null ? !mSku.equals(that.mSku) : that.mSku != null) {
            return false;
        }
        if (mBrand != null ? !mBrand.equals(that.mBrand) : that.mBrand != null) {
            return false;
        }
        if (mCategory != null ? !mCategory.equals(that.mCategory) : that.mCategory != null) {
            return false;
        }
        if (mPrice != null ? !mPrice.equals(that.mPrice) : that.mPrice != null) {
            return false;
        }
        return mName != null ? mName.equals(that.mName) : that.mName == null;

    }

    @Override
    public int hashCode() {
        int result = mSku != null ? mSku.hashCode() : 0;
        result = 31 * result + (mBrand != null ? mBrand.hashCode() : 0);
        result = 31 * result + (mCategory != null ? mCategory.hashCode() : 0);
        result = 31 * result + (mPrice != null ? mPrice.hashCode() : 0);
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        // Quantity is added as is; for example, with all strings null and quantity 2, result stays
        // 0 through the string steps and ends as 2.
        result = 31 * result + mQty;
        return result;
    }
}
