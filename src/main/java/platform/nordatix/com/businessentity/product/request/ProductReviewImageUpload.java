/*
 * Serializable image-upload payload whose fields Gson writes under the imageTitle, imageDesc,
 * imageFile and imageType keys.
 */
package platform.nordatix.com.businessentity.product.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductReviewImageUpload implements Serializable{

    @SerializedName("imageTitle")
    private String mImageTitle;

    @SerializedName("imageDesc")
    private String mImageDesc = null;


    @SerializedName("imageFile")
    private String mImageFile;

    @SerializedName("imageType")
    private String mImageType ;



    /**
     * Parameters come in file, type, title order, which differs from the field order; the
     * description is never set here, so it stays null.
     */
    public ProductReviewImageUpload(String imageFile, String imageType, String imageTitle) {
        mImageFile = imageFile ;
        mImageTitle = imageTitle ;
        mImageType = imageType;
    }
}
