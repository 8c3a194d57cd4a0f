/*
 * Gson-mapped holder for a product's review count and average rating, read from the JSON keys
 * totalReviews and avgRating; it implements Serializable so instances can go through Java
 * serialization.
 */
package com.nordatix.components.productreviews.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductReviewsSummary implements Serializable {

    @SerializedName("totalReviews")
    private int mTotalReviews;

    @SerializedName("avgRating")
    private float mAverageRatings;

    public int getTotalReviews() {
        return mTotalReviews;
    }

    public float getAverageRatings() {
        return mAverageRatings;
    }

    public void setTotalReviews(int totalReviews) {
        mTotalReviews = totalReviews;
    }

    public void setAverageRatings(float averageReviews) {
        mAverageRatings = averageReviews;
    }
}
