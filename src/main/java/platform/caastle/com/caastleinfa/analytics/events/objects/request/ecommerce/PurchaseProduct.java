/*
 * One product line of a purchase: sku, brand, category, name and price as strings, plus an int
 * quantity. GBEventPurchase.toMap reads these when it builds its products list. The value-based
 * equals and hashCode let GBEventPurchase compare its product lists element by element.
 */
package platform.caastle.com.caastleinfa.analytics.events.objects.request.ecommerce;

public class PurchaseProduct {
    private String mSku;
    private String mBrand;
    private String mCategory;
    private String mName;
    private String mPrice;
    /**
     * Stays 0 when setQty is never called, so such a line is reported with quantity 0.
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PurchaseProduct that = (PurchaseProduct) o;

        // The primitive quantity is compared first with !=, then each string field with null-aware
        // equality.
        if (mQty != that.mQty) return false;
        if (mSku != null ? !mSku.equals(that.mSku) : that.mSku != null) return false;
        if (mBrand != null ? !mBrand.equals(that.mBrand) : that.mBrand != null) return false;
        if (mCategory != null ? !mCategory.equals(that.mCategory) : that.mCategory != null)
            return false;
        if (mPrice != null ? !mPrice.equals(that.mPrice) : that.mPrice != null) return false;
        return mName != null ? mName.equals(that.mName) : that.mName == null;

    }

    @Override
    public int hashCode() {
        // Folds the five strings and then the quantity with multiplier 31. For a product with
        // every string null and quantity 2, result stays 0 through the strings and ends as 31*0+2
        // = 2.
        int result = mSku != null ? mSku.hashCode() : 0;
        result = 31 * result + (mBrand != null ? mBrand.hashCode() : 0);
        result = 31 * result + (mCategory != null ? mCategory.hashCode() : 0);
        result = 31 * result + (mPrice != null ? mPrice.hashCode() : 0);
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        result = 31 * result + mQty;
        return result;
    }
}
