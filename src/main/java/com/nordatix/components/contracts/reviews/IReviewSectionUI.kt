package com.nordatix.components.contracts.reviews

import androidx.fragment.app.Fragment

interface IReviewSectionUI {
        /**
         * isReviewsVisible only reads the state; showReviews and hideReviews change visibility.
         */
        fun isReviewsVisible() : Boolean
        fun getFragment() : Fragment
        fun setReviewsHandler(reviewsHandler: ReviewsHandler)
        fun showReviews()
        fun hideReviews()
}
