package com.nordatix.components.productreviews

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.contains

import com.nordatix.components.contracts.reviews.IReviewSectionUI
import com.nordatix.components.contracts.reviews.IReviewsComponent
import com.nordatix.components.contracts.reviews.ReviewsHandler
import com.nordatix.components.productreviews.ui.ProductReviewFragment
import com.nordatix.components.productreviews.ui.ReviewComponentFragment
import com.nordatix.components.productreviews.ui.WriteAReviewFragment
import com.iovation.mobile.android.FraudForceManager

import platform.nordatix.com.businessentity.product.response.ProductInfo
import platform.nordatix.com.businessentity.product.response.ProductReviewsSummary

/**
 * Builds the review fragments and opens the write-a-review screen. FraudForceManager is
 * initialized with the given context each time a launcher is constructed.
 */
class ReviewLauncher(applicationContext: Context) : IReviewsComponent {

    init {
        FraudForceManager.getInstance().initialize(applicationContext)
    }


    override fun getReviewSectionUI(
        context: Context,
        productInfo: ProductInfo,
        productReviewsSummary: ProductReviewsSummary,
        reviewHandler: ReviewsHandler,
        isNewProductDetail: Boolean?
    ): IReviewSectionUI {

        val reviewsWrapperDataBundle = Bundle()
        reviewsWrapperDataBundle.putSerializable(ProductReviewFragment.BUNDLE_PRODUCT_INFO, productInfo)
        reviewsWrapperDataBundle.putSerializable(ProductReviewFragment.BUNDLE_PRODUCT_REVIEW_SUMMARY, productReviewsSummary)
        // isNewProductDetail must not be null; !! throws otherwise.
        reviewsWrapperDataBundle.putBoolean(ProductReviewFragment.BUNDLE_PRODUCT_NEW,isNewProductDetail!!)

        val reviewFragment = ProductReviewFragment()
        reviewFragment.arguments = reviewsWrapperDataBundle

        // The handler is passed by setter, not through the arguments bundle.
        reviewFragment.setReviewsHandler(reviewHandler)

        return reviewFragment
    }

    override fun getReviewComponentFragment(
        context: Context,
        productInfo: ProductInfo,
        productReviewsSummary: ProductReviewsSummary,
        reviewHandler: ReviewsHandler
    ): Fragment {
        val reviewComponentBundle = Bundle()

        reviewComponentBundle.putSerializable(ReviewComponentFragment.BUNDLE_PRODUCT_INFO, productInfo)

        reviewComponentBundle.putSerializable(ReviewComponentFragment.BUNDLE_PRODUCT_REVIEW_SUMMARY, productReviewsSummary)

        val reviewsComponentFragment = ReviewComponentFragment()
        reviewsComponentFragment.arguments = reviewComponentBundle

        reviewsComponentFragment.setReviewsHandler(reviewHandler)

        return reviewsComponentFragment
    }

    override fun launchWriteReview(
        navigationController: NavController,
        productInfo: ProductInfo,
        productReviewsSummary: ProductReviewsSummary
    ) {
        // The review navigation graph is merged into the host graph only once; the check avoids
        // adding its destinations again on later launches.
        if(!navigationController.graph.contains(R.id.writeAReviewFragment)) {
            val reviewNavGraph = navigationController.navInflater.inflate(R.navigation.product_reviews_navigation)
            navigationController.graph.addAll(reviewNavGraph)
        }

        val writeReviewBundle = Bundle()

        writeReviewBundle.putSerializable(WriteAReviewFragment.BUNDLE_PRODUCT_INFO, productInfo)

        writeReviewBundle.putSerializable(ReviewComponentFragment.BUNDLE_PRODUCT_REVIEW_SUMMARY, productReviewsSummary)

        navigationController.navigate(R.id.writeAReviewFragment, writeReviewBundle)
    }
}
