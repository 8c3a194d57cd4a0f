/*
 * Holds one review as Gson maps it from the review service, plus a viewed flag set on the client
 * and an author summary built on demand. The first call to getAuthorDetails creates a
 * ProductReviewAuthor from the first review image and the attribute list, and later calls return
 * that same object. The post date is reformatted through DateFormatUtils on every read, while
 * toString shows the raw string.
 */
package com.garmevel.gbcloset.product.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.GBResponse;
import com.garmevel.gbcloset.common.utils.DateFormatUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Response of the product review service
 * <p>
 * Purpose: To display the review details
 * <p>
 *
 */

public class ProductReview extends GBResponse implements Serializable {

    @SerializedName("productId")
    private long mProductId;

    @SerializedName("uuid")
    private String mUserKey;

    @SerializedName("displayName")
    private String mDisplayName;

    @SerializedName("isBlocked")
    private boolean isBlocked;

    @SerializedName("isHighlighted")
    private boolean isHighlighted;

    @SerializedName("currentUserReportedAbuse")
    private boolean currentUserReportedAbuse;

    @SerializedName("reviewKey")
    private String mKey;

    @SerializedName("reviewRating")
    private int mRating;

    @SerializedName("reviewDate")
    private String mDateOfPost;

    @SerializedName("reviewTitle")
    private String mTitle;

    @SerializedName("reviewText")
    private String mComment;

    @SerializedName("abuseCount")
    private int abuseCount;

    @SerializedName("attributes")
    private ArrayList<ProxyProductReviewAuthorAttributes> mAttributesList;

    @SerializedName("reviewExceedsAbuseThreshold")
    private boolean reviewExceedsAbuseThreshold;

    /**
     * Has no serialized name, so Gson matches it by field name; when it is absent,
     * getAuthorDetails builds it.
     */
    private ProductReviewAuthor authorDetails;

    public transient HashMap<String, String> authorAttributes = new HashMap<String, String>();

    private transient ArrayList<String> mImageIDList;

    @SerializedName("reviewImages")
    private ArrayList<ProxyProductReviewImageCategories> mReviewImages;

    /**
     * Flag kept on the client; setViewed can only set it to true and nothing here clears it.
     */
    private boolean isViewed = false;

    public long getProductId() {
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
     * Formats the raw date string anew on each call instead of caching the result.
     */
    public String getDateOfPost() {
        return DateFormatUtils.getFormattedDateString(mDateOfPost);
    }

    /**
     * The whole-number rating from the service is returned widened to float.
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


    public ArrayList<ProxyProductReviewAuthorAttributes> getAttributesLists() {
        return mAttributesList;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public boolean isCurrentUserReportedAbuse() {
        return currentUserReportedAbuse;
    }

    public ArrayList<ProxyProductReviewImageCategories> getReviewImages() {
        return mReviewImages;
    }

    /**
     * Builds the author on the first call only; later calls return the cached object, so attribute
     * changes made afterwards are not reflected.
     */
    public ProductReviewAuthor getAuthorDetails() {
        if (authorDetails == null) {
            populateAuthorDetails();
        }

        return authorDetails;
    }

    private void populateAuthorDetails() {

        HashMap<String, String> lAuthorDetailsMap = new HashMap<String, String>();

        // The author is created before any checks, so a review with no images and no attributes
        // still yields a non-null author whose getters return empty strings and whose image URLs
        // are null.
        authorDetails = new ProductReviewAuthor();

        //First populate the author attributes
        ArrayList<ProxyProductReviewAuthorAttributes> lAuthorAttributes = getAttributesLists();
        ArrayList<ProxyProductReviewImageCategories> lAuthorImages = getReviewImages();
        // Only the first review image is used, and its full-view URL is stored in both the SMALL
        // and the LARGE slot.
        if (null != lAuthorImages && !lAuthorImages.isEmpty()) {
            lAuthorImages = getReviewImages();
            authorDetails.setReviewImageUrl(lAuthorImages.get(0).getFullView(), ProductReviewAuthor.ImageType.SMALL);
            authorDetails.setReviewImageUrl(lAuthorImages.get(0).getFullView(), ProductReviewAuthor.ImageType.LARGE);
        }

        //Process the attributes
        if (null != lAuthorAttributes) {
            // Copies each attribute into a key-to-value map; if a key repeats, the later entry
            // wins.
            for (int j = 0; j < lAuthorAttributes.size(); j++) {
                lAuthorDetailsMap.put(this.getAttributesLists().get(j).getAttributeKey(), this.getAttributesLists().get(j).getValue());
            }

            //Updated product review author
            authorDetails.putAttribute(ProductReviewAuthor.KEY_AUTHOR_NAME, this.getDisplayName());
            // A key missing from the map is stored as null, which ProductReviewAuthor's getters
            // report as an empty string.
            authorDetails.putAttribute(ProductReviewAuthor.KEY_SIZE_WORN, lAuthorDetailsMap.get(ProductReviewAuthor.KEY_SIZE_WORN));
            authorDetails.putAttribute(ProductReviewAuthor.KEY_HEIGHT, lAuthorDetailsMap.get(ProductReviewAuthor.KEY_HEIGHT));
            authorDetails.putAttribute(ProductReviewAuthor.KEY_MY_SIZE, lAuthorDetailsMap.get(ProductReviewAuthor.KEY_MY_SIZE));
            authorDetails.putAttribute(ProductReviewAuthor.KEY_WAIST, lAuthorDetailsMap.get(ProductReviewAuthor.KEY_WAIST));
            authorDetails.putAttribute(ProductReviewAuthor.KEY_HIPS, lAuthorDetailsMap.get(ProductReviewAuthor.KEY_HIPS));
            authorDetails.putAttribute(ProductReviewAuthor.KEY_BUST, lAuthorDetailsMap.get(ProductReviewAuthor.KEY_BUST));
            authorDetails.putAttribute(ProductReviewAuthor.KEY_FIT, lAuthorDetailsMap.get(ProductReviewAuthor.KEY_FIT));
            authorDetails.putAttribute(ProductReviewAuthor.KEY_BODY_TYPE, lAuthorDetailsMap.get(ProductReviewAuthor.KEY_BODY_TYPE));
        }
    }

    /**
     * authorDetails prints as null until getAuthorDetails has run, and the date appears
     * unformatted.
     */
    @Override
    public String toString() {
        return "ProductReview{"
                + "mTitle='" + mTitle + '\''
                + ", mComment='" + mComment + '\''
                + ", mProductId=" + mProductId
                + ", mRating=" + mRating
                + ", authorDetails=" + authorDetails
                + ", mDateOfPost=" + mDateOfPost
                + '}';
    }

    public boolean isViewed() {
        return isViewed;
    }

    public void setViewed() {
        this.isViewed = true;
    }
}
