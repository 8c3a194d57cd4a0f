/*
 * Holds one product's listing data and exposes it through IProductNavigable, with setters for
 * values filled in after creation. Server-supplied custom tag strings are reduced to at most one
 * PRODUCT_TAGS value by getProductTag.
 */
package com.garmevel.gbcloset.collections.objects;

import com.garmevel.gbcloset.product.objects.IProductNavigable;
import com.garmevel.gbcloset.product.objects.response.ProductInfluencerBadgeDetails;

import java.util.List;

public class Product implements IProductNavigable {

  /**
   * These raw tag strings are searched for in gbCustomTags by getProductTag.
   */
  private static final String EXCLUSIVE_BADGE_TAG = "gb_exclusive";
  private static final String FIRST_REVIEW_FAVORITE_BADGE_TAG = "gb_first_fit_fave";
  /**
   * Tags a product can carry. Product Tag can be SIZE UP or SIZE DOWN as well.
   */
  public enum PRODUCT_TAGS {
    EXCLUSIVE, SIZE_UP, SIZE_DOWN, FIRST_REVIEW_FAVORITE
  }

  private String brand;
  private String imgUrl;
  private String title;
  private float avgRating;
  private List<String> styleColors;
  /**
   * These server-provided tag strings are matched against the two tag constants above.
   */
  private List<String> gbCustomTags;
  private String handle;
  private String url;
  private String productType;
  private int numberOfReviews;
  /**
   * Returned as it is by getProductInfluencerBadgesList, so it is null unless set elsewhere.
   */
  private List<ProductInfluencerBadgeDetails> badges;
  private int position;
  private boolean available;
  private long productId;
  private boolean addedToClosetStatus;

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


  public List<String> getStyleColors() {
    return styleColors;
  }

  public void setStyleColors(List<String> styleColors) {
    this.styleColors = styleColors;
  }

  public String getProductHandle() {
    return handle;
  }

  public PRODUCT_TAGS getProductTag() {

    // Returns EXCLUSIVE whenever its tag is present, even if the first-review tag is also there.
    // Otherwise it returns FIRST_REVIEW_FAVORITE if that tag is present. It returns null for a
    // null, empty or unmatched list, and never returns SIZE_UP or SIZE_DOWN.
    if (gbCustomTags != null && gbCustomTags.size() > 0) {
        if (gbCustomTags.contains(EXCLUSIVE_BADGE_TAG)) {
            return PRODUCT_TAGS.EXCLUSIVE;
        } else if (gbCustomTags.contains(FIRST_REVIEW_FAVORITE_BADGE_TAG)) {
            return PRODUCT_TAGS.FIRST_REVIEW_FAVORITE;
        }
    }
    return null;
  }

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
