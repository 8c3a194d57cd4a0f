/*
 * Represents a product in a collection listing and implements IProductNavigable through its id,
 * brand and title getters. Plain getters and setters expose most fields, while getProductTag
 * derives a single display tag from the custom tag strings. Two separate booleans hold closet
 * state: whether the style is in the closet and the add-to-closet status.
 */
package platform.nordatix.com.businessentity.collection;

import java.util.List;

import platform.nordatix.com.businessentity.product.IProductNavigable;
import platform.nordatix.com.businessentity.product.response.ProductInfluencerBadgeDetails;

public class Product implements IProductNavigable {

    /**
     * Exact tag strings looked up in gbCustomTags; List.contains makes the match case-sensitive.
     */
    private static final String EXCLUSIVE_BADGE_TAG = "gb_exclusive";
    private static final String FIRST_REVIEW_FAVORITE_BADGE_TAG = "gb_first_fit_fave";

    private List<String> gbCustomTags;
    private long productId;
    private String productType;
    private String brand;
    private String imgUrl;
    private String title;
    private int numberOfReviews;
    private float avgRating;
    private String url;
    private List<String> styleColors;
    private String handle;
    private boolean available;
    private int position;// position of product in api list
    private boolean isStyleInCloset;
    /**
     * Independent of isStyleInCloset; both default to false until their setters run.
     */
    private boolean addedToClosetStatus;

    private List<ProductInfluencerBadgeDetails> badges;


    public static enum PRODUCT_TAGS {
        EXCLUSIVE,
        SIZE_UP,
        SIZE_DOWN,
        FIRST_REVIEW_FAVORITE
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    @Override
    public long getProductId() {
        return productId;
    }

    @Override
    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getAvgRating() {
        return avgRating;
    }

    public void setAvgRating(float avgRating) {
        this.avgRating = avgRating;
    }

    /**
     * gets the available colors for provided product
     *
     * @return color codes
     */
    public List<String> getStyleColors() {
        return styleColors;
    }

    public void setStyleColors(List<String> styleColors) {
        this.styleColors = styleColors;
    }

    /**
     * Checks exclusive before first-fit-favorite, so a list holding both, e.g.
     * ["gb_first_fit_fave", "gb_exclusive"], yields EXCLUSIVE; returns null for a null or empty
     * list or when neither tag is present, so callers must null-check.
     */
    public PRODUCT_TAGS getProductTag() {
        if (gbCustomTags != null && gbCustomTags.size() > 0) {
            if (gbCustomTags.contains(EXCLUSIVE_BADGE_TAG)) {
                return PRODUCT_TAGS.EXCLUSIVE;
            } else if (gbCustomTags.contains(FIRST_REVIEW_FAVORITE_BADGE_TAG)){
                return PRODUCT_TAGS.FIRST_REVIEW_FAVORITE;
            }
        }
        return null;
    }

    public String getProductHandle() {
        return handle;
    }

    public boolean isStyleInCloset() {
        return isStyleInCloset;
    }

    public void setStyleInCloset(boolean styleInCloset) {
        isStyleInCloset = styleInCloset;
    }

    /**
     * Returns the stored list itself, so changes the caller makes affect this product; null when
     * no list was stored.
     */
    public List<ProductInfluencerBadgeDetails> getProductInfluencerBadgesList() {
        return badges;
    }

    public boolean isAddedToClosetStatus() {
        return addedToClosetStatus;
    }

    public void setAddedToClosetStatus(boolean addedToClosetStatus) {
        this.addedToClosetStatus = addedToClosetStatus;
    }
}
