/*
 * Review submission payload. Gson writes each private field under its @SerializedName key, so
 * renaming a Java field is harmless, but changing an annotation value changes the JSON sent. The
 * constructor fills the review text, rating and product details. Author attributes and image ids
 * start null and are added through their setters before serialization. The uuid field has no
 * constructor argument or setter here.
 */
package platform.nordatix.com.businessentity.product.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import platform.nordatix.com.businessentity.common.GBResponse;

public class ProductPostReview extends GBResponse {

    /**
     * Device Fingerprint
     */
    @SerializedName("fingerprint")
    private String mDeviceFingerprint;

    /**
     * Product handle
     */
    @SerializedName("productHandle")
    private String mProductHandle;

    /**
     * productTitle
     */
    @SerializedName("productTitle")
    private String mProductTitle;

    /**
     * Review rating
     */
    @SerializedName("reviewRating")
    private int mReviewRating;

    /**
     * Review title
     */
    @SerializedName("reviewTitle")
    private String mReviewTitle;

    /**
     * Review text
     */
    @SerializedName("reviewText")
    private String mReviewText;

    /**
     * display Name
     */
    @SerializedName("displayName")
    private String mDisplayName;

    /**
     * productURL
     */
    @SerializedName("productURL")
    private String mProductUrl;


    /**
     * uuid
     */
    @SerializedName("uuid")
    private String mUuid;

    /**
     * author attributes
     */
    @SerializedName("attributes")
    private ArrayList<ProductReviewPostAuthorAttributes> mAuthorAttributes = null;

    /**
     * imageID
     */
    @SerializedName("imageIDs")
    private List<String> mImageIDList = null;


    /**
     * Arguments are stored in field order without validation, so the rating keeps any int and null
     * strings stay null; with Gson's default settings null fields are left out of the JSON rather
     * than written as null.
     */
    public ProductPostReview( String deviceFingerprint ,
                             String productHandle ,
                             String productTitle,
                             int  reviewRating,
                             String reviewTitle,
                             String reviewText,
                             String displayName,
                             String productURL) {

        mDeviceFingerprint = deviceFingerprint ;
        mProductHandle = productHandle ;
        mProductTitle    = productTitle ;
        mReviewRating    = reviewRating;
        mReviewTitle     = reviewTitle ;
        mReviewText      = reviewText ;
        mDisplayName     = displayName ;
        mProductUrl      = productURL ;
    }

    /**
     * Keeps a reference to the caller's list, so attributes added to it after this call still
     * reach the serialized output; passing null keeps the attributes key out of default Gson
     * output.
     */
    public void setAuthorAttributes(ArrayList<ProductReviewPostAuthorAttributes> authorAttributes) {
        this.mAuthorAttributes = authorAttributes;
    }

    /**
     * Like setAuthorAttributes, keeps a reference to the given list, which is written under the
     * imageIDs key.
     */
    public void setImageIDList(List<String> imageIDList) {
        mImageIDList = imageIDList;
    }
}
