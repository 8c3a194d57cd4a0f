/*
 * Declares the two halves of a model-view-presenter contract for the product page. View lists the
 * screen operations a presenter can drive: dialogs, images and gallery, details and reviews,
 * badges, size selection, closet button states and recommendations. Presenter lists the calls the
 * screen forwards when the user taps or selects something. A presenter also reads context back
 * from the view through members such as bundle, resource, makeIntent and
 * getProductFragmentListener. The contract itself fixes no call order; load is the documented
 * entry point that fills the view.
 */
package com.garmevel.gbcloset.product.ui

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.garmevel.gbcloset.closet.objects.TTBQuote
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment
import com.garmevel.gbcloset.closet.recommendation.ClosetRecommendationFragment
import com.garmevel.gbcloset.common.ui.sizeeditor.ISizeEditorListener
import com.garmevel.gbcloset.product.objects.ClosetDataModel
import com.garmevel.gbcloset.product.objects.response.ProductInfluencerBadgeDetails
import com.garmevel.gbcloset.product.objects.response.ProductInfo
import com.garmevel.gbcloset.product.objects.response.ProductReviewsSummary
import com.garmevel.gbcloset.product.objects.response.SkusInCloset

interface IProductPageContract {
    /**
     * Implemented by the screen. Several members return nullable values (bundle, resource,
     * getSelectSizeButton, makeIntent, getProductFragmentListener, setRecommendationLayout), so a
     * presenter must handle the view having nothing to give.
     */
    interface View {
        /**
         * Shows a loading dialog.
         */
        fun showLoadingDialog()

        fun showImageLoadingDialog()

        /**
         * Hides the showing dialog, if it exists.
         */
        fun hideLoadingDialog()


        /**
         * Nullable, so code that reads arguments through the view needs a path for when no bundle
         * exists.
         */
        val bundle: Bundle?

        val resource: Resources?


        //Set the product image onto ImageView
        fun setProductImage(url: String)

        /**
         * Sets the image gallery with the provided thumbnails
         */
        fun setProductThumbnails(thumbnailUrls: Array<String>)

        //Set the product title
        fun setProductTitle(productSearchTitle: String)

        //Set Rating from the rating
        fun setRating(finalRating: Float?)

        //Set the productDetails
        fun setProductDetails(productDetails: String)

        /**
         * Takes no text; the content itself arrives separately through setProductDetails.
         */
        fun showProductDetails()

        // Set the product details CTA from the get Go.
        fun initializeProductDetailsCta()

        //Make Product Details section visible / not visible
        fun makeProductDetailsVisible(toMakeVisible: Boolean)

        /**
         * Query counterpart to makeProductDetailsVisible, so a caller can read the current state
         * before setting a new one.
         */
        fun isProductDetailsVisible(): Boolean
        //set the reviews summary
        fun showReviews(productInfo: ProductInfo, productReviewsSummary: ProductReviewsSummary)

        //make the review visible
        fun makeProductReviewsVisible(toMakeVisible: Boolean, productInfo: ProductInfo, productReviewSummary: ProductReviewsSummary)

        /**
         * Overload of setRating that receives the whole ProductInfo instead of a ready-made
         * nullable Float.
         */
        fun setRating(productInfo: ProductInfo)

        //Set Review String
        fun setReviewText(mProductReviewSummary: ProductReviewsSummary)

        //Set Product Review Safe Text
        fun setProductReviewText(mProductReviewSummary: ProductReviewsSummary)


        fun disableSubscribeButton()

        fun getProductFragmentListener(): ProductFragment.IProductFragmentListener?

        fun setShowNoSkuText(resId: Int)

        fun getSelectSizeButton(): Button?

        fun setSelectSizeButtonListenerNull()

        fun disableAddToClosetButton()

        /**
         * Receives both the message and the failure origin as plain strings, leaving any
         * formatting to the view.
         */
        fun showProductInfoFetchErrorMessage(errorText: String, errorFrom: String)

        /**
         * product and selectedClosetDataModel are nullable, while skusInCloset and the listener
         * are required; isFromPfh is passed in explicitly rather than read by the view.
         */
        fun showSizeSelector(product: ProductInfo?, skusInCloset: SkusInCloset,
                             currentSizeIndex: Int, sizesEditorListener: ISizeEditorListener,
                             selectedClosetDataModel: ClosetDataModel?, isFromPfh: Boolean)

