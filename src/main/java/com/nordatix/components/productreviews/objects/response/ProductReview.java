/*
 * Gson builds one product review from a JSON object; each @SerializedName key maps onto a field.
 * Most getters return fields as they were read. Two convert: the post date goes through
 * DateFormatUtils, and the int rating is returned as a float. The author view is built lazily by
 * getAuthorDetails from the attribute list and the first review image, then cached in
 * authorDetails. isViewed is a local flag that setViewed turns on.
 */
package com.nordatix.components.productreviews.objects.response;

import com.nordatix.components.productreviews.DateFormatUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import platform.nordatix.com.businessentity.common.GBResponse;

public class ProductReview extends GBResponse implements Serializable{

    /**
     * Transient, so both Gson and Java serialization skip it. populateAuthorDetails builds its own
     * local map and does not write here.
     */
    public transient HashMap<String,String> authorAttributes = new HashMap<>();
    @SerializedName("reviewKey")
    private String mKey;
    @SerializedName("productId")
    private long mProductId;
    @SerializedName("uuid")
    private String mUserKey;
    @SerializedName("attributes")
    private ArrayList<ProxyProductReviewAuthorAttributes> mAttributesList;
    @SerializedName("displayName")
    private String mDisplayName;
    @SerializedName("reviewDate")
    private String mDateOfPost;
    @SerializedName("reviewRating")
    private int mRating;
    @SerializedName("reviewTitle")
    private String mTitle;
    @SerializedName("reviewText")
    private String mComment;
    @SerializedName("reviewImages")
    private ArrayList<ProxyProductReviewImageCategories> mReviewImages;
    @SerializedName("isBlocked")
    private boolean isBlocked;

    @SerializedName("isHighlighted")
    private boolean isHighlighted;

    @SerializedName("currentUserReportedAbuse")
    private boolean currentUserReportedAbuse;

    @SerializedName("abuseCount")
    private int abuseCount;

    @SerializedName("reviewExceedsAbuseThreshold")
    private boolean reviewExceedsAbuseThreshold;

    private transient ArrayList<String> mImageIDList;

    /**
     * Not transient, so once built it is written out with the review. A copy read back with it
     * already set skips the rebuild in getAuthorDetails.
     */
    private ProductReviewAuthor authorDetails;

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
     * Formats the raw server string on every call. toString prints mDateOfPost unformatted.
     */
    public String getDateOfPost() {
        return DateFormatUtils.getFormattedDateString(mDateOfPost);
    }

    /**
     * Widens the stored int, so a JSON reviewRating of 4 comes back as 4.0f.
     */
    public float getRating() {
        return (float)mRating;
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
     * Builds the author view only on the first call, then returns the same object. Changes made
     * later to the attribute list or images are not reflected.
     */
    public ProductReviewAuthor getAuthorDetails() {
        if(authorDetails == null) {
            populateAuthorDetails();
        }
        return authorDetails;
    }

    /**
     * Copies the review's attributes into a new ProductReviewAuthor. Missing keys end up as null
     * values, which ProductReviewAuthor.getAttributeValue reads back as "".
     */
    private void populateAuthorDetails(){
        HashMap<String,String> reviewAuthorAttributes = new HashMap<String, String>();
        authorDetails = new ProductReviewAuthor();
        ArrayList<ProxyProductReviewAuthorAttributes> arrayReviewAttributes = getAttributesLists();
        ArrayList<ProxyProductReviewImageCategories> arrayReviewImages = mReviewImages;

        // The check stops get(0) from failing on a null or empty list. Only the first image is
        // used, and its full-view URL is stored as both the SMALL and the LARGE URL.
        if (arrayReviewImages != null && !arrayReviewImages.isEmpty()) {
            arrayReviewImages = getReviewImages();
            authorDetails.setReviewImageUrl(arrayReviewImages.get(0).getFullView(), ProductReviewAuthor.ImageType.SMALL);
            authorDetails.setReviewImageUrl(arrayReviewImages.get(0).getFullView(), ProductReviewAuthor.ImageType.LARGE);
        }


        // For loop to get review and author details
        if (arrayReviewAttributes != null) {
            // Puts each attribute's key and value into the local map. If a key repeats, the later
            // entry overwrites the earlier one.
            for (int i = 0; i < arrayReviewAttributes.size(); i++) {
                reviewAuthorAttributes.put(getAttributesLists().get(i).getAttributeKey(), getAttributesLists().get(i).getValue());
            }

            // These puts run only when the attribute list is non-null. Without it, even the
            // display name is left out, so getAuthorName returns "". The lookups use the exact
            // ProductReviewAuthor key strings, such as "SIZE WORN".
            authorDetails.putAttribute(ProductReviewAuthor.KEY_AUTHOR_NAME, getDisplayName());
            authorDetails.putAttribute(ProductReviewAuthor.KEY_SIZE_WORN, reviewAuthorAttributes.get(ProductReviewAuthor.KEY_SIZE_WORN));
            authorDetails.putAttribute(ProductReviewAuthor.KEY_HEIGHT, reviewAuthorAttributes.get(ProductReviewAuthor.KEY_HEIGHT));
            authorDetails.putAttribute(ProductReviewAuthor.KEY_MY_SIZE, reviewAuthorAttributes.get(ProductReviewAuthor.KEY_MY_SIZE));
            authorDetails.putAttribute(ProductReviewAuthor.KEY_WAIST, reviewAuthorAttributes.get(ProductReviewAuthor.KEY_WAIST));
            authorDetails.putAttribute(ProductReviewAuthor.KEY_HIPS, reviewAuthorAttributes.get(ProductReviewAuthor.KEY_HIPS));
            authorDetails.putAttribute(ProductReviewAuthor.KEY_BUST, reviewAuthorAttributes.get(ProductReviewAuthor.KEY_BUST));
            authorDetails.putAttribute(ProductReviewAuthor.KEY_FIT, reviewAuthorAttributes.get(ProductReviewAuthor.KEY_FIT));
            authorDetails.putAttribute(ProductReviewAuthor.KEY_BODY_TYPE, reviewAuthorAttributes.get(ProductReviewAuthor.KEY_BODY_TYPE));
        }
    }

    @Override
    public String toString() {
        // Reads the authorDetails field directly rather than calling getAuthorDetails. It
        // therefore prints null until that getter has been called once.
        return "ProductReview{" +
                "mTitle='" + mTitle + '\'' +
                ", mComment='" + mComment + '\'' +
                ", mProductId=" + mProductId +
                ", mRating=" + mRating +
                ", authorDetails=" + authorDetails +
                ", mDateOfPost=" + mDateOfPost +
                '}';
    }

    public boolean isViewed() {
        return isViewed;
    }

    public void setViewed() {
        isViewed = true;
    }
}
