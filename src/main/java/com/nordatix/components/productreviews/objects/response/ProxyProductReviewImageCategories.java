/*
 * Holds the four strings Gson reads from the JSON keys thumbnail, small, medium and full for one
 * review image; it is read-only, with getters and no setters.
 */
package com.nordatix.components.productreviews.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProxyProductReviewImageCategories implements Serializable{

    @SerializedName("thumbnail")
    private String mThumbnailView;


    @SerializedName("small")
    private String mSmallView;


    @SerializedName("medium")
    private String mMediumView;


    @SerializedName("full")
    private String mFullView;


    public String getThumbnailView() {
        return mThumbnailView;
    }

    public String getSmallView() {
        return mSmallView;
    }

    public String getMediumView() {
        return mMediumView;
    }

    public String getFullView() {
        return mFullView;
    }
}
