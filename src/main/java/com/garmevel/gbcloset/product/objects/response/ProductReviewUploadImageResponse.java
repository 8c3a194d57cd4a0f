/*
 * Gson-bound reply to a review image upload: the common response fields plus an image id and,
 * under imageUrl, an object of sized image links rather than one URL.
 */
package com.garmevel.gbcloset.product.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.GBResponse;

public class ProductReviewUploadImageResponse extends GBResponse {

    @SerializedName("imageId")
    private String mImageId;

    @SerializedName("imageUrl")
    private ProxyProductReviewImageCategories mImageUrl;

    public String getImageId() {
        return mImageId;
    }

}
