/*
 * Gson model of one page of product reviews: totals, average rating, sort order and field, blocked
 * count, the review list, an admin flag and statistics; only the list, the statistics and the two
 * counts have getters.
 */
package com.garmevel.gbcloset.product.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.GBResponse;
import com.garmevel.gbcloset.product.sort.product.reviews.objects.ReviewStatistics;

import java.util.ArrayList;

public class ProxyProductReviewList extends GBResponse {
        @SerializedName("totalReviews")
        private int mTotalReviews;

        @SerializedName("avgRating")
        private float mAverageRating;

        @SerializedName("order")
        private String mOrder;

        @SerializedName("orderBy")
        private String mOrderBy;

        @SerializedName("blockedReviews")
        private int mBlockedReviews;

        /**
         * Null, not empty, when the JSON has no reviews array, so callers must check before
         * iterating.
         */
        @SerializedName("reviews")
        private ArrayList<ProductReview> mReviewList;

        @SerializedName("isUserAdmin")
        private boolean isUserAdmin;

        @SerializedName("reviewStatistics")
        private ReviewStatistics reviewStatistics;

        /**
         * Read from a different key than totalReviews, so the two counts can differ; each is 0
         * when its key is absent.
         */
        @SerializedName("totalResults")
        private int totalResults;

        public ArrayList<ProductReview> getReviewList() {
            return mReviewList;
        }

        public ReviewStatistics getReviewStatistics() {
            return reviewStatistics;
        }

        public int getTotalResults() {
            return totalResults;
        }

        public int getmTotalReviews() {
            return mTotalReviews;
        }
    }
