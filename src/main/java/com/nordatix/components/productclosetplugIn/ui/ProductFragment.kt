/*
 * A product detail page that loads one product through a shared view model and lets the user pick
 * a size and add it to their box. Arguments pass first through handleDeepLinkIntent, or else
 * through the ARG_ keys, to set the view model's id or handle before load() runs. Each productInfo
 * emission then builds the page, the size chart and the review section. Size choice, the
 * add-to-box button state and dialog requests all go through the view model's LiveData, which the
 * observers in onViewCreated turn into view changes. onStop clears the selection and button state,
 * so a return to the page starts fresh.
 */
package com.nordatix.components.productclosetplugin.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.nordatix.components.contracts.ComponentManager
import com.nordatix.components.contracts.core.handlers.IScreenNavigationHandler
import com.nordatix.components.contracts.productCloset.AddClosetHandler
import com.nordatix.components.contracts.reviews.IReviewSectionUI
import com.nordatix.components.contracts.reviews.ReviewsHandler
import com.nordatix.components.productclosetplugIn.R
import com.nordatix.components.productclosetplugin.NordatixViewModelEvent
import com.nordatix.components.productclosetplugin.ProductObjectsFactory
import com.nordatix.components.productclosetplugin.ProductQCAdapter
import com.nordatix.components.productclosetplugin.ProductViewModel
import com.nordatix.components.productclosetplugin.data.CustomDialogResponse
import com.nordatix.components.productclosetplugin.sizeguide.sizechart.SizeChartDBCFragment
import com.nordatix.components.productclosetplugin.utils.AtHomeProductRatingBar
import com.nordatix.components.productclosetplugin.utils.ProductAlertDialog

import platform.nordatix.com.businessentity.collection.MatchedProductsItem
import platform.nordatix.com.businessentity.product.response.ProductInfo

import unnamed.AddToClosetButtonState

/**
 * Product detail screen shown over a collection. It loads the product through an activity-scoped
 * view model, drives size selection and add-to-box through addClosetHandler, and embeds the size
 * chart and review fragments when a review component is registered. A page the fragment manager
 * re-creates (rotation, process restore) has no addClosetHandler, and its add to box does nothing.
 */
class ProductFragment(var addClosetHandler: AddClosetHandler? = null) : Fragment(), IScreenNavigationHandler {
    /**
     * Assigned only in updateUI, so reading it before the first non-null productInfo throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: ProductQCAdapter
    /**
     * The activity-scoped provider is keyed by the product id as text, so every fragment in the
     * activity with the same id shares one view model. For example, id 42 gives key "42". A deep
     * link without ARG_PRODUCT_ID gives 0 from getLong, so the key is "0".
     */
    val productViewModel: ProductViewModel by lazy {
        ProductObjectsFactory.INSTANCE.getViewModelProvider(activity as FragmentActivity)
            .get(requireArguments().getLong(ARG_PRODUCT_ID).toString(), ProductViewModel::class.java)
    }

    val productSizeSelectorDialog = ProductSizeSelectorDialog()
    /**
     * Set only on the non-deep-link path of onViewCreated; the deep-link path posts null to the
     * view model instead.
     */
    private var collectionHandle: String? = null

