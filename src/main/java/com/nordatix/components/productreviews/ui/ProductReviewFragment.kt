/*
 * Shows a product's reviews in a collapsible section and routes taps to the write-review and
 * review-detail screens. The fragment reads ProductInfo and a ProductReviewsSummary from its
 * arguments, builds a view model keyed by product id in onCreateView, and wires that view model's
 * loading, review-list and report-status LiveData to the view in onViewCreated. The
 * expand/collapse state lives in a fragment field, so it outlives view recreation and is reapplied
 * at the end of onViewCreated. The host must call setReviewsHandler before the first non-null
 * review list arrives, because the adapter is built with that handler, and again after each view
 * recreation, since onDestroyView clears it.
 */
package com.nordatix.components.productreviews.ui

import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.contains
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nordatix.components.contracts.reviews.IReviewSectionUI
import com.nordatix.components.contracts.reviews.ReviewsHandler
import com.nordatix.components.productreviews.NordatixViewModelEvent
import com.nordatix.components.productreviews.R
import com.nordatix.components.productreviews.adapter.ProductReviewsAdapter
import com.nordatix.components.productreviews.objects.request.ProductReviewQuery
import com.nordatix.components.productreviews.objects.response.ProductReview
import com.nordatix.components.productreviews.viewmodel.ProductReviewViewModel
import platform.nordatix.com.businessentity.product.response.ProductInfo
import platform.nordatix.com.businessentity.product.response.ProductReviewsSummary
import platform.caastle.com.caastleinfa.NordatixServices
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.CustomEventBuilder
import platform.nordatix.com.caastleinfa.config.NordatixConfig

/**
 * Implements IReviewSectionUI so a host can expand, collapse and query the section, and obtain the
 * fragment itself through getFragment.
 */
class ProductReviewFragment : Fragment(), IReviewSectionUI {
    private var mLinearLayoutManager: LinearLayoutManager? = null
    private var mProgressBar: ProgressBar? = null
    private var mProductReviewsRecyclerView: RecyclerView? = null
    private var mProductReviewQueryParameters: ProductReviewQuery? = null
    private var mProductReviews: ArrayList<ProductReview>? = null
    lateinit var reviewViewModel: ProductReviewViewModel
    lateinit var eventLabel: String

    /**
     * style and color are filled in onViewCreated, from productStyle or from the first SKU, and
     * feed only the analytics label.
     */
    var style: String? = null
    var color: String? = null
    /**
     * Set from the BUNDLE_PRODUCT_NEW argument, which defaults to false when absent; it picks the
     * layout and decides whether show and hide also report to the view model.
     */
    var isProductQC = false

    /**
     * Kept on the fragment instance rather than the view, so a recreated view reopens in the same
     * state.
     */
    private var isReviewExpanded = false

    /**
     * Argument keys; BUNDLE_PRODUCT_REVIEW_SUMMARY is also reused as the key when passing the
     * summary on to the write-review screen.
     */
    companion object {
        var BUNDLE_PRODUCT_INFO = "PRODUCT_INFO"
        var BUNDLE_PRODUCT_REVIEW_SUMMARY = "PRODUCT_REVIEW_SUMMARY"
        var BUNDLE_PRODUCT_NEW = "PRODUCT_NEW"
        val PATH_PRODUCT_WRITE_REVIEW = "/write-review"
    }

