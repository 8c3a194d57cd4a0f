/*
 * Review submission body in which @SerializedName maps each field to its JSON key. The constructor
 * sets the fingerprint, product handle and title, rating, review title and text, and display name,
 * then derives the product URL. Author attributes and image IDs are attached later through
 * setters.
 */
package com.garmevel.gbcloset.product.objects.request;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.GBResponse;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;

import java.util.ArrayList;
import java.util.List;

public class ProductPostReview extends GBResponse {
    @SerializedName("uuid")
    private String mUuid = GBAppConfig.getUUID();

    @SerializedName("fingerprint")
    private String mDeviceFingerprint;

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
    private ArrayList<ProductReviewPostAuthorAttributes> mAuthorAttributes = null;

    @SerializedName("imageIDs")
    private List<String> mImageIDList = null;

    public ProductPostReview(String productFingerPrint, String productHandle, String productTitle, int rating, String reviewTitle, String reviewDesc, String displayName) {
        this.mDeviceFingerprint = productFingerPrint;
        // Overwritten at the end of the constructor once the handle is stored.
        this.mProductUrl = null;
        this.mProductHandle = productHandle;
        this.mProductTitle = productTitle;
        this.mReviewRating = rating;
        this.mReviewTitle = reviewTitle;
        this.mReviewText = reviewDesc;
        this.mDisplayName = displayName;

        // A web base B and handle silk-dress give B/products/silk-dress; a null handle gives
        // B/products/null.
        mProductUrl = GBEndpointConfig.getsWebURL() + "/products/" + mProductHandle;
    }

    public void setAuthorAttributes(ArrayList<ProductReviewPostAuthorAttributes> authorAttributes) {
        this.mAuthorAttributes = authorAttributes;
    }

    public void setImageIDList(List<String> mImageIDList) {
        this.mImageIDList = mImageIDList;
    }

}
