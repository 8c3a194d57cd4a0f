/*
 * Holds one review as read by Gson: its rating, title and text, the poster, abuse flags, and lists
 * of author attributes and images. getAuthorDetails builds a ProductReviewAuthor on its first call
 * and keeps it. That author gets the display name, selected attribute values and the first image's
 * full-view URL. isViewed is a local flag that only setViewed changes.
 */
package platform.nordatix.com.businessentity.product.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import platform.nordatix.com.businessentity.common.GBResponse;

@SuppressWarnings("unused")
public class ProductReview extends GBResponse implements Serializable{

  @SerializedName("productId")
  private long mProductId;

  @SerializedName("uuid")
  private String mUserKey;

  @SerializedName("displayName")
  private String mDisplayName;

  @SerializedName("reviewKey")
  private String mKey;

  @SerializedName ("reviewRating")
  private int mRating;

  @SerializedName("reviewTitle")
  private String mTitle;

  @SerializedName("reviewText")
  private String mComment;

  @SerializedName ("attributes")
  private ArrayList<ProxyProductReviewAuthorAttributes> mAttributesList;

  @SerializedName("reviewImages")
  private ArrayList<ProxyProductReviewImageCategories> mReviewImages;

  @SerializedName("reviewDate")
  private String mDateOfPost;

  @SerializedName("isBlocked")
  private boolean isBlocked;

  @SerializedName("currentUserReportedAbuse")
  private boolean currentUserReportedAbuse;

  @SerializedName("reviewExceedsAbuseThreshold")
  private boolean reviewExceedsAbuseThreshold;

  @SerializedName("abuseCount")
  private int abuseCount;

  @SerializedName("isHighlighted")
  private boolean isHighlighted;

  private transient ArrayList<String> mImageIDList;

  private ProductReviewAuthor authorDetails;

  public transient HashMap <String, String> authorAttributes = new HashMap <>();

  public long getProductId(){
    return mProductId;
  }

  public String getUserKey() {
    return mUserKey;
  }

  public String getDisplayName() {
    return mDisplayName;
  }

  public String getReviewKey() {
    return mKey;
  }

  /**
   * The rating is stored as an int and widened to float here.
   */
  public float getRating() {
    return mRating;
  }

  public String getTitle() {
    return mTitle;
  }

  public String getComment() {
    return mComment;
  }

  public ArrayList <ProxyProductReviewAuthorAttributes> getAttributesLists() {
    return mAttributesList;
  }

  public boolean isBlocked() {
    return isBlocked;
  }

  public boolean isCurrentUserReportedAbuse() {
    return currentUserReportedAbuse;
  }

  public ArrayList <ProxyProductReviewImageCategories> getReviewImages() {
    return mReviewImages;
  }

  /**
   * Builds the author only on the first call, so every later call returns the same object.
   */
  public ProductReviewAuthor getAuthorDetails() {
    if (authorDetails == null) {
      populateAuthorDetails();
    }
    return authorDetails;
  }

  /**
   * Fills a new author from this review's images and attributes. Both steps read the lists as they
   * are when the method runs.
   */
  private void populateAuthorDetails() {
   HashMap<String, String> attributes = new HashMap<>();
    authorDetails = new ProductReviewAuthor();

    ArrayList<ProxyProductReviewAuthorAttributes> attributesList = getAttributesLists();
    // Both image slots get the same URL from the first image. With no images, both slots stay
    // null.
    if (mReviewImages != null && !mReviewImages.isEmpty()) {
      ArrayList<ProxyProductReviewImageCategories> reviewImages = getReviewImages();
      authorDetails.setReviewImageUrl(reviewImages.get(0).getFullView() ,
          ProductReviewAuthor.ImageType.SMALL);
      authorDetails.setReviewImageUrl(reviewImages.get(0).getFullView(),
          ProductReviewAuthor.ImageType.LARGE);
     }
    // Entries are copied into a map by key, and a later entry with the same key overwrites an
    // earlier one. Only keys spelled exactly like the ProductReviewAuthor constants, such as SIZE
    // WORN, are carried over. When the list is null, not even the display name is set.
    if (attributesList!= null){
      for (int i=0;i<attributesList.size();i++) {
        attributes.put(getAttributesLists().get(i).getAttributeKey(),
            getAttributesLists().get(i).getValue());
      }

      // A key absent from the map stores null, which ProductReviewAuthor reads back as an empty
      // string.
      authorDetails.putAttribute(ProductReviewAuthor.KEY_AUTHOR_NAME, getDisplayName());
      authorDetails.putAttribute(ProductReviewAuthor.KEY_SIZE_WORN, attributes.get(ProductReviewAuthor.KEY_SIZE_WORN));
      authorDetails.putAttribute(ProductReviewAuthor.KEY_HEIGHT, attributes.get(ProductReviewAuthor.KEY_HEIGHT));
      authorDetails.putAttribute(ProductReviewAuthor.KEY_MY_SIZE, attributes.get(ProductReviewAuthor.KEY_MY_SIZE));
      authorDetails.putAttribute(ProductReviewAuthor.KEY_WAIST, attributes.get(ProductReviewAuthor.KEY_WAIST));
      authorDetails.putAttribute(ProductReviewAuthor.KEY_HIPS, attributes.get(ProductReviewAuthor.KEY_HIPS));
      authorDetails.putAttribute(ProductReviewAuthor.KEY_BUST, attributes.get(ProductReviewAuthor.KEY_BUST));
      authorDetails.putAttribute(ProductReviewAuthor.KEY_FIT, attributes.get(ProductReviewAuthor.KEY_FIT));
      authorDetails.putAttribute(ProductReviewAuthor.KEY_BODY_TYPE, attributes.get(ProductReviewAuthor.KEY_BODY_TYPE));
    }
  }
 /**
  * Starts false; setViewed sets it, and nothing in this class clears it.
  */
 private boolean isViewed = false;

  public boolean isViewed() {
    return isViewed;
  }

  public void setViewed() {
    isViewed = true;
  }

  /**
   * authorDetails prints as null until getAuthorDetails has been called.
   */
  @Override
  public String toString() {
    return "ProductReview{" +
        "mTitle='" + mTitle + '\'' +
        ", mComment='" + mComment + '\'' +
        ", mProductId=" + mProductId +
        ", mRating=" + mRating +
        ", authorDetails=" + authorDetails +
        ", mDateOfPost=" + mDateOfPost +
        '}';
  }
}
