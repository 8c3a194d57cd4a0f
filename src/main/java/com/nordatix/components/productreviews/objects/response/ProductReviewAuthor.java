/*
 * Holds one review author's profile as string attributes plus two review image URLs. ProductReview
 * fills it through putAttribute and setReviewImageUrl. The named getters all go through
 * getAttributeValue, so an absent or null value is read back as an empty string rather than null.
 */
package com.nordatix.components.productreviews.objects.response;

import java.io.Serializable;
import java.util.HashMap;

public class ProductReviewAuthor implements Serializable{

    /**
     * These keys are public static but not final. Reassigning one changes both where ProductReview
     * stores the value and where these getters look for it.
     */
    public static String KEY_AUTHOR_NAME = "Display_name";
    public static String KEY_SIZE_WORN = "SIZE WORN";
    public static String KEY_FIT = "OVERALL FIT";
    public static String KEY_HEIGHT = "HEIGHT";
    public static String KEY_MY_SIZE = "MY SIZE";
    public static String KEY_WAIST = "WAIST";
    public static String KEY_HIPS = "HIPS";
    public static String KEY_BUST = "BUST";
    public static String KEY_BODY_TYPE = "BODY TYPE";

    private String mProductReviewImageUrlSmall;

    private String mProductReviewImageUrlLarge;

    /**
     * HashMap accepts null values, so putAttribute keeps a null as given. Putting the same key
     * again replaces the earlier value.
     */
    private HashMap<String, String> mAuthorAttributes = new HashMap<String, String>();

    public void putAttribute(String key, String value) {
        mAuthorAttributes.put(key, value);
    }

    /**
     * Turns both a missing key and a stored null into "", so callers can show the result without a
     * null check.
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

    public enum ImageType {SMALL,LARGE};

    /**
     * Returns null for a URL that was never set. A null imageType throws NullPointerException at
     * the switch.
     */
    public String getReviewImageUrl(ImageType imageType) {
        String imageUrl = null;
        switch(imageType) {
            case SMALL:
                imageUrl = mProductReviewImageUrlSmall;
                break;

            case LARGE:
                imageUrl = mProductReviewImageUrlLarge;
                break;
        }
        return imageUrl;
    }

    public void setReviewImageUrl(String imageUrl, ImageType imageType) {
        switch(imageType) {
            case SMALL:
                mProductReviewImageUrlSmall = imageUrl;
                break;

            case LARGE:
                mProductReviewImageUrlLarge = imageUrl;
                break;
        }
    }

    @Override
    public String toString() {
        // Prints only the SMALL URL, under the label mAuthorImageUrl. The LARGE URL is left out.
        return "ProductReviewAuthor{" +
                "mAuthorImageUrl='" + mProductReviewImageUrlSmall + '\'' +
                ", mAuthorAttributes=" + mAuthorAttributes +
                '}';
    }
}
