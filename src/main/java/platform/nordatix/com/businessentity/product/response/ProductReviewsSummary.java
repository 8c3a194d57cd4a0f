/*
 * Serializable holder for a review count and an average rating, filled by Gson from totalReviews
 * and avgRating or set directly through its setters.
 */
package platform.nordatix.com.businessentity.product.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductReviewsSummary implements Serializable {
    @SerializedName("totalReviews")
    private int mTotalReviews;
    /**
     * Kept as a float, so a fractional average such as 4.5 survives parsing.
     */
    @SerializedName("avgRating")
    private float mAverageRatings;

    public int getTotalReviews() {
        return mTotalReviews;
    }

    public float getAverageRatings() {
        return mAverageRatings;
    }

    public void setTotalReviews(int totalReviews) {
        this.mTotalReviews = totalReviews;
    }

    public void setAverageRatings(float averageRatings) {
        this.mAverageRatings = averageRatings;
    }
}
