/*
 * Stores a review author's details as a string map keyed by the constants below, plus two image
 * URLs chosen by ImageType. ProductReview fills it through putAttribute and setReviewImageUrl. The
 * named getters read the map through getAttributeValue, which gives an empty string instead of
 * null.
 */
package com.garmevel.gbcloset.product.objects.response;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Model class for the product review author details.
 * <p/>
 * Purpose: Creates the object of product review author details.
 * <p/>
 */
public class ProductReviewAuthor implements Serializable {

    public enum ImageType {
        SMALL, LARGE
    }

    /**
     * All keys except the author name must match the attribute keys the review service sends,
     * since ProductReview looks them up by these exact strings; the author name key is filled from
     * the review's display name instead.
     */
    public static String KEY_AUTHOR_NAME = "Display_name";
    public static String KEY_SIZE_WORN = "SIZE WORN";
    public static String KEY_MY_SIZE = "MY SIZE";
    public static String KEY_WAIST = "WAIST";
    public static String KEY_HIPS = "HIPS";
    public static String KEY_BUST = "BUST";
    public static String KEY_FIT = "OVERALL FIT";
    public static String KEY_HEIGHT = "HEIGHT";
    public static String KEY_BODY_TYPE = "BODY TYPE";
    private String mProductReviewImageUrlSmall;
    private String mProductReviewImageUrlLarge;
    private HashMap<String, String> mAuthorAttributes = new HashMap<String, String>();

    public void putAttribute(String key, String value) {
        mAuthorAttributes.put(key, value);
    }

    /**
     * Returns an empty string both for a key that was never put and for a key that was put with a
     * null value.
     */
    public String getAttributeValue(String key) {
        String value = mAuthorAttributes.get(key);
        return (value == null ? "" : value);
    }

    public String getAuthorName() {
        return getAttributeValue(KEY_AUTHOR_NAME);
    }

    public String getSizeWorn() {
        return getAttributeValue(KEY_SIZE_WORN);
    }

    public String getFit() {
        return getAttributeValue(KEY_FIT);
    }

    public String getHeight() {
        return getAttributeValue(KEY_HEIGHT);
    }

    public String getBodySize() {
        return getAttributeValue(KEY_MY_SIZE);
    }

    public String getBodyType() {
        return getAttributeValue(KEY_BODY_TYPE);
    }

    public String getBust() {
        return getAttributeValue(KEY_BUST);
    }

    public String getWaist() {
        return getAttributeValue(KEY_WAIST);
    }

    public String getHips() {
        return getAttributeValue(KEY_HIPS);
    }

    /**
     * A null dimension throws NullPointerException from the switch; for the two current constants
     * the default branch is never reached.
     */
    public String getReviewImageUrl(ImageType dimension) {
        switch (dimension) {
            case SMALL:
                return mProductReviewImageUrlSmall;

            case LARGE:
                return mProductReviewImageUrlLarge;

            default:
                return null;
        }
    }

    /**
     * Overwrites only the slot for the given size and leaves the other slot unchanged.
     */
    public void setReviewImageUrl(String url, ImageType dimension) {
        switch (dimension) {
            case SMALL:
                this.mProductReviewImageUrlSmall = url;
                break;

            case LARGE:
                this.mProductReviewImageUrlLarge = url;
                break;
            default:
                break;

        }
    }

    /**
     * Prints the small image URL under the label mAuthorImageUrl, together with the attribute map;
     * the large URL is not included.
     */
    @Override
    public String toString() {
        return "ProductReviewAuthor{" +
                "mAuthorImageUrl='" + mProductReviewImageUrlSmall + '\'' +
                ", mAuthorAttributes=" + mAuthorAttributes +
                '}';
    }
}