    /**
     * Cleared in onDestroyView, so it is non-null only between setReviewsHandler and the end of
     * the current view.
     */
    private var reviewsHandler: ReviewsHandler? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the view model and its loaded list survive view recreation.
        val viewModelProvider = ViewModelProviders.of(this)
        val args = arguments!!
        val productInfo = args.getSerializable(BUNDLE_PRODUCT_INFO) as ProductInfo
        // The product id is the view model key, so one fragment instance keeps separate view
        // models for separate products.
        reviewViewModel = viewModelProvider[productInfo.productId.toString(), ProductReviewViewModel::class.java]
        isProductQC = requireArguments().getBoolean(BUNDLE_PRODUCT_NEW)
        return if (isProductQC) {
            inflater.inflate(R.layout.product_reviews_list_layout_new, container, false)
        } else {
            inflater.inflate(R.layout.product_reviews_list_layout, container, false)
        }
    }

    /**
     * For a summary with 12 reviews the text becomes the label followed by " (12)"; a null summary
     * or a zero count shows the label alone.
     */
    private fun setProductReviewText(productReviewsSummary: ProductReviewsSummary?, view: View) {
        val textView = view.findViewById<TextView>(R.id.tv_product_reviews)
        if (productReviewsSummary != null && productReviewsSummary.totalReviews > 0) {
            textView.text =
                getString(R.string.product_reviews_sentencecase) + " (${productReviewsSummary.totalReviews})"
        } else {
            textView.text = getString(R.string.product_reviews_sentencecase)
        }
    }

    private fun processDeepLinkingAction() {
        val action: String? = activity!!.intent.action

        if (action?.contains(PATH_PRODUCT_WRITE_REVIEW) == true) {

        }
    }

    /**
     * Steps run in order: init the view model, set up the list, derive the analytics label, bind
     * the click handlers, fetch if needed, observe, then reapply the expanded state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mProductReviews = ArrayList()
        val args = arguments!!
        val productInfo = args.getSerializable(BUNDLE_PRODUCT_INFO) as ProductInfo
        val productReviewsSummary: ProductReviewsSummary =
            args.getSerializable(BUNDLE_PRODUCT_REVIEW_SUMMARY) as ProductReviewsSummary
        mProductReviewsRecyclerView =
            view.findViewById(R.id.product_reviews_list)
        // Initialised before any observer is attached, so the observers see data for this product.
        reviewViewModel.init(productInfo, productReviewsSummary)

        mLinearLayoutManager = LinearLayoutManager(context)
        mLinearLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        mProductReviewsRecyclerView!!.layoutManager = mLinearLayoutManager
        // Nested scrolling stays off until the first review list arrives, where it is switched on.
        mProductReviewsRecyclerView!!.isNestedScrollingEnabled = false
        val size = Point()
        activity!!.windowManager.defaultDisplay.getSize(size)

        val mProductReviewsContainer =
            view.findViewById<RelativeLayout>(R.id.reviews_container)
        val mProductReviewsExpandToggleButton = view.findViewById<ImageView>(
            R.id.iv_product_reviews_toggle_btn
        )
        view.findViewById<View>(R.id.reviewCollapseDivider)
        // The product style is expected as "<style>-<color>"; otherwise fall back to the first SKU
        if (productInfo.productStyle != null &&
            productInfo.productStyle.split("-".toRegex()).dropLastWhile { it.isEmpty() }.size > 1
        ) {
            // "ABC1-BLK" gives style "ABC1" and color "BLK", and "ABC1-BLK-L" also gives "ABC1"
            // and "BLK" with the rest ignored. A trailing dash is dropped by dropLastWhile, so
            // "ABC1-" has one part and falls through to the SKU branch.
            style = productInfo.productStyle
                .split("-".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[0]
            color = productInfo.productStyle
                .split("-".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[1]
        } else if (productInfo.skus != null && productInfo.skus.size > 0) {
            // Only the first SKU is consulted; if neither branch applies, style and color keep
            // their earlier values.
            val sku = productInfo.skus[0]
            style = sku.variantStyle
            color = sku.variantColor
        }

        // With brand "Acme", style "ABC1" and color "BLK", the label is "brand=Acme, style=ABC1,
        // color=BLK"; a null part is written as "null" by string concatenation.
        eventLabel =
            "brand=" + productInfo.brand + ", style=" + style + ", color=" + color
        val productReviewsLayout: RelativeLayout =
            view.findViewById(R.id.rl_product_reviews)
        // Analytics goes out first, then the section toggles, and only then is the handler told,
        // so it receives the new expanded state.
        productReviewsLayout.setOnClickListener(View.OnClickListener {
            NordatixServices.getAnalyticsService().send(
                CustomEventBuilder()
                    .setEvent(
                        resources
                            .getString(R.string.analytics_open_screen_product),
                        resources
                            .getString(R.string.analytics_custom_event_action_tap_product_reviews),
                        eventLabel, null
                    ).build()
            )
            if (isReviewsVisible()) {
                hideReviews()
            } else {
                showReviews()
            }
            reviewsHandler?.onReviewSectionCliked(isReviewExpanded)
        })

        mProgressBar = view.findViewById(R.id.read_review_progress_bar)
        val writeNewReviewBtn: Button = view.findViewById(R.id.write_a_review)

        // A null loading value leaves the progress bar as it is.
        reviewViewModel.isLoading.observe(viewLifecycleOwner,object :Observer<Boolean>{
            override fun onChanged(loading: Boolean?) {
                if (loading!=null){
                    if (loading){
                        mProgressBar!!.visibility=View.VISIBLE
                    }else{
                        mProgressBar!!.visibility=View.GONE
                    }
                }
            }

        })

        writeNewReviewBtn.setOnClickListener {
            NordatixServices.getAnalyticsService().send(
                CustomEventBuilder()
                    .setEvent(
                        resources
                            .getString(R.string.analytics_open_screen_product),
                        resources
                            .getString(R.string.analytics_custom_event_action_tap_write_a_review),
                        eventLabel, null
                    ).build()
            )
            val bundle = Bundle()
            bundle.putSerializable(
                WriteAReviewFragment.BUNDLE_PRODUCT_INFO,
                productInfo
            )
            bundle.putSerializable(BUNDLE_PRODUCT_REVIEW_SUMMARY, productReviewsSummary)
            // The review destinations are merged into the current graph only when missing, because
            // navigating to an id the graph lacks throws IllegalArgumentException.
            if (!findNavController()
                    .graph.contains(R.id.writeAReviewFragment)
            ) {
                val graph = findNavController()
                    .navInflater.inflate(R.xml.product_reviews_navigation)
                findNavController()
                    .graph.addAll(graph)
            }
            findNavController().navigate(R.id.writeAReviewFragment, bundle)
        }
        // Only users whose status is "SUBSCRIBER" see the write-review button.
        if (NordatixConfig.getUserConfig().userStatus == "SUBSCRIBER") {
            writeNewReviewBtn.visibility = View.VISIBLE
        } else {
            writeNewReviewBtn.visibility = View.GONE
        }
        mProductReviewQueryParameters = ProductReviewQuery(productInfo.productId)
        // A list already held by the retained view model is reused instead of fetched again.
        if (reviewViewModel.mReviewList.value==null) {
            reviewViewModel.fetchReviews(false)
        }
        // The bar is shown unconditionally; the list observer hides it as soon as a non-null list
        // is delivered, which happens at once if the view model already holds one.
        mProgressBar!!.visibility = View.VISIBLE

        processDeepLinkingAction()
        reviewViewModel.mReviewList
            .observe(viewLifecycleOwner, object : Observer<List<ProductReview>> {
                override fun onChanged(productReviews: List<ProductReview>?) {
                    if (productReviews != null) {
                        mProgressBar!!.visibility = View.GONE
                        mProductReviewsRecyclerView!!.isNestedScrollingEnabled = true
                        mProductReviews = productReviews as ArrayList<ProductReview>
                        // The first delivery builds the adapter; later deliveries hand the new
                        // list to the existing adapter through listUpdate.
                        if (mProductReviewsRecyclerView!!.adapter == null) {
                            val productReviewsAdapter = ProductReviewsAdapter(
                                mProductReviews!!,
                                reviewsHandler!!,
                                reviewViewModel,
                                ReviewDetailsEventListener()
                            )
                            mProductReviewsRecyclerView!!.adapter = productReviewsAdapter
                        } else {
                            val adapter =
                                mProductReviewsRecyclerView!!.adapter
                            (adapter as ProductReviewsAdapter).listUpdate(productReviews)
                        }
                    }

                }

            })

        setProductReviewText(productReviewsSummary, view)
        // Each time scrolling settles, the completely visible range is reported for analytics.
        mProductReviewsRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    sendGAForProductReviewView(true)
                }
            }
        })

        reviewViewModel.reportStatusData
            .observe(viewLifecycleOwner, object : Observer<NordatixViewModelEvent<Int>> {
                override fun onChanged(event: NordatixViewModelEvent<Int>) {
                    // The event yields its index only once, so a recreated view does not refresh
                    // the same row again.
                    val index = event.getContentIfNotHandled()
                    if (index != null) {
                        // The index is used as an adapter position, so only that row rebinds.
                        mProductReviewsRecyclerView?.adapter?.notifyItemChanged(index)
                    }
                }
            })

        // On a first view isReviewExpanded is false, so the section starts collapsed, and for QC
        // products hideReviews also reports a collapse to the view model.
        if (isReviewsVisible()) {
            showReviews()
        } else {
            hideReviews()
        }
    }

    /**
     * The handler is dropped with the view; the host has to set it again before the next review
     * list is delivered.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        reviewsHandler = null
    }

    override fun setReviewsHandler(reviewsHandler: ReviewsHandler) {
        this.reviewsHandler = reviewsHandler
    }

    /**
     * The findFirst and findLast completely visible calls return RecyclerView.NO_POSITION (-1)
     * when no row is fully shown, and that value is passed through unchanged.
     */
    private fun sendGAForProductReviewView(isListLoaded: Boolean) {
        val firstVisibleItemPosition: Int = mLinearLayoutManager!!.findFirstCompletelyVisibleItemPosition()
        val lastVisibleItemPosition: Int = mLinearLayoutManager!!.findLastCompletelyVisibleItemPosition()
        Log.d(
            "mProductReviews",
            "checking @" + firstVisibleItemPosition + " - " + lastVisibleItemPosition + " with isListLoaded :" + isListLoaded
        )
        reviewViewModel.sendGAForProductReview(
            isListLoaded,
            firstVisibleItemPosition,
            lastVisibleItemPosition
        )
    }

    /**
     * Opens the detail screen with the bundle the adapter builds, first merging the review
     * destinations into the graph when they are missing.
     */
    inner class ReviewDetailsEventListener :
        ProductReviewsAdapter.IReviewDetailsTapEventListener {
        override fun onReviewDetailsTapped(bundle: Bundle) {
            if (!this@ProductReviewFragment.findNavController()
                    .graph.contains(R.id.productReviewsDetailFragment)
            ) {
                val graph = this@ProductReviewFragment.findNavController()
                    .navInflater.inflate(R.xml.product_reviews_navigation)
                this@ProductReviewFragment.findNavController()
                    .graph.addAll(graph)
            }
            this@ProductReviewFragment.findNavController().navigate(
                R.id.productReviewsDetailFragment,
                bundle
            )
        }
    }

    /**
     * Views are looked up on each call with safe calls, so with no view only the flag and the
     * view-model report change.
     */
    override fun showReviews() {
        if (isProductQC) {
            reviewViewModel.tapExpandReviewsSection()
        }
        val mProductReviewsContainer: RelativeLayout? = view?.findViewById(R.id.reviews_container)
        val mProductReviewsExpandToggleButton: ImageView? =
            view?.findViewById(R.id.iv_product_reviews_toggle_btn)
        val collapseDivide: View? = view?.findViewById(R.id.reviewCollapseDivider)

        mProductReviewsContainer?.visibility = View.VISIBLE
        mProductReviewsExpandToggleButton?.setImageResource(R.drawable.minus)
        collapseDivide?.visibility = View.GONE
        isReviewExpanded = true
    }

    /**
     * Mirrors showReviews: hides the container, shows the divider, switches the icon to plus and
     * clears the flag.
     */
    override fun hideReviews() {
        if (isProductQC) {
            reviewViewModel.tapCollapseReviewsSection()
        }
        val mProductReviewsContainer: RelativeLayout? = view?.findViewById(R.id.reviews_container)
        val mProductReviewsExpandToggleButton: ImageView? =
            view?.findViewById(R.id.iv_product_reviews_toggle_btn)
        val collapseDivide: View? = view?.findViewById(R.id.reviewCollapseDivider)

        mProductReviewsContainer?.visibility = View.GONE
        mProductReviewsExpandToggleButton?.setImageResource(R.drawable.plus)
        collapseDivide?.visibility = View.VISIBLE
        isReviewExpanded = false

    }

    override fun isReviewsVisible(): Boolean {
        return isReviewExpanded
    }

    override fun getFragment(): Fragment {
        return this
    }

}
