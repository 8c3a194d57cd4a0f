/*
 * Holds a product's title, brand and id behind the serializable interface. Rating id, SKU and
 * source are optional extras, filled only by the six-argument constructor or the setters.
 */
package platform.nordatix.com.businessentity.product;

public class ProductNavigable implements IProductNavigable {

    private String mTitle;
    private String mBrand;
    private long mProductId;
    private String msku;
    private String mRatingId;
    private String mSource;
    public ProductNavigable(String title, String brand, long productid) {
        this.mTitle = title;
        this.mBrand = brand;
        this.mProductId = productid;
    }

    /**
     * Delegates to the three-argument constructor first so the core fields are set the same way,
     * then adds the optional fields; rating id has no setter, so this constructor is the only way
     * to give it a value.
     */
    public ProductNavigable(String title, String brand, long productid, String ratingId, String sku, String source) {
        this(title, brand, productid);
        this.mRatingId = ratingId;
        this.msku = sku;
        this.mSource = source;
    }

    @Override
    public String getTitle() {
        return this.mTitle;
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

    public void setSource(String mSource) {
        this.mSource = mSource;
    }

    /**
     * Prints only title, brand and id; SKU, rating id and source are left out of the text.
     */
    @Override
    public String toString() {
        return "ProductNavigable{" +
                "mTitle='" + mTitle + '\'' +
                ", mBrand='" + mBrand + '\'' +
                ", mProductId=" + mProductId +
                '}';
    }
}
