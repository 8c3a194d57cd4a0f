/*
 * Presents alternative sizes after a user reports that a returned garment was too large or too
 * small, and lets them add one of those sizes to their closet. onCreate reads the navigation
 * arguments. Feedback codes 0 and 1 start a product load through ProductFragmentPresenter; any
 * other code leaves at once for a thank-you or done screen. The fragment serves as the presenter's
 * view: the presenter calls back into showSizeSelector, the closet-button state methods and
 * goToThankYouPage, and most other callbacks are empty. The fields sku, userFeedback and
 * sizeDisplayed are shared between the size grid and the analytics labels. Delayed navigation
 * posted on mHandler is cancelled in onDestroy.
 */
package com.garmevel.gbcloset.closet.ui.returnnotify.alternatesize

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.nordatix.components.nextboxcollectionplugin.OpenForTesting
import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.closet.objects.ClosetResponseData
import com.garmevel.gbcloset.closet.objects.TTBQuote
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment
import com.garmevel.gbcloset.closet.recommendation.ClosetRecommendationFragment
import com.garmevel.gbcloset.closet.ui.ReturnNotificationDoneFragment
import com.garmevel.gbcloset.closet.ui.ReturnNotificationThankyouFragment
import com.garmevel.gbcloset.common.objects.response.EventInformation
import com.garmevel.gbcloset.common.ui.GBActivity
import com.garmevel.gbcloset.common.ui.GBFragment
import com.garmevel.gbcloset.common.ui.GBImageLoader
import com.garmevel.gbcloset.common.ui.sizeeditor.ISizeEditorListener
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics
import com.garmevel.gbcloset.common.utils.GBUtils
import com.garmevel.gbcloset.product.objects.ClosetDataModel
import com.garmevel.gbcloset.product.objects.ProductEventsHandler
import com.garmevel.gbcloset.product.objects.ProductModel
import com.garmevel.gbcloset.product.objects.ProductNavigable
import com.garmevel.gbcloset.product.objects.SizeAdvisorModel
import com.garmevel.gbcloset.product.objects.response.ProductInfluencerBadgeDetails
import com.garmevel.gbcloset.product.objects.response.ProductInfo
import com.garmevel.gbcloset.product.objects.response.ProductReviewsSummary
import com.garmevel.gbcloset.product.objects.response.SkusInCloset
import com.garmevel.gbcloset.product.ui.IProductPageContract
import com.garmevel.gbcloset.product.ui.ProductFragment
import com.garmevel.gbcloset.product.ui.ProductFragmentPresenter

import kotlin.jvm.JvmStatic

/**
 * Implements IProductPageContract.View so that ProductFragmentPresenter can drive this screen the
 * same way it drives the full product page.
 */
@OpenForTesting
class AlternateSizeFragment : GBFragment(), IProductPageContract.View {
    /**
     * Set in onCreateView; most view lookups below go through it and tolerate null by using safe
     * calls.
     */
    private var rootView: View? = null

    /**
     * The SKU the user tried and returned. It anchors the size window in showSizeSelector and is
     * forwarded in the navigation bundle.
     */
    private var sku: String? = null
    private var productId: Long? = null
    /**
     * Only ever set to "Too Large" or "Too Small". showSizeSelector compares against these exact
     * strings to pick the window direction.
     */
    private var userFeedback: String? = null
    /**
     * Cached in onViewCreated and looked up again by the highlight methods; several state methods
     * act on this cached reference.
     */
    private var btn_add_to_closet: Button? = null
    /**
     * Pipe-joined list of the formatted sizes offered, used in analytics labels; showSizeSelector
     * only ever appends to it.
     */
    private var sizeDisplayed = ""
    /**
     * Created only in callApi, so it stays null when the feedback code sends the user straight to
     * the thank-you flow.
     */
    private var mProductFragmentPresenter: ProductFragmentPresenter? = null
    var productModel: ProductModel? = null

