/*
 * Gson model of a page of product reviews: counts, average rating, sort field and direction, an
 * admin flag and the list of ProductReview items.
 */
package platform.nordatix.com.businessentity.product.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import platform.nordatix.com.businessentity.common.GBResponse;

public class ProxyProductReviewList extends GBResponse {

    @SerializedName("blockedReviews")
    private int mBlockedReviews;
    @SerializedName("orderBy")
    private String mOrderBy;
    @SerializedName("order")
    private String mOrder;
    @SerializedName("totalReviews")
    private int mTotalReviews;
    @SerializedName("avgRating")
    private float mAverageRating;
    /**
     * Null when the reply has no reviews key, so callers of getReviewList must handle a null list.
     */
    @SerializedName("reviews")
    private ArrayList<ProductReview> mReviewList;
    @SerializedName("isUserAdmin")
    private boolean isUserAdmin;

    public ArrayList<ProductReview> getReviewList() {
        return mReviewList;
    }
}
