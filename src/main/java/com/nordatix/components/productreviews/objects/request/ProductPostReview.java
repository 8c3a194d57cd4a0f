/*
 * Request body for posting a product review, with JSON keys given by the @SerializedName
 * annotations. The constructor copies the caller's review data and adds two derived values: the
 * uuid, read from NordatixConfig.userConfig, and a product URL built from EndpointConfig's web URL
 * and the handle. Author attributes and image ids are optional: they stay null unless their
 * setters are called after construction.
 */
package com.nordatix.components.productreviews.objects.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import platform.nordatix.com.businessentity.common.GBResponse;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.nordatix.com.caastleinfa.config.EndpointConfig;

public class ProductPostReview extends GBResponse {

    /**
     * rating is stored as given; no range is checked here.
     */
    public ProductPostReview(String device_fingerprint,
                             String productHandle, String productTitle,
                             int rating, String reviewTitle, String reviewText,
                             String displayName) {
        this.mDeviceFingerprint = device_fingerprint;
        // Read once at construction, so a later change to the user config does not reach this
        // request.
        this.mUuid = NordatixConfig.userConfig.getUuid();
        this.mProductUrl = null;
        this.mProductHandle = productHandle;
        this.mProductTitle = productTitle;
        this.mReviewRating = rating;
        this.mReviewTitle = reviewTitle;
        this.mReviewText = reviewText;
        this.mDisplayName = displayName;
        // For a web URL W and handle h the result is W/products/h. A null handle becomes the text
        // "null" through string concatenation.
        this.mProductUrl = EndpointConfig.getsWebURL() + "/products/" + productHandle;
    }

    @SerializedName("fingerprint")
    private String mDeviceFingerprint;
    @SerializedName("uuid")
    private String mUuid;

    @SerializedName("productURL")
    private String mProductUrl;

    @SerializedName("productHandle")
    private String mProductHandle;

    @SerializedName("productTitle")
    private String mProductTitle;

    @SerializedName("reviewRating")
    private int mReviewRating;

    @SerializedName("reviewTitle")
    private String mReviewTitle;

    @SerializedName("reviewText")
    private String mReviewText;

    @SerializedName("displayName")
    private String mDisplayName;

    @SerializedName("attributes")
    private ArrayList<ProductReviewPostAuthorAttributes>
            mAuthorAttributes = null;

    @SerializedName("imageIDs")
    private List<String> mImageIDList = null;

    /**
     * Stores the caller's list reference; later changes to that list show up in this request.
     */
    public void setAuthorAttributes(ArrayList<ProductReviewPostAuthorAttributes> authorAttributes) {
        this.mAuthorAttributes = authorAttributes;
    }

    public void setImageIDList(List<String> imageIDList) {
        this.mImageIDList = imageIDList;
    }
}
