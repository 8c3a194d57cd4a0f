package com.nordatix.components.contracts.reviews

import androidx.fragment.app.Fragment

interface IReviewSectionUI {
        /**
         * isReviewsVisible is read-only here; showReviews and hideReviews change visibility.
         */
        val isReviewsVisible : Boolean
        val fragment : Fragment
        fun setReviewsHandler(reviewsHandler: ReviewsHandler)
        fun showReviews()
        fun hideReviews()
}