    /**
     * The next four fields feed only addToBoxEvent and are written by the selectedSkuIndex
     * observer. The recommended-size flags and isSizeAdvisorUsed are only ever set to true here,
     * so they stay true after a later non-advised pick.
     */
    var selectedSize: String = ""
    var recommendedSize: String = ""
    var isRecommendedSizeSelected: Boolean = false
    var isSizeAdvisorUsed: Boolean = false
    /**
     * Taken from the "product" argument; supplies images, review count, rating, available sizes
     * and style colour.
     */
    lateinit var dbcProductInfo :MatchedProductsItem
    /**
     * Public, and read only by addToBoxEvent; nothing in this class sets it, so it stays false
     * unless a caller changes it.
     */
    var isSegmentedCollection: Boolean = false
    /**
     * This flag and the next one are set by handleDeepLinkIntent from the handle's second path
     * segment. They are read once, when the review section is first created.
     */
    private var launchReviews = false
    private var launchWriteAReview = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.product_fragment_qc, container, false)

    /**
     * The view model is created lazily at its first use inside handleDeepLinkIntent, so the
     * arguments must already be attached at that point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // True means handleDeepLinkIntent has already written productId or productHandle, so only
        // loading is left.
        if (handleDeepLinkIntent()) {
            productViewModel.load()
            productViewModel.collectionHandle.postValue(null)
        } else {
            // Fallback path: the product comes from the ARG_ keys, and arguments!! throws if the
            // fragment has no arguments.
            productViewModel.productId = arguments!!.getLong(ARG_PRODUCT_ID)
            productViewModel.productHandle = arguments!!.getString(ARG_PRODUCT_HANDLE)
            collectionHandle = arguments!!.getString(COLLECTION_HANDLE)

            productViewModel.load()
            productViewModel.collectionHandle.postValue(collectionHandle)
        }
        // Both paths require a MatchedProductsItem under "product"; the cast throws if it is
        // absent or of another type. The view model, where add to box and the size advisor read
        // it, holds it otherwise only if the quick view set it before.
        dbcProductInfo = requireArguments().getSerializable("product") as MatchedProductsItem
        productViewModel.dbcProductInfo = dbcProductInfo
        // The spinner stays up until the productInfo observer either fills the page or shows the
        // error text.
        view.findViewById<ProgressBar>(R.id.progress_bar).isVisible = true

        // The answer arrives later through advisedSize, which is observed at the end of this
        // method.
        productViewModel.getNewAutoAdvisedSize("DBC_Product","DBC_Product")

        // A null value switches to the error text. A non-null value adds the size chart, fills the
        // views, then adds the reviews, whose builders read productInfo.value!!, which is non-null
        // at that point.
        productViewModel.productInfo.observe(viewLifecycleOwner) {
            if (it == null) {
                view.findViewById<ProgressBar>(R.id.progress_bar).isVisible = false
                view.findViewById<TextView>(R.id.tv_error).isVisible = true
            } else {
                applySizeChartComponent()

                updateUI(it.getProductInfo())
                applyReviewsComponent()
            }
        }
        // Captured before observing because LiveData delivers its current value to a new observer.
        // That first delivery equals the captured value and sends no analytics. Only real changes
        // report, e.g. false then a tap giving true calls tapExpandProductDetailsSection once.
        var lastDetailsVisible = productViewModel.isProductDetailsVisible.value
        productViewModel.isProductDetailsVisible.observe(viewLifecycleOwner){
            if(it== true){
                if (lastDetailsVisible != it) productViewModel.tapExpandProductDetailsSection()
                view.findViewById<TextView>(R.id.tv_product_details).isVisible=true
                view.findViewById<ImageView>(R.id.iv_product_details_toggle_btn).setImageResource(R.drawable.minus)
            }else if(it==false){
                if (lastDetailsVisible != it) productViewModel.tapCollapseProductDetailsSection()
                view.findViewById<TextView>(R.id.tv_product_details).isVisible=false
                view.findViewById<ImageView>(R.id.iv_product_details_toggle_btn).setImageResource(R.drawable.plus)
            }
            view.findViewById<TextView>(R.id.tv_product_details).isVisible=it
            lastDetailsVisible = it
        }

        // A horizontal swipe on the root closes the page through navigateToCollection.
        requireView().findViewById<RelativeLayout>(R.id.rl_root_view).setOnTouchListener(object : View.OnTouchListener {

            private var startX = 0f
            private var startY = 0f
            private var isSwiping = false

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Capture initial touch coordinates
                        startX = event.x
                        startY = event.y
                        // Each new gesture re-arms the swipe so that it can fire again.
                        isSwiping = false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val deltaX = event.x - startX
                        val deltaY = event.y - startY

                        // The horizontal move must beat the vertical one and exceed
                        // SWIPE_THRESHOLD pixels. For example, dx 120 and dy 30 triggers, while dx
                        // 80 does not. isSwiping makes it fire once per gesture.
                        if (!isSwiping && Math.abs(deltaX) > Math.abs(deltaY) && Math.abs(deltaX) > SWIPE_THRESHOLD) {
                            isSwiping = true
                            navigateToCollection()
                            // Only the move that starts the swipe returns true; every other event
                            // returns false.
                            return true
                        }
                    }
                }
                return false
            }
        })
        // This listener and the select-size button open the same bottom sheet and differ only in
        // the analytics event. rtpAvailableSizes!! throws if the product has no size list. The
        // chosen size returns through the view model.
        requireView().findViewById<ConstraintLayout>(R.id.cl_sector_product).setOnClickListener {
            val customEventButtonTap = getString(
                R.string.analytics_custom_event_action_collection_tap_product_size_dropdown)
            productViewModel.tapQCSizeDropdownEvent(customEventButtonTap)
            ProductSizeSelectorBottomSheet(dbcProductInfo.rtpAvailableSizes!!, productViewModel, false).show(childFragmentManager, "tag")
        }
        requireView().findViewById<Button>(R.id.btn_select_size_product).setOnClickListener {
            val customEventButtonTap = getString(
                R.string.analytics_custom_event_action_collection_tap_product_select_size_button)
            productViewModel.tapQCSelectSizeButtonDropdownEvent(customEventButtonTap)
            ProductSizeSelectorBottomSheet(dbcProductInfo.rtpAvailableSizes!!, productViewModel, false).show(childFragmentManager, "tag")
        }

        // A fling with any non-zero horizontal velocity is reported as an image swipe and returns
        // true, which tells RecyclerView the fling is handled. A zero velocityX, or no
        // LinearLayoutManager yet (it is set in updateUI), returns false.
        requireView().findViewById<RecyclerView>(R.id.product_view).setOnFlingListener(object : RecyclerView.OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                val layoutManager = requireView().findViewById<RecyclerView>(R.id.product_view).layoutManager as? LinearLayoutManager
                if (layoutManager != null) {
                    val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                    val totalItemCount = requireView().findViewById<RecyclerView>(R.id.product_view).adapter?.itemCount
                    if (velocityX > 0) {
                        // This is a right swipe
                        productViewModel.swipeProductImageRight()
                        return true
                    } else if (velocityX < 0) {
                        // This is a left swipe
                        productViewModel.swipeProductImageLeft()
                        return true
                    }
                }
                return false
            }
        })
        // The click only toggles state in the view model; the isProductDetailsVisible observer
        // above updates the views.
        view.findViewById<View>(R.id.rl_product_details).setOnClickListener {
            productViewModel.onProductDetailsClicked()
        }
        // This goes through the navigation graph, whereas onBackPressed and swipes remove the
        // fragment by tag.
        requireView().findViewById<ImageView>(R.id.product_page_back_icon).setOnClickListener {
            productViewModel.onProductPageBackIconTapped()
            findNavController().navigateUp()
        }

        // Each wrapped event is checked with hasBeenHandled before its content is read. The dialog
        // is picked by comparing resource ids, first on the title and then on subText1.
        productViewModel.toShowDialog.observe(viewLifecycleOwner, Observer {
            if (!it.hasBeenHandled) {
                val dialogResponse = it.getContentIfNotHandled()!!
                // Availability-window dialog: titles, texts and both actions come straight from
                // the response, and each button dismisses before running its action.
                if(dialogResponse.title!! == R.string.expedite_feature_availability_window_expired_dialog_title) {
                    ProductAlertDialog.Builder(requireContext())
                        .setTitle(dialogResponse.title!!)
                        .setMessage(dialogResponse.subText1!!)
                        .setAction1(
                            dialogResponse.cta1Text!!,
                            object : ProductAlertDialog.NordatixAlertDialogActionListener {
                                override fun onActionButtonClicked(
                                    actionIndex: Int,
                                    alertDialog: ProductAlertDialog
                                ) {
                                    alertDialog.dismiss()
                                    dialogResponse.cta1Action.invoke()
                                }
                            })
                        .setAction2(
                            dialogResponse.cta2Text!!,
                            object : ProductAlertDialog.NordatixAlertDialogActionListener {
                                override fun onActionButtonClicked(
                                    actionIndex: Int,
                                    alertDialog: ProductAlertDialog
                                ) {
                                    alertDialog.dismiss()
                                    dialogResponse.cta2Action.invoke()
                                }
                            }).show()
                }
                else if(dialogResponse.subText1!! == R.string.expedite_generic_something_went_wrong_error_dialog_sub_text) {
                    ProductAlertDialog.Builder(requireContext())
                        .setTitle(requireContext().resources.getString(R.string.expedite_generic_error_dialog_title))
                        .setMessage(resources.getString(R.string.expedite_generic_something_went_wrong_error_dialog_sub_text))
                        .setAction2(
                            resources.getString(R.string.expedite_generic_error_dialog_cta1),
                            object : ProductAlertDialog.NordatixAlertDialogActionListener {
                                override fun onActionButtonClicked(
                                    actionIndex: Int,
                                    alertDialog: ProductAlertDialog
                                ) {
                                    val error =
                                        if (productViewModel.reserveSkuResponse.value?.second != null) {
                                            productViewModel.reserveSkuResponse.value?.second!!.status.statusCode
                                        } else {
                                            ""
                                        }
                                    alertDialog.dismiss()

                                }
                            }).show()
                }
                else if(dialogResponse.subText1!! == R.string.blank){
                    productViewModel.sendNonInteractiveEventWhenSysDartError("error = reservation failure,source = Product")
                    ProductAlertDialog.Builder(requireContext())
                        .setTitle(dialogResponse.title!!)
                        .setAction1(
                            requireContext().resources.getString(dialogResponse.cta1Text!!),
                            object : ProductAlertDialog.NordatixAlertDialogActionListener {
                                override fun onActionButtonClicked(
                                    actionIndex: Int,
                                    alertDialog: ProductAlertDialog
                                ) {
                                    // The first button acts only for the item-not-available title
                                    // and otherwise does nothing.
                                    if (dialogResponse.title!! == R.string.dbc_item_not_available) {
                                        productViewModel.tapViewAvailableStylesButton()
                                        alertDialog.dismiss()
                                        // The handler is called with an empty SKU. Its result is
                                        // observed with an empty observer and ignored, and then
                                        // the page closes.
                                        addClosetHandler?.onClosetButtonClick("", true)
                                            ?.observe(viewLifecycleOwner) { }
                                        navigateToCollection()
                                    }
                                }
                            })
                        .setAction4(
                            requireContext().resources.getString(dialogResponse.cta2Text!!),
                            object : ProductAlertDialog.NordatixAlertDialogActionListener {
                                override fun onActionButtonClicked(
                                    actionIndex: Int,
                                    alertDialog: ProductAlertDialog
                                ) {
                                    dialogResponse.title!!
                                    // Dismisses only, so the user stays on the page to pick a
                                    // different size.
                                    productViewModel.tapTryAnotherSizeButton()

                                    alertDialog.dismiss()
                                }
                            }).show()
                }
            }
        })
        // The SKU is the first style colour plus the size label shown on screen, e.g. "AB12" and
        // "M" give "AB12-M".
        requireView().findViewById<TextView>(R.id.tv_add_to_box).setOnClickListener {
            val selectedSku = productViewModel.dbcProductInfo.styleColors?.get(0)+"-"+requireView().findViewById<TextView>(R.id.tv_selected_product).text.toString()
            // With no handler, as on a re-created page, the click returns before any state
            // changes.
            val activityResult = (addClosetHandler ?: return@setOnClickListener).onClosetButtonClick(
                selectedSku,
                true)
            // Every click adds a new observer. An empty result is skipped. "0" logs success and
            // any other value logs failure. "3" resets the button and asks for the unavailable
            // dialog; any other non-empty value marks the button added and closes the page. For
            // example, "5" logs failure yet still closes.
            activityResult.observe(viewLifecycleOwner) {
                if(!it.equals("")) {
                    if(it!=null&&it=="0"){
                        addToBoxEvent("sucess",selectedSku)
                    }
                    else{
                        addToBoxEvent("failure",selectedSku)
                    }
                    if(it!=null&&it=="3"){
                        productViewModel.addToClosetButtonState.setValue(
                            AddToClosetButtonState.DEFAULT
                        )
                        productViewModel.toShowDialog.postValue(
                            NordatixViewModelEvent(
                                CustomDialogResponse(
                                    R.string.dbc_item_not_available,
                                    R.string.blank,
                                    null,
                                    R.string.dbc_view_more_available_style,
                                    R.string.dbc_try_another_size
                                )
                            )
                        )
                    }else{
                        productViewModel.addToClosetButtonState.setValue(
                            AddToClosetButtonState.ADDED
                        )
                        // After 200 ms it runs the same removal steps as navigateToCollection, so
                        // the fragment must still be in fragmentManager under the tag "product".
                        Handler(Looper.getMainLooper())
                            .postDelayed({
                                parentFragment?.childFragmentManager?.popBackStack()
                                val fragment = fragmentManager!!.findFragmentByTag("product")!!
                                fragmentManager!!.beginTransaction().remove(fragment).commit()
                            }, 200)
                    }

                }
            }
            // postValue applies IN_PROGRESS on a later main-thread pass, not inside this click
            // handler.
            productViewModel.addToClosetButtonState.postValue(AddToClosetButtonState.IN_PROGRESS)
        }

        // The single place where button state becomes visible; every setValue or postValue of the
        // state ends up here.
        productViewModel.addToClosetButtonState.observe(viewLifecycleOwner) {
            val addToClosetButton = requireView().findViewById<TextView>(R.id.tv_add_to_box)
            val done = requireView().findViewById<ImageView>(R.id.iv_check)
            val progressBar= requireView().findViewById<ProgressBar>(R.id.dbc_progressBar)

            updateAddToClosetButtonState(addToClosetButton,done,progressBar,it)
        }
        // The values are size labels: they are compared with advisedSize's second value and
        // written into tv_selected_product, which add to box reads. Matching the advised size also
        // shows the suggestion tag and sets the recommended flags. A null value, as posted by
        // onStop, changes nothing.
        productViewModel.selectedSkuIndex.observe(viewLifecycleOwner){
            if(it != null && it == productViewModel.advisedSize.value?.second){
                requireView().findViewById<LinearLayout>(R.id.ll_selector_product).isVisible=true
                this.recommendedSize=it
                this.selectedSize=it
                this.isSizeAdvisorUsed = true
                isRecommendedSizeSelected=true
                requireView().findViewById<TextView>(R.id.tv_selected_product).text=it
                requireView().findViewById<TextView>(R.id.tv_suggested_product).isVisible=true
                requireView().findViewById<Button>(R.id.btn_select_size_product).isVisible=false
            }else if(it != null){
                requireView().findViewById<LinearLayout>(R.id.ll_selector_product).isVisible=true
                this.selectedSize=it
                requireView().findViewById<TextView>(R.id.tv_selected_product).text=it
                requireView().findViewById<TextView>(R.id.tv_suggested_product).isVisible=false
                requireView().findViewById<Button>(R.id.btn_select_size_product).isVisible=false
            }
        }

        // Any reserve response, whatever its content, shows the button as added.
        productViewModel.reserveResponse.observe(viewLifecycleOwner) {
            productViewModel.addToClosetButtonState.setValue(
                AddToClosetButtonState.ADDED
            )
        }

        // Preselects the advised size only while the user has not picked one, so a later advice
        // update never overrides a manual choice.
        productViewModel.advisedSize.observe(viewLifecycleOwner) { advisedSize ->

            if(productViewModel.selectedSkuIndex.value==null){
                productViewModel.onSizeSelected(advisedSize.second, true,false)}
        }
    }
    /**
     * Checks in order: plain handle, plain id, then the two parts of a "/reviews" or
     * "/write-review" handle, and sets the first one found on the view model. For example,
     * "123/reviews" sets productId 123 and launchReviews. It returns false only when none applies.
     */
    private fun handleDeepLinkIntent(): Boolean {
        var productId = 0L
        var productHandle: String? = null
        var productHandleOrId: String? = null
        var productIdOrHandle: Long = 0

        val args = arguments
        if (args != null) {
            // The match is against the product_handle value, which must contain "/reviews" or
            // "/write-review" to select this path.
            val deepLinkHandle = args.getString("product_handle")
            if (deepLinkHandle != null && (deepLinkHandle.contains("/reviews") || deepLinkHandle.contains("/write-review"))){
                // Deep link handle has the form "<id or handle>/<reviews or write-review>"
                val productHandleOrIdParts = args.getString("product_handle")!!.split("/")
                if(productHandleOrIdParts[0].toLongOrNull() != null){
                    productIdOrHandle = productHandleOrIdParts[0].toLong()
                }else{
                    productHandleOrId = productHandleOrIdParts[0]
                }
                // Only an exact second segment "reviews" opens the review list. Any other, such as
                // in "x/y/reviews", sets launchWriteAReview.
                if(productHandleOrIdParts[1] == "reviews"){
                    launchReviews = true
                }else{
                    launchWriteAReview = true
                }

            } else {
                // These keys are the literal "product_id" and "product_handle", not the ARG_
                // constants. Any other non-null product_handle therefore takes the first branch
                // below and returns true.
                productId = args.getLong("product_id", 0)
                productHandle = args.getString("product_handle")
            }
        }

        // The return inside the inline apply leaves handleDeepLinkIntent itself, not just the
        // lambda.
        productHandle?.apply {
            productViewModel.productHandle = this
            return true
        }

        if (productId > 0) {
            productViewModel.productId = productId
            return true
        }

        productHandleOrId?.apply {
            productViewModel.productHandle = this
            return true
        }

        if (productIdOrHandle > 0) {
            productViewModel.productId = productIdOrHandle
            return true
        }

        return false
    }
    /**
     * Maps the state onto the label, enabled and activated flags and the iv_check image, which
     * holds the animated loader while in progress and a check mark once added. The progress bar is
     * hidden in all three handled states. Any other state leaves the views unchanged.
     */
    private fun updateAddToClosetButtonState(addToClosetButton: TextView, done: ImageView,progressBar: ProgressBar, addedToClosetStatus: AddToClosetButtonState) {
        when (addedToClosetStatus) {
            AddToClosetButtonState.DEFAULT -> {
                addToClosetButton.isEnabled = true
                addToClosetButton.isActivated = false
                addToClosetButton.setText(R.string.product_add_to_my_box)
                progressBar.visibility = View.GONE
                done.visibility = View.GONE
            }
            AddToClosetButtonState.IN_PROGRESS -> {
                addToClosetButton.isEnabled = false
                addToClosetButton.isActivated = true
                addToClosetButton.setText(R.string.product_button_adding_to_closet)
                progressBar.visibility = View.GONE
                done.visibility = View.VISIBLE
                Glide.with(requireContext())
                    .load(R.drawable.loader)
                    .into(done)
            }
            AddToClosetButtonState.ADDED -> {
                addToClosetButton.isEnabled = false
                addToClosetButton.isActivated = true
                progressBar.visibility = View.GONE
                done.visibility = View.VISIBLE
                addToClosetButton.setText(R.string.product_button_added_to_closet)
                Glide.with(requireContext())
                    .load(R.drawable.ic_baseline_check_24)
                    .into(done)
            }
            else -> {}
        }
    }

    /**
     * Builds one comma-separated key=value string. The size fields come from the selectedSkuIndex
     * observer and the brand and handle from the view model's dbcProductInfo. For example, status
     * "failure" with SKU "AB12-M" yields "status=failure, GBEventStatus=failure, …, sku=AB12-M,
     * …".
     */
    fun addToBoxEvent(status:String,sku:String){
        val eventString = ("status=$status, GBEventStatus=$status,isQC = false, saUsed=$isSizeAdvisorUsed, sku=$sku, brand=${productViewModel.dbcProductInfo.brand}, productHandle=${productViewModel.dbcProductInfo.handle},"
                ) + " collectionHandle=${productViewModel.collectionProductHandle}," +
                " GBCollectionHandle=${productViewModel.collectionProductHandle}," + " isSegmentedCollection=$isSegmentedCollection,wasRecommendedSizeSelected=$isRecommendedSizeSelected," + " GBRecommendedSizeStatus=$isRecommendedSizeSelected," +
                " recommendedSize=${recommendedSize}, selectedSize=${selectedSize}, recAlgoName = content, fromRec = false, recSourcePage = Dart Collection"
        productViewModel.sendCustomEventForAddToBoX(eventString)
    }
    /**
     * Runs on every non-null productInfo, but only when a review component is registered. The tag
     * lookup in childFragmentManager keeps a single chart, also after the view is re-created.
     * Later calls only make the container visible.
     */
    private fun applySizeChartComponent() {
        val component = ComponentManager.reviewComponent
        if (component != null) {
            val fragmentManager = childFragmentManager
            var productSizeFragment: Fragment? = fragmentManager.findFragmentByTag("ProductSizeFragment")
            if (productSizeFragment == null) {
                val container = requireView().findViewById<FrameLayout>(R.id.product_size_chart_container)
                productSizeFragment = SizeChartDBCFragment()
                val bundle = Bundle().apply {
                    putSerializable(BUNDLE_EXTRA_PRODUCT_INFO, productViewModel.productInfo.value!!.getProductInfo())
                }
                productSizeFragment.arguments = bundle
                fragmentManager.beginTransaction().replace(R.id.product_size_chart_container, productSizeFragment, "ProductSizeFragment").commit()
            } else {
                (requireView().findViewById<FrameLayout>(R.id.product_size_chart_container)).isVisible = true
                val container = requireView().findViewById<FrameLayout>(R.id.product_size_chart_container)
                val sizeFragement = productSizeFragment as SizeChartDBCFragment

                container.setOnClickListener {

                }
            }
            (requireView().findViewById<FrameLayout>(R.id.product_size_chart_container)).isVisible = true
        }
    }

    /**
     * The first call creates the review section through the component, then wires the count link
     * and any pending deep link. Later calls, or a section restored by the child fragment manager,
     * log a review link click, scroll to the section and attach a handler bound to this view's
     * container.
     */
    private fun applyReviewsComponent() {
        val component = ComponentManager.reviewComponent
        if (component != null) {
            val fragmentManager = childFragmentManager
            val reviewSectionFragment: Fragment? = fragmentManager.findFragmentByTag("ProductReviewFragment")
            if (reviewSectionFragment == null) {
                val container = requireView().findViewById<FrameLayout>(R.id.product_reviews_container)
                val reviewSectionUI = component.getReviewSectionUI(
                    context!!,
                    productViewModel.productInfo.value!!.getProductInfo(),
                    productViewModel.productInfo.value!!.getReviewInfo(),
                    object : ReviewsHandler {
                        // The scroll is posted to the scroll view so that it runs after pending
                        // layout, once the container has its position.
                        override fun onReviewSectionCliked(isOpen: Boolean) {
                            (requireView().findViewById<NestedScrollView>(R.id.scroll_view)).post {
                                (requireView().findViewById<NestedScrollView>(R.id.scroll_view)).smoothScrollTo(
                                    container.x.toInt(),
                                    container.y.toInt()
                                )
                            }
                        }

                    },
                    true
                )
                fragmentManager.beginTransaction().replace(R.id.product_reviews_container, reviewSectionUI.getFragment(), "ProductReviewFragment").commit()
                applyReviewCountComponentIfAvailable(reviewSectionUI)
                handleProductReviewsDeepLink(reviewSectionUI)
            } else {
                val container = requireView().findViewById<FrameLayout>(R.id.product_reviews_container)
                val reviewSectionExpandFragment = reviewSectionFragment as IReviewSectionUI
                productViewModel.onReviewLinkClicked()
                requireView().findViewById<NestedScrollView>(R.id.scroll_view).post {
                    requireView().findViewById<NestedScrollView>(R.id.scroll_view).smoothScrollTo(container.x.toInt(), container.y.toInt())
                }
                val reviewsHandlerObject = object : ReviewsHandler {
                    override fun onReviewSectionCliked(isOpen: Boolean) {
                        (requireView().findViewById<NestedScrollView>(R.id.scroll_view)).post {
                            (requireView().findViewById<NestedScrollView>(R.id.scroll_view)).smoothScrollTo(
                                container.x.toInt(),
                                container.y.toInt()
                            )
                        }
                    }

                }
                reviewSectionExpandFragment.setReviewsHandler(reviewsHandlerObject)
            }

            (requireView().findViewById<FrameLayout>(R.id.product_reviews_container)).isVisible = true
        }
    }

    /**
     * Review-list links wait 1000 ms, then post to the fragment view before opening and scrolling.
     * If the view is gone by then, nothing happens. Write-review links go straight to the
     * component's write-review screen.
     */
    private fun handleProductReviewsDeepLink(reviewSectionFragment: IReviewSectionUI) {
        if(launchReviews){
            Handler().postDelayed({
                var drawerHandler = view
                drawerHandler?.let {
                    drawerHandler.post {
                        val container = requireView().findViewById<FrameLayout>(R.id.product_reviews_container)
                        reviewSectionFragment.showReviews()
                        requireView().findViewById<NestedScrollView>(R.id.scroll_view).post {
                            requireView().findViewById<NestedScrollView>(R.id.scroll_view).smoothScrollTo(
                                container.x.toInt(),
                                container.y.toInt()
                            )
                        }
                    }
                }
            }, 1000)
        }else if(launchWriteAReview){
            val reviewComponent = ComponentManager.reviewComponent
            if (reviewComponent != null){
                reviewComponent.launchWriteReview(
                    findNavController(),
                    productViewModel.productInfo.value!!.getProductInfo(),
                    productViewModel.productInfo.value!!.getReviewInfo()
                )
            }
        }
    }

    /**
     * Makes the review count label scroll to the review section and log the tap.
     */
    private fun applyReviewCountComponentIfAvailable(reviewSection: IReviewSectionUI) {
        val component = ComponentManager.reviewComponent
        if (component != null) {
            component.getReviewComponentFragment(
                context!!,
                productViewModel.productInfo.value!!.getProductInfo(),
                productViewModel.productInfo.value!!.getReviewInfo(),
                object : ReviewsHandler {
                    override fun onReviewSectionCliked(isOpen: Boolean) {
                    }
                }
            )
            val container = requireView().findViewById<FrameLayout>(R.id.product_reviews_container)
            requireView().findViewById<TextView>(R.id.collection_product_reviews).setOnClickListener {
                productViewModel.onReviewLinkClicked()
                requireView().findViewById<NestedScrollView>(R.id.scroll_view).post {
                    requireView().findViewById<NestedScrollView>(R.id.scroll_view).smoothScrollTo(container.x.toInt(), container.y.toInt())
                }
            }
        }
    }

    /**
     * Images and the review summary come from dbcProductInfo, while brand, title and description
     * come from the loaded ProductInfo.
     */
    private fun updateUI(
        productInfo: ProductInfo
    ) {
        (requireView().findViewById<View>(R.id.scroll_view)).isVisible = true
        (requireView().findViewById<RecyclerView>(R.id.product_view)).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        val arrImageUrls = ArrayList<String>()
        // The list holds the first featured image followed by every additional one, e.g. featured
        // [a, b] and additional [c] give [a, c].
        if (dbcProductInfo.featuredImgUrls != null) arrImageUrls.add(dbcProductInfo.featuredImgUrls!!.get(0).toString())
        if(dbcProductInfo.additionalImgUrls != null){
            for (url in dbcProductInfo.additionalImgUrls!!) {
                arrImageUrls.add(url!!)
            }
        }

        adapter = ProductQCAdapter(requireContext(), arrImageUrls,true)
        (requireView().findViewById<RecyclerView>(R.id.product_view)).adapter = adapter


        (requireView().findViewById<TextView>(R.id.product_page_brand_name)).text = productInfo.getBrand()
        (requireView().findViewById<TextView>(R.id.product_page_product_name)).text = productInfo.getTitle()

        with(productInfo) {
            if (!getProductBodyDescription().isNullOrEmpty()) {
                (requireView().findViewById<TextView>(R.id.tv_product_details)).text =
                    Html.fromHtml(getProductBodyDescription())
            }
        }
        (requireView().findViewById<ProgressBar>(R.id.progress_bar)).isVisible = false

        // numberOfReviews!! throws if the count is missing. A count above zero also requires
        // avgRating, through the !! below.
        if (dbcProductInfo.numberOfReviews!!> 0) {
            // For a count of 1, the label drops every lowercase "s" from the plural string. For
            // example, 12 gives "12 " followed by the full plural string.
            val reviewsToString = if (dbcProductInfo.numberOfReviews!! > 1) "${dbcProductInfo.numberOfReviews} ${requireContext().resources.getString(
                R.string.product_collection_reviews)}"
            else if (dbcProductInfo.numberOfReviews!! == 1) "1 ${
                requireContext().resources.getString(R.string.product_collection_reviews).replace("s","")
            }"
            else ""
            val spanString = SpannableString(reviewsToString)
            spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
            (requireView().findViewById<TextView>(R.id.collection_product_reviews)).text = spanString
            val rating = dbcProductInfo.avgRating?.toFloat()!!
            val productRatingBar = requireView().findViewById<AtHomeProductRatingBar>(R.id.collection_product_rating_bar)
            productRatingBar.setRating(rating)
            requireView().findViewById<LinearLayout>(R.id.expanded_review_layout).isVisible = true
        } else {
            requireView().findViewById<LinearLayout>(R.id.expanded_review_layout).isVisible = false
        }
    }

    /**
     * Clears the shared view model's selection and button state. Any other screen using the same
     * product id key sees the reset too.
     */
    override fun onStop() {
        super.onStop()
        productViewModel.selectedSkuIndex.postValue(null)
        productViewModel.addToClosetButtonState.setValue(
            AddToClosetButtonState.DEFAULT
        )
    }

    /**
     * Pops the parent's child back stack, then removes the fragment tagged "product" from this
     * fragment's manager. The !! throws if that tag is not found.
     */
    fun navigateToCollection(){
        parentFragment?.childFragmentManager?.popBackStack()
        val fragment = fragmentManager!!.findFragmentByTag("product")!!
        fragmentManager!!.beginTransaction().remove(fragment).commit()
    }

    /**
     * Returns true in every case, after the same removal as a swipe.
     */
    override fun onBackPressed(): Boolean {
        navigateToCollection()
        return true
    }

    companion object {
        const val BUNDLE_EXTRA_ADVISED_SIZE: String = "advised_size"
        const val BUNDLE_EXTRA_ADVISED_SKU = "advised_sku"
        const val BUNDLE_EXTRA_PRODUCT_INFO: String = "product_info"
        /**
         * Has the same value as the "product_handle" literal that handleDeepLinkIntent reads.
         */
        const val BUNDLE_REVIEWS_ARGS: String = "product_handle"
        const val ARG_PRODUCT_ID = "ARG_PRODUCT_ID"
        const val ARG_PRODUCT_HANDLE = "ARG_PRODUCT_HANDLE"
        const val COLLECTION_HANDLE = "COLLECTION_HANDLE"
        /**
         * Compared with raw MotionEvent coordinates, so the threshold is in pixels.
         */
        const val SWIPE_THRESHOLD = 100
    }
}
