/*
 * Mutable line item for a purchase; EventPurchase.toMap reads it into one product map. equals and
 * hashCode compare all six fields with null-safe checks, so EventPurchase's list comparison
 * depends on them.
 */
package platform.nordatix.com.businessentity.common.events.object.request.ecommerce;

public class PurchaseProduct {

    private String mSku;
    private String mBrand;
    private String mCategory;
    /**
     * Price is a string and is forwarded unparsed.
     */
    private String mPrice;

    private String mName;
    /**
     * Defaults to 0 when setQty is never called, and that 0 is written into the product map as is.
     */
    private int mQty;

    public String getSku() {
        return mSku;
    }

    public void setSku(String mSku) {
        this.mSku = mSku;
    }

    public String getBrand() {
        return mBrand;
    }

    public void setBrand(String mBrand) {
        this.mBrand = mBrand;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public int getQty() {
        return mQty;
    }

    public void setQty(int mQty) {
        this.mQty = mQty;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PurchaseProduct that = (PurchaseProduct) o;

        // The primitive quantity is checked first, before the null-guarded string comparisons.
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
        int result = mSku != null ? mSku.hashCode() : 0;
        result = 31 * result + (mBrand != null ? mBrand.hashCode() : 0);
        result = 31 * result + (mCategory != null ? mCategory.hashCode() : 0);
        result = 31 * result + (mPrice != null ? mPrice.hashCode() : 0);
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        // Quantity is added last as a raw int, so two items that differ only in quantity get
        // different hashes.
        result = 31 * result + mQty;
        return result;
    }
}
