/*
 * Simple serializable holder for a product's title, brand and id, with an optional rating id, SKU
 * and source. Only the SKU and source can change after construction.
 */
package com.garmevel.gbcloset.product.objects;

public class ProductNavigable implements IProductNavigable {

    private String mTitle;
    private String mBrand;
    private long   mProductId;
    private String mRatingId;
    private String msku;
    private String mSource;

    public ProductNavigable(String title, String brand, long productId) {
        this.mTitle = title;
        this.mBrand = brand;
        this.mProductId = productId;
    }

    /**
     * Creates a navigable product that also carries rating id, sku and source.
     */
    public ProductNavigable(String mCurrentProductTitle, String mCurrentBrandName, long mCurrentProductId, String mRatingId, String sku, String source) {
        // Delegates to the three-value constructor; with that short constructor alone, rating id,
        // SKU and source stay null.
        this(mCurrentProductTitle, mCurrentBrandName, mCurrentProductId);
        this.mRatingId = mRatingId;
        this.msku = sku;
        this.mSource = source;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getBrand() {
        return mBrand;
    }

    public String getSku() {
        return msku;
    }

    @Override
    public long getProductId() {
        return mProductId;
    }

    public String getRatingId() {
        return mRatingId;
    }

    public void setSku(String sku) {
        this.msku = sku;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        this.mSource = source;
    }

    @Override
    public String toString() {
        // Only title, brand and id are printed; rating id, SKU and source are left out.
        return "ProductNavigable{" + "mTitle='" + mTitle + '\'' + ", mBrand='" + mBrand + '\'' + ", mProductId=" + mProductId + '}';
    }

}
