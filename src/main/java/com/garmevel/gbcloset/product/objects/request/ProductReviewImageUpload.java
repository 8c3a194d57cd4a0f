/*
 * Serializable body for one review image, with fields named imageFile, imageType, imageTitle and
 * imageDesc in the JSON; the constructor sets the first three.
 */
package com.garmevel.gbcloset.product.objects.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductReviewImageUpload implements Serializable {
    @SerializedName("imageFile")
    private String mImageFile;

    @SerializedName("imageType")
    private String mImageType;

    @SerializedName("imageTitle")
    private String mImageTitle;

    /**
     * No constructor argument or setter fills this, so it remains null.
     */
    @SerializedName("imageDesc")
    private String mImageDesc = null;

    /**
     * Constructor with parameters
     * 
     * @param imageFile
     * @param imageType
     * @param imageTitle
     */
    public ProductReviewImageUpload(String imageFile, String imageType, String imageTitle) {
        this.mImageFile = imageFile;
        this.mImageTitle = imageTitle;
        this.mImageType = imageType;
    }

}
