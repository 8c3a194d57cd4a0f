/*
 * Callback told whether the review section is expanded when it is clicked.
 */
package com.nordatix.components.contracts.reviews

interface ReviewsHandler {

    fun onReviewSectionCliked(isExpanded:Boolean)
}
