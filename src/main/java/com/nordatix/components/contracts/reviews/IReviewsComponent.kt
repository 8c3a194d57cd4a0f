/*
 * Contract for the reviews component, in which every method takes a ProductInfo together with a
 * ProductReviewsSummary. Two methods return UI wired to a ReviewsHandler: one gives an
 * IReviewSectionUI and the other a Fragment. The third method launches the write-review screen on
 * a NavController.
 */
package com.nordatix.components.contracts.reviews

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import platform.nordatix.com.businessentity.product.response.ProductInfo
import platform.nordatix.com.businessentity.product.response.ProductReviewsSummary

interface IReviewsComponent {
        /**
         * isNewProductDetail is a nullable Boolean that defaults to false, so implementers must
         * handle null separately from false.
         */
        fun getReviewSectionUI( context: Context, productInfo : ProductInfo,
                                productReviewsSummary: ProductReviewsSummary, reviewHandler: ReviewsHandler, isNewProductDetail:Boolean? = false): IReviewSectionUI
        fun launchWriteReview(navigationController: NavController,productInfo : ProductInfo,
                              productReviewsSummary: ProductReviewsSummary)
        /**
         * Takes the same inputs as getReviewSectionUI without the flag, but yields a bare Fragment
         * instead of the IReviewSectionUI wrapper.
         */
        fun getReviewComponentFragment(context: Context, productInfo: ProductInfo,
                                       productReviewsSummary: ProductReviewsSummary, reviewHandler: ReviewsHandler): Fragment
}