    private var mTrackingCode: String? = null
    /**
     * This field and the ones below through mEventInformation are read from the arguments and
     * passed on unchanged by goToReturnThankYouScreen.
     */
    private var mRemainingProducts: ArrayList<ClosetResponseData.ClosetProductState>? = null
    private var mProductsFeedback: ArrayList<Bundle>? = null
    private var referralId: String? = null
    /**
     * Defaults to "" when absent. Only the value "thank_you_screen" selects the thank-you
     * fragment; every other value leads to the done fragment.
     */
    private var transition: String? = null
    private var mLaunchedFrom: Boolean = false
    private var mIsReturnCompleted: Boolean = false
    private var mProductState: ClosetResponseData.ClosetProductState? = null
    private var mEventInformation: EventInformation? = null
    private var fromTests: Boolean = false
    /**
     * Main-looper handler for delayed navigation; onDestroy clears all of its callbacks.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Reads every argument first, because goToReturnThankYouScreen may run from inside this method
     * and needs the forwarded fields already set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            sku = requireArguments().getString(ARG_SKU)
            // getLong yields 0 when the key is missing, so productId is non-null whenever
            // arguments exist.
            productId = requireArguments().getLong(ARG_PRODUCT_ID)
            mTrackingCode = arguments!!.getString("tracking_code")
            mRemainingProducts = arguments!!.getSerializable("product_list") as ArrayList<ClosetResponseData.ClosetProductState>?
            if (arguments!!.getSerializable("returned_products_feedback_key") != null) {
                mProductsFeedback = arguments!!.getSerializable("returned_products_feedback_key") as ArrayList<Bundle>?
            }
            referralId = arguments!!.getString("referral_id", "")
            transition = arguments!!.getString("transition_to", "")
            mLaunchedFrom = arguments!!.getBoolean("from_leonardo_screen", false)
            mIsReturnCompleted = arguments!!.getBoolean("return_completed")
            fromTests = arguments!!.getBoolean("from_tests", false)
            mProductState = arguments!!.getSerializable("product_state") as ClosetResponseData.ClosetProductState?
            mEventInformation = arguments!!.getSerializable("event_info") as EventInformation?
            when (requireArguments().getInt("user_feedback", 3)) {
                0 -> {
                    userFeedback = "Too Large"
                    callApi()
                }
                1 -> {
                    userFeedback = "Too Small"
                    callApi()
                }
                else -> goToReturnThankYouScreen()
            }
        }
    }

    /**
     * Builds a ProductModel for productId and a presenter bound to this fragment. The event
     * handler takes its source id, emitter and screen tag from a newly constructed GBActivity, not
     * from the hosting activity.
     */
    private fun callApi() {
        val gbActivity = GBActivity()
        val productEventHandler: ProductEventsHandler = ProductEventsHandler(
            gbActivity.sourceEventId, gbActivity.getGBEventEmitter(), gbActivity.getScreenTag(), false, "", null
        )
        val sizeAdvisorModel = SizeAdvisorModel(loaderManager, context)
        // productId!! relies on onCreate having read the arguments before this call.
        val model = ProductModel(ProductNavigable(null, null, productId!!), null, false,
            AlternateSizeClosetDataModel(), sizeAdvisorModel, productEventHandler, true)
        productModel = model
        // "alternate_size" is the source name given to the presenter; load() starts the fetch
        // whose results come back through the view callbacks below, such as showSizeSelector.
        mProductFragmentPresenter = ProductFragmentPresenter(model, this, null, null, "alternate_size", 0)
        mProductFragmentPresenter?.load(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_alternate_size, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cached here because the presenter's button-state callbacks may arrive after the view
        // exists and use this field.
        btn_add_to_closet = rootView?.findViewById(R.id.btn_add_to_closet)
        val tv_no_thanks = rootView?.findViewById<View>(R.id.tv_no_thanks) as TextView
        val btn_yes = rootView?.findViewById<Button>(R.id.btn_yes)
        // The Yes tap hides the button, shows a dotted progress bar for 2000 ms, and then reveals
        // the size grid that showSizeSelector has already filled.
        btn_yes?.setOnClickListener {
            btn_yes.visibility = View.GONE
            val progress_three_dots =
                rootView?.findViewById<HorizontalDottedProgress>(R.id.progress_three_dots)
            progress_three_dots?.visibility = View.VISIBLE
            // Reuses the skip-event helper with a null label; the action string tells the two taps
            // apart.
            sendCustomEventWhenSkipTapped(null, "TapYesButton")
            val handler = Handler(Looper.getMainLooper())
            // Posted on a local Handler rather than mHandler, so onDestroy does not remove this
            // callback; it reaches the views through rootView?.
            handler.postDelayed({
                rootView?.findViewById<HorizontalDottedProgress>(R.id.progress_three_dots)?.visibility = View.GONE
                rootView?.findViewById<GridLayout>(R.id.gl_sku_sizes)?.visibility = View.VISIBLE
            }, 2000)
        }

        // kept across taps: once the size grid was shown, the label stays set
        var eventLabel: String? = null
        // The label is attached only if the grid is visible at tap time. Because eventLabel lives
        // outside the listener, once set it is kept for later taps.
        tv_no_thanks.setOnClickListener {
            val isVisible = rootView?.findViewById<GridLayout>(R.id.gl_sku_sizes)?.visibility == View.VISIBLE
            if (isVisible) {
                // Example: sku "A1" and sizeDisplayed "S|M" give "atHomeSKU = A1, sizeDisplayed =
                // S|M".
                eventLabel = "atHomeSKU = $sku, sizeDisplayed = $sizeDisplayed"
            }
            sendCustomEventWhenSkipTapped(eventLabel, "TapNoThanksButton")
            // Posted on mHandler with a 200 ms delay, so onDestroy can cancel it if the fragment
            // goes away first.
            mHandler.postDelayed({ goToReturnThankYouScreen() }, 200)
        }
    }

    /**
     * send CustomEvent on action done
     */
    fun sendCustomEventWhenSkipTapped(eventLabel: String?, eventAction: String) {
        // Both the category and the first label argument are the fixed "Alternate Size"; only the
        // action and the nullable label change from call to call.
        GBGoogleAnalytics.pushCustomEvent(
            "Alternate Size",
            "Alternate Size",
            eventAction,
            eventLabel
        )
    }

    /**
     * Presenter callback for the addable state: selected background, white text, "add as a
     * priority" label, enabled and fully opaque.
     */
    override fun setClosetButtonStateToAddToCloset() {
        btn_add_to_closet?.background = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.add_to_closet_button_backgroud_selected
        )
        btn_add_to_closet?.setTextColor(Color.WHITE)
        btn_add_to_closet?.setText(R.string.add_as_a_priority)
        btn_add_to_closet?.isEnabled = true
        btn_add_to_closet?.alpha = 1f
    }

