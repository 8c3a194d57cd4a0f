/*
 * Gson model of one review image offered at four sizes, thumbnail, small, medium and full. Each
 * size is read from its own key as a URL string and exposed read-only.
 */
package platform.nordatix.com.businessentity.product.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProxyProductReviewImageCategories implements Serializable {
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
