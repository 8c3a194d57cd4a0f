/*
 * Stores a review author's details as string attributes in a map keyed by the KEY_ constants, plus
 * two image URL slots chosen by ImageType. Each named getter reads one key through
 * getAttributeValue, which turns a missing or null value into an empty string.
 */
package platform.nordatix.com.businessentity.product.response;

import java.io.Serializable;
import java.util.HashMap;

public class ProductReviewAuthor implements Serializable {

  /**
   * These keys are public but not final, so reassigning one changes the key that both writers and
   * getters use.
   */
  public static String KEY_AUTHOR_NAME = "Display_name";
  public static String KEY_SIZE_WORN = "SIZE WORN";
  public static String KEY_FIT = "OVERALL FIT";
  public static String KEY_HEIGHT = "HEIGHT";
  public static String KEY_MY_SIZE = "MY SIZE";
  public static String KEY_BODY_TYPE  = "BODY TYPE";
  public static String KEY_BUST  = "BUST";
  public static String KEY_WAIST  = "WAIST";
  public static String KEY_HIPS  = "HIPS";

  private HashMap <String, String> mAuthorAttributes = new HashMap <>();

  public enum ImageType { SMALL, LARGE }

  private String mProductReviewImageUrlSmall;
  private String mProductReviewImageUrlLarge;


  public ProductReviewAuthor() {
  }

  public void putAttribute (String key, String value) {
    mAuthorAttributes.put(key, value);
  }

  /**
   * Returns "" both when the key is absent and when it was stored with a null value, so callers
   * can't tell the two apart.
   */
  public String getAttributeValue (String key) {
    String value = mAuthorAttributes.get(key);
    return (value == null) ? "" : value ;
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
   * imageType must not be null, because switching on a null enum throws NullPointerException. The
   * trailing return is reached only if a constant is added to ImageType.
   */
  public String getReviewImageUrl(ImageType imageType) {

    switch (imageType) {
      case SMALL:
        return mProductReviewImageUrlSmall;
      case LARGE:
        return mProductReviewImageUrlLarge;
    }
    return null;
  }

  /**
   * A null imageType throws NullPointerException here too.
   */
  public void setReviewImageUrl(String imageUrl, ImageType imageType) {
    switch (imageType) {
      case SMALL:
         mProductReviewImageUrlSmall = imageUrl;
         break;
      case LARGE:
        mProductReviewImageUrlLarge = imageUrl;
        break;
    }
  }

  /**
   * Prints only the small image URL, labelled mAuthorImageUrl, and the attribute map.
   */
  @Override
  public String toString() {
    return "ProductReviewAuthor{" +
        "mAuthorImageUrl='" + mProductReviewImageUrlSmall + '\'' +
        ", mAuthorAttributes=" + mAuthorAttributes +
        '}';
  }
}
