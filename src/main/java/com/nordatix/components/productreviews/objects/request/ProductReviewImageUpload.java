package com.nordatix.components.productreviews.objects.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable request describing one image to upload with a review. It holds the file, type and
 * title, while the description is always null because no setter exists.
 */
public class ProductReviewImageUpload implements Serializable {

    @SerializedName("imageFile")
    private String mImageFile;

    @SerializedName("imageTitle")
    private String mImageTitle;

    @SerializedName("imageDesc")
    private String mImageDesc = null;

    @SerializedName("imageType")
    private String mImageType;

    /**
     * The parameter order (file, type, title) differs from the field order, so callers must pass
     * type before title.
     */
    public ProductReviewImageUpload(String imageFile, String imageType, String imageTitle) {
        this.mImageFile = imageFile;
        this.mImageTitle = imageTitle;
        this.mImageType = imageType;
    }
}