        fun enableAddToClosetButton()

        fun activityStatus(): Boolean

        fun goToThankYouPage()

        fun disableClosetingButtons()

        //get the current status of ProductReviews
        fun isProductReviewVisible(): Boolean

        // scroll and highlight size chart button
        fun highlightSelectSizeTextPFH()

        // scroll and highlight the "Select Size Text"
        fun highlightSelectSizeText()

        // Unhighlight size chart button
        fun unhighlightSelectSizeText()

        //change the button text
        fun updateSelectSizeText(sizeSuggested: String)

        fun closeQCViewAfterAddToCloset(isInCart: Boolean)

        /**
         * Both arguments are nullable, so an implementation must cope with a missing garment and
         * with an unknown chosen-size flag.
         */
        fun addPFHFragment(returnedFavoriteGarment: ReturnedFavoriteGarment?, isChosenSize: Boolean?)

        fun attachClickListeners()

        fun hideShowNoSkuText()

        fun disableClosetButtonState()

        fun getSourceScreenNameForSizeAdvisor(): String

        fun setHeadingText(heading: String)

        fun enableSizeSelectionButton(enable: Boolean)

        fun refreshLayout()

        /**
         * Returns the recommendation fragment built for the given SKU, or null when the view gives
         * none back.
         */
        fun setRecommendationLayout(requestedSku: String): ClosetRecommendationFragment?

        fun showRecommendationLayout()

        fun hideRecommendationLayout()

        fun adjustPageToSizeSelector()

        fun launchLogin()

        fun updateButtonStateToPendingState()

        fun showAddToClosetButton()

        fun hideAddToClosetButton()

        fun showInfluenceBadgeLayout()

        fun setSizeBadgeLayout(sizeBadge: ProductInfluencerBadgeDetails)

        fun setExclusiveProductBadgeLayout(exclusiveProductBadge: ProductInfluencerBadgeDetails?)

        fun setFirstFitReviewProductBadgeLayout(firstFitReviewBadge: ProductInfluencerBadgeDetails?)

        /**
         * Every view, string, color and typeface is passed in, so one method can style different
         * badge layouts. The Int colors arrive as values rather than being looked up by the view.
         */
        fun setProductBadgeUIProperties(mProductBadgeRelativeLayout: RelativeLayout, mProductBadgeRectangleTextView: TextView, productReviewTextString: String, reviewBadgeBgColor: Int, reviewBadgeTextColor: Int, indieFlower: Typeface, mProductBadgeTriangleTextView: TextView, badgeTriangleBgColor: Int)

        fun showProductGallery(mProductInfo: ProductInfo, mProductInfluenceBadges: List<@JvmSuppressWildcards ProductInfluencerBadgeDetails>)

        fun makeIntent(): Intent?

        fun attachListenerToGallery(mLargeImageURLs: Array<String>)

        /**
         * Each of the three setClosetButtonState methods puts the closet button into one named
         * state.
         */
        fun setClosetButtonStateToPFH()

        fun setClosetButtonStateToAddToCloset()

        fun setClosetButtonStateToInTheCloset()

        fun updatePricingInfoForPFH(PriceQuote: TTBQuote?)

        /**
         * Declared without a return type, so it returns Unit; whatever it derives from the summary
         * has to be applied inside the view.
         */
        fun getReviewStatisticsFromProductSummary(
                ProductReviewSummary: ProductReviewsSummary?)
    }

    /**
     * Called by the view. The on-prefixed methods are tap and selection callbacks, and the is/get
     * methods let the view query presenter state, such as whether the size selector dialog is
     * showing.
     */
    interface Presenter {

        fun getSizeSelectorDialogHeight(): Int

        fun isLaunchedFromPfh(): Boolean

        /**
         * Performs all the necessary loading into the view.
         */
        fun load(context: Context)

        fun onProductImageClicked()

        fun onProductThumbnailClicked(position: Int)

        fun onProductDetailsClicked()

        fun onReviewLinkClicked()


        fun onProductReviewClicked()

        fun onNavigateToSizeSelectionButtonClicked()

        fun onAddToClosetButtonClicked()

        fun onSizeSelected()

        fun onSizeGuideButtonClicked()

        fun onSubscribeButtonCLick()

        fun onSizeSelectorClick()

        fun isSizeSelectorDialogVisible(): Boolean

    }
}
