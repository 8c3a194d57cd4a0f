/*
 * Serializable holder for a product's review summary, filled by Gson from totalReviews, avgRating
 * and reviewStatistics; the count and the average can also be set directly after parsing.
 */
package com.garmevel.gbcloset.product.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.product.sort.product.reviews.objects.ReviewStatistics;

import java.io.Serializable;

public class ProductReviewsSummary implements Serializable {

    /**
     * Primitive fields stay 0 when their key is missing from the JSON, so a zero count cannot be
     * told apart from an absent one.
     */
    @SerializedName("totalReviews")
    private int mTotalReviews;
    @SerializedName("avgRating")
    private float mAverageRatings;
    @SerializedName("reviewStatistics")
    private ReviewStatistics reviewStatistics;

    public int getTotalReviews() {
        return mTotalReviews;
    }

    public float getAverageRatings() {
        return mAverageRatings;
    }

    public void setTotalReviews(int mTotalReviews) {
        this.mTotalReviews = mTotalReviews;
    }

    public void setAverageRatings(float mAverageRatings) {
        this.mAverageRatings = mAverageRatings;
    }

    public ReviewStatistics getReviewStatistics() {
        return reviewStatistics;
    }
}
