/*
 * Gson maps the reply to a review image upload onto this GBResponse subclass, which exposes only
 * the returned image id through a getter.
 */
package platform.nordatix.com.businessentity.product.response;

import com.google.gson.annotations.SerializedName;

import platform.nordatix.com.businessentity.common.GBResponse;

public class ProductReviewUploadImageResponse extends GBResponse {

    /**
     * Despite its key, this holds the set of sized image URLs, not one URL string.
     */
    @SerializedName("imageUrl")
    private ProxyProductReviewImageCategories mImageUrl;
    @SerializedName("imageId")
    private String mImageId;

    public String getImageId() {
        return mImageId;
    }
}
