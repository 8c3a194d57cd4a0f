package com.nordatix.components.productreviews.objects.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import platform.nordatix.com.businessentity.common.GBResponse;

/**
 * One page of reviews with counts and ordering. The status comes from GBResponse, and callers
 * check that status code is 0 before they read the list.
 */
public class ProxyProductReviewList extends GBResponse {

    /**
     * Whether the current user is an admin
     */
    @SerializedName("isUserAdmin")
    private boolean isUserAdmin;

    /**
     * Total number of reviews
     */
    @SerializedName("totalReviews")
    private int mTotalReviews;

    /**
     * Number of Blocked Reviews
     */
    @SerializedName("blockedReviews")
    private int mBlockedReviews;

    /**
     * Average Ratings for a product
     */
    @SerializedName("avgRating")
    private float mAverageRating;

    /**
     * Order of the fetched reviews
     */
    @SerializedName("order")
    private String mOrder;

    /**
     * Field the reviews are ordered by
     */
    @SerializedName("orderBy")
    private String mOrderBy;

    /**
     * Review List
     */
    @SerializedName("reviews")
    private ArrayList<ProductReview> mReviewList;

    /**
     * Null when the response has no "reviews" key, so callers must guard for it as fetchReviews
     * does.
     */
    public ArrayList<ProductReview> getReviewList() {
        return mReviewList;
    }
}