    /**
     * Looks the button up through requireView instead of the cached field, and disables it because
     * the item is already in the closet.
     */
    override fun setClosetButtonStateToInTheCloset() {
        val btn_closet = requireView().findViewById<Button>(R.id.btn_add_to_closet)
        btn_closet.background =
            ResourcesCompat.getDrawable(requireContext().resources, R.drawable.add_to_priority_alternate_size, null)
        btn_closet.setTextColor(Color.WHITE)
        btn_closet.setText(R.string.in_the_closet)
        btn_closet.alpha = 1f
        btn_closet.isEnabled = false
    }

    /**
     * Pending state while the add request runs: half opacity, "adding" text, disabled so it cannot
     * be tapped twice.
     */
    override fun updateButtonStateToPendingState() {
        btn_add_to_closet?.alpha = 0.5f
        btn_add_to_closet?.setText(R.string.size_editor_adding)
        btn_add_to_closet?.isEnabled = false
        btn_add_to_closet?.background = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.add_to_closet_button_backgroud_selected
        )
    }

    /**
     * Disabled but fully opaque, with the unselected background and the normal label.
     */
    override fun disableClosetButtonState() {
        btn_add_to_closet?.alpha = 1F
        btn_add_to_closet?.setTextColor(Color.WHITE)
        btn_add_to_closet?.isEnabled = false
        btn_add_to_closet?.setText(R.string.add_as_a_priority)
        btn_add_to_closet?.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.add_to_closet_button_backgroud)
    }

    /**
     * Rebuilds the size grid from the product's SKU list. Only the tried SKU and up to two SKUs on
     * the side the feedback points to are added, and only those that pass isSkuEnabled. If fewer
     * than three views end up in the grid, the user moves on to the thank-you flow.
     */
    @SuppressLint("InflateParams")
    override fun showSizeSelector(
        mProductInfo: ProductInfo?,
        mSkusInCloset: SkusInCloset,
        selectedIndex: Int,
        mSizeEditorListener: ISizeEditorListener,
        mClosetDataModel: ClosetDataModel?,
        mIsLauncheFromPFH: Boolean
    ) {
        val skuSizesLayout = rootView?.findViewById<GridLayout>(R.id.gl_sku_sizes)
        // Clearing the grid first keeps a repeated presenter call from stacking duplicate items.
        skuSizesLayout?.removeAllViews()

        val inflater =
            requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val mSkuSorted = mProductInfo!!.skus
        val lenSkusFromAPI = mSkuSorted?.size
        // Null when the tried SKU is not in the list; the window test below then admits every
        // index.
        val notAvilbleSKUIndex = getIndex(mSkuSorted, sku!!)
        val gridItem = ArrayList<View>(mProductInfo.skus.size)
        val len = mSkuSorted.size
        var showGrid = 0
        for (i in 0 until len) {
            val view: View = inflater.inflate(R.layout.alternate_size_grid_item, null)
            val tv_size = view.findViewById<TextView>(R.id.tv_size1)
            // && binds tighter than ||, so each feedback clause is checked as a whole. Example
            // with the tried SKU at index 4: "Too Large" admits indices 2 to 4, and "Too Small"
            // admits 4 to 6.
            if (notAvilbleSKUIndex == null || "Too Large" == userFeedback && i <= notAvilbleSKUIndex && i >= notAvilbleSKUIndex - 2 || "Too Small" == userFeedback && i >= notAvilbleSKUIndex && i <= notAvilbleSKUIndex + 2) {
                // An in-window SKU that fails validity is never added to the grid and is not
                // counted in showGrid.
                if (isSkuEnabled(mSkuSorted[i])) {
                    // The tried size shows the "tried" label and is disabled so it cannot be
                    // picked again.
                    if (mSkuSorted[i].sku == sku) {
                        tv_size.text =
                            context?.getString(R.string.tried_size, mSkuSorted[i].formattedSize)
                        view.isEnabled = false
                    } else {
                        // A size already in the closet shows the "already" label and is disabled.
                        if (mSkusInCloset != null && mSkusInCloset.isInCloset(mSkuSorted[i].sku)) {
                            tv_size.text = context?.getString(
                                R.string.already_size,
                                mSkuSorted[i].formattedSize
                            )
                            view.isEnabled = false
                        } else {
                            // Only this branch produces a selectable item, with the highlighted
                            // background and white text.
                            tv_size.text = context?.getString(
                                R.string.closet_size,
                                mSkuSorted[i].formattedSize
                            )
                            view.isEnabled = true
                            view.setAlpha(1f)
                            tv_size.background = ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.add_to_closet_button_backgroud_selected
                            )
                            tv_size.setTextColor(ResourcesCompat.getColor(requireContext().resources, R.color.white, null))
                        }
                    }
                    // The listener is set on every added item, but Android does not fire click
                    // listeners on disabled views, so only selectable sizes respond. The index i
                    // passed on is the position in the full SKU list, not in the grid.
                    view.setOnClickListener {
                        view.isSelected = true
                        mSizeEditorListener.onSizeSelected(mProductInfo, i)
                        this@AlternateSizeFragment.view?.findViewById<LinearLayout>(R.id.product_layout)?.visibility = View.GONE
                        this@AlternateSizeFragment.view?.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.VISIBLE
                    }
                    skuSizesLayout?.addView(view)
                    // Counts every added item, including the tried size and disabled ones.
                    showGrid++
                    // the tried size is not reported as displayed
                    if (i != notAvilbleSKUIndex) {
                        // Builds the pipe list, for example "S" and then "S|M".
                        if (sizeDisplayed != "")
                            sizeDisplayed += "|" + mSkuSorted[i].formattedSize
                        else
                            sizeDisplayed += mSkuSorted[i].formattedSize
                    }
                }
            } else {
                view.isEnabled = false
                view.setAlpha(.2f)
            }
            gridItem.add(view)
        }
        // Example: the tried SKU is first in the list and the feedback is "Too Large", so only
        // index 0 is in the window, showGrid is 1, and the user leaves for the thank-you flow.
        if (showGrid < 3) {
            goToReturnThankYouScreen()
        } else {
            // With at least three items, the loading spinner is swapped for the product layout and
            // a view event is logged with the sizes offered.
            rootView?.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.product_layout)?.visibility = View.VISIBLE
            GBGoogleAnalytics.pushCustomEvent(
                "Alternate Size",
                "Alternate Size",
                "SysViewAlternateSize",
                "atHomeSKU = $sku, sizeDisplayed = $sizeDisplayed"
            )
        }
    }

    /**
     * Start transition to thank you fragment
     */
    fun goToReturnThankYouScreen() {
        // Forwards the return-flow state received in onCreate so the next screen can continue with
        // the remaining products.
        val bundle = Bundle()
        bundle.putSerializable("product_state", mProductState)
        bundle.putSerializable("product_list", mRemainingProducts)
        bundle.putString("referral_id", referralId)
        bundle.putString("tracking_code", mTrackingCode)
        bundle.putBoolean("from_leonardo_screen", mLaunchedFrom)
        bundle.putSerializable("event_info", mEventInformation)
        bundle.putSerializable("returned_products_feedback_key", mProductsFeedback)
        bundle.putString("sku", sku)


        // "thank_you_screen" adds the thank-you fragment and passes "return_completed". Any other
        // value replaces the survey form with the done fragment without a back-stack entry.
        if (transition == "thank_you_screen") {
            // Only the thank-you route passes "return_completed" on.
            bundle.putBoolean("return_completed", mIsReturnCompleted)
            val fragment: ReturnNotificationThankyouFragment = ReturnNotificationThankyouFragment()
            fragment.arguments = bundle
            // The host must be a GBActivity; the cast throws otherwise.
            val gbActivity: GBActivity = activity as GBActivity
            gbActivity.addFragment(
                R.id.container_return_notification_pager, fragmentManager, fragment,
                "ReturnNotificationThankyou"
            )
        } else {
            val fragment: ReturnNotificationDoneFragment = ReturnNotificationDoneFragment()
            fragment.arguments = bundle
            // The done route needs a fragment tagged "ReturnNotifySurveyForm" in the same fragment
            // manager, because its container id is reused for the replacement.
            val gbActivity: GBActivity = activity as GBActivity
            // The done screen takes the survey form's place in its container, so the form stops listening.
            gbActivity.replaceFragmentWithoutAddingToStack(
                fragment, fragmentManager,
                fragmentManager!!.findFragmentByTag("ReturnNotifySurveyForm")!!.id, "ReturnNotificationDone"
            )
        }
    }

    /**
     * return index of unavailable size
     */
    private fun getIndex(list: List<ProductInfo.SKU>, sku: String): Int? {
        // Linear scan; when SKUs repeat, the first match wins.
        val len = list.size
        for (i in 0 until len) {
            if (list[i].sku == sku) {
                return i
            }
        }
        return null
    }

    private fun isSkuEnabled(list: ProductInfo.SKU): Boolean {
        // Validity depends on whether the current user is a subscriber, so the same SKU can be
        // offered to one user and hidden from another.
        return list.isValidSKU(GBUtils.isCurrentUserSubscriber())
    }

    override fun setProductImage(url: String) {
        val productImage = rootView?.findViewById<ImageView>(R.id.product_image)
        GBImageLoader.get(context).setImage(productImage, url, context)
    }

    /**
     * Hides the product layout behind the spinner. hideLoadingDialog is empty; showSizeSelector
     * does the reverse swap.
     */
    override fun showLoadingDialog() {
        val progressView = rootView?.findViewById<ProgressBar>(R.id.progress_bar)
        val productView = rootView?.findViewById<LinearLayout>(R.id.product_layout)
        progressView?.visibility = View.VISIBLE
        productView?.visibility = View.GONE
    }

    /**
     * Always returns the shared, read-only Bundle.EMPTY.
     */
    override val bundle: Bundle get() {
        return Bundle.EMPTY
    }

    override val resource: Resources get() {
        return requireContext().resources
    }

    /**
     * Returns true when the fragment is detached, not added, or being removed, and false only
     * while it is attached and active.
     */
    override fun activityStatus(): Boolean {
        return isDetached || !this.isAdded || isRemoving
    }

    /**
     * This method and the other empty overrides below answer presenter callbacks for product-page
     * sections that this layout does not have.
     */
    override fun updateSelectSizeText(text: String) {

    }

    /**
     * Purple text and border mark the add button when a size still has to be picked;
     * unhighlightSelectSizeText restores the grey style.
     */
    override fun highlightSelectSizeText() {
        btn_add_to_closet = rootView?.findViewById(R.id.btn_add_to_closet)
        btn_add_to_closet?.setTextColor(ContextCompat.getColor(requireContext(), R.color.purple))
        val border = ContextCompat.getDrawable(requireContext(), R.drawable.round_button_purple_border)
        btn_add_to_closet?.background = border
    }

    override fun unhighlightSelectSizeText() {
        btn_add_to_closet = rootView?.findViewById(R.id.btn_add_to_closet)
        btn_add_to_closet?.setTextColor(ContextCompat.getColor(requireContext(), R.color.advisor_grey))
        val border = ContextCompat.getDrawable(requireContext(), R.drawable.round_button)
        btn_add_to_closet?.background = border
    }

    override fun setSelectSizeButtonListenerNull() {

    }

    override fun setProductReviewText(mProductReviewSummary: ProductReviewsSummary) {

    }

    override fun hideLoadingDialog() {

    }

    override fun refreshLayout() {

    }

    override fun attachListenerToGallery(fullUrls: Array<String>) {

    }

    override fun hideAddToClosetButton() {

    }

    override fun showAddToClosetButton() {

    }

    override fun launchLogin() {

    }

    /**
     * The text id is ignored: having no SKU to show simply ends this screen.
     */
    override fun setShowNoSkuText(text: Int) {
        goToReturnThankYouScreen()
    }

    override fun hideShowNoSkuText() {

    }

    /**
     * Returns a new Button that is not attached to any view each time, so presenter changes to it
     * are never shown.
     */
    override fun getSelectSizeButton(): Button {
        return Button(context)
    }

    /**
     * Fetch errors only show a short toast; the screen stays where it is.
     */
    override fun showProductInfoFetchErrorMessage(message: String, errorType: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun addPFHFragment(
        returnedFavoriteGarment: ReturnedFavoriteGarment?,
        isChosenSize: Boolean?
    ) {

    }

    override fun getProductFragmentListener(): ProductFragment.IProductFragmentListener? {
        return null
    }

    override fun closeQCViewAfterAddToCloset(isSuccessful: Boolean) {

    }

    override fun setReviewText(mProductReviewSummary: ProductReviewsSummary) {

    }

    override fun getSourceScreenNameForSizeAdvisor(): String {
        return ""
    }

    override fun showReviews(
        productInfo: ProductInfo,
        productReviewsSummary: ProductReviewsSummary
    ) {

    }

    override fun setRating(finalRating: Float?) {

    }

    override fun makeProductReviewsVisible(
        toMakeVisible: Boolean,
        productInfo: ProductInfo,
        productReviewsSummary: ProductReviewsSummary
    ) {

    }

    override fun isProductReviewVisible(): Boolean {
        return false
    }

    override fun showProductGallery(
        mProductInfo: ProductInfo,
        mProductInfluenceBadges: List<ProductInfluencerBadgeDetails>
    ) {

    }

    override fun showProductDetails() {

    }

    override fun setProductTitle(productSearchTitle: String) {

    }

    override fun setProductDetails(productDetails: String) {

    }

    override fun setProductThumbnails(thumbnailUrls: Array<String>) {

    }

    /**
     * The brand is set in upper case, but the header is left INVISIBLE, so it keeps its space
     * without being shown.
     */
    override fun setHeadingText(productBrand: String) {
        requireView().findViewById<TextView>(R.id.header_textView).text = productBrand.uppercase()
        requireView().findViewById<TextView>(R.id.header_textView).visibility = View.INVISIBLE
    }

    override fun setRating(productInfo: ProductInfo) {

    }

    override fun disableAddToClosetButton() {
        btn_add_to_closet?.isEnabled = false
    }

    override fun enableAddToClosetButton() {
        btn_add_to_closet?.isEnabled = true
    }

    /**
     * The add-to-closet button is the only click target the presenter asks this screen to wire.
     */
    override fun attachClickListeners() {
        attachListenerToAddToClosetButton()
    }

    override fun makeIntent(): Intent {
        return Intent()
    }

    /**
     * requireView throws when there is no view; the null checks only guard a missing button id.
     */
    override fun enableSizeSelectionButton(toEnable: Boolean) {
        val button = requireView().findViewById<Button>(R.id.btn_add_to_closet)
        if(button!=null){
            button.isClickable = toEnable
        }
        if(button!=null) {
            button.isEnabled = toEnable
        }
    }

    /**
     * Shows the "added" state, then after 2000 ms on mHandler moves to the next screen; onDestroy
     * cancels the move if the fragment is destroyed first.
     */
    override fun goToThankYouPage() {
        btn_add_to_closet?.background = ContextCompat.getDrawable(requireContext(), R.drawable.add_to_closet_button_backgroud_selected)
        btn_add_to_closet?.setTextColor(Color.WHITE)
        btn_add_to_closet?.text = context?.getString(R.string.added_product)
        btn_add_to_closet?.alpha = 1f
        btn_add_to_closet?.isEnabled = false
        mHandler.postDelayed({ goToReturnThankYouScreen() }, 2000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A pending move to the thank-you screen would find no activity once the fragment is gone.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun updatePricingInfoForPFH(priceQuote: TTBQuote?) {

    }

    override fun setSizeBadgeLayout(influenceBadge: ProductInfluencerBadgeDetails) {

    }

    override fun getReviewStatisticsFromProductSummary(productReviewsSummary: ProductReviewsSummary?) {

    }

    override fun showInfluenceBadgeLayout() {

    }

    override fun setProductBadgeUIProperties(
        badgeRelativeLayout: RelativeLayout,
        rectangularTextViewInstance: TextView,
        text: String,
        rectangularBackground: Int,
        textColor: Int,
        font: Typeface,
        triangularTextViewInstance: TextView,
        triangularTextViewBackground: Int
    ) {

    }

    override fun initializeProductDetailsCta() {

    }

    override fun showRecommendationLayout() {

    }

    override fun hideRecommendationLayout() {

    }

    override fun setExclusiveProductBadgeLayout(influenceBadge: ProductInfluencerBadgeDetails?) {

    }

    override fun showImageLoadingDialog() {

    }

    override fun adjustPageToSizeSelector() {

    }

    override fun setRecommendationLayout(sku: String): ClosetRecommendationFragment? {
        return null
    }

    override fun setFirstFitReviewProductBadgeLayout(influenceBadge: ProductInfluencerBadgeDetails?) {

    }

    override fun highlightSelectSizeTextPFH() {

    }

    override fun setClosetButtonStateToPFH() {

    }

    override fun isProductDetailsVisible(): Boolean {
        return false
    }

    override fun makeProductDetailsVisible(toMakeVisible: Boolean) {

    }

    override fun disableSubscribeButton() {

    }

    override fun disableClosetingButtons() {

    }

    /**
     * onClick method for Add to Closet Button
     */
    private fun attachListenerToAddToClosetButton() {
        // Re-enables the button each time listeners are attached. The click handler disables it
        // before calling the presenter, so one tap sends one request.
        val mAddToClosetButton: Button = requireView().findViewById(R.id.btn_add_to_closet)
        mAddToClosetButton.isEnabled = true
        mAddToClosetButton.isClickable = true
        mAddToClosetButton.setOnClickListener {
            disableAddToClosetButton()
            mProductFragmentPresenter!!.onAddToClosetButtonClicked()
        }
    }

    /**
     * The key names must match the strings that onCreate reads.
     */
    companion object {
        const val ARG_SKU = "sku"
        const val ARG_PRODUCT_ID = "productId"
        const val ARG_USER_FEEDBACK = "user_feedback"

        /**
         * method to create a new instance of AlternateSizeFragment
         */
        @JvmStatic
        fun newInstance(sku: String, productId: Long, userFeedback: Int): AlternateSizeFragment {
            // Sets only sku, productId and user_feedback. The other arguments fall back to their
            // defaults, for example transition "" leads to the done fragment.
            val fragment = AlternateSizeFragment()
            val args = Bundle()
            args.putString(ARG_SKU, sku)
            args.putLong(ARG_PRODUCT_ID, productId)
            args.putInt(ARG_USER_FEEDBACK, userFeedback)
            fragment.arguments = args
            return fragment
        }
    }
}
