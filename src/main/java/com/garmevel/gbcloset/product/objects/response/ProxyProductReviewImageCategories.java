/*
 * Holds the four renditions of a review image, thumbnail, small, medium and full, each a string
 * read by Gson and exposed only through getters.
 */
package com.garmevel.gbcloset.product.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProxyProductReviewImageCategories implements Serializable {

    /**
     * Any rendition missing from the JSON comes back as null.
     */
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
