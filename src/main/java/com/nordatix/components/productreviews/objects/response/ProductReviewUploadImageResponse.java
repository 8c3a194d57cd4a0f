/*
 * Gson maps the reply to a review image upload onto this object. It reads an image-URL object and
 * an image id, but only the id has a getter.
 */
package com.nordatix.components.productreviews.objects.response;

import com.google.gson.annotations.SerializedName;

import platform.nordatix.com.businessentity.common.GBResponse;

public class ProductReviewUploadImageResponse extends GBResponse {

    @SerializedName("imageUrl")
    private ProxyProductReviewImageCategories mImageUrl;

    @SerializedName("imageId")
    private String mImageId;

    public String getImageId() {
        return mImageId;
    }
}
