/*
 * Shows a bottom sheet quick view of one collection product, reading the product from fragment
 * arguments into a ProductViewModel that the activity-scoped provider keys by product id.
 * onViewCreated calls initializeProduct, which fills the static views, then fetchContent starts a
 * load if the view model has no productInfo, and inflateProductSuccessUI attaches the observers.
 * Loaded product info triggers an advised size request, and the advised size becomes the selection
 * when none is set. selectedSkuIndex updates the size views and the fields that addToBoxEvent
 * later reports. An add-to-closet tap builds a SKU from the first style color and the shown size,
 * observes the handler's result and moves addToClosetButtonState to ADDED, or back to DEFAULT with
 * a not-available dialog, while onStop clears the selection and button state held in the shared
 * view model.
 */
package com.nordatix.components.productclosetplugin.ui

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.nordatix.components.contracts.productCloset.AddClosetHandler
import com.nordatix.components.contracts.productCloset.ProductClosetHandler
import com.nordatix.components.productclosetplugIn.R
import com.nordatix.components.productclosetplugin.NordatixViewModelEvent
import com.nordatix.components.productclosetplugin.ProductObjectsFactory
import com.nordatix.components.productclosetplugin.ProductQCAdapter
import com.nordatix.components.productclosetplugin.ProductViewModel
import com.nordatix.components.productclosetplugin.data.CustomDialogResponse
import com.nordatix.components.productclosetplugin.utils.AtHomeProductRatingBar
import com.nordatix.components.productclosetplugin.utils.ProductAlertDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import platform.nordatix.com.businessentity.collection.MatchedProductsItem
import platform.nordatix.com.businessentity.collection.response.ReserveSkuResponse

import unnamed.AddToClosetButtonState

/**
 * This is a bottom sheet quick view for one collection product: its images, brand, title, rating,
 * size selection and an add-to-closet button. It requires the ARG_PRODUCT_ID, ARG_PRODUCT_HANDLE
 * and "product" arguments. The handlers are null only in a sheet the fragment manager re-created
 * (rotation, process restore), which closes in onViewCreated before they are read.
 */
class ProductDetailsQC(private val productClosetHandler: ProductClosetHandler? = null, private val addClosetHandler: AddClosetHandler? = null) : BottomSheetDialogFragment() {

    lateinit var bottomSheet: FrameLayout
    /**
     * Assigned in initializeProduct from the activity-scoped provider keyed by product id, so
     * sheets opened for the same id in one activity share this instance and its LiveData values.
     */
    lateinit var productViewModel: ProductViewModel
    lateinit var adapter: ProductQCAdapter
    /**
     * These four values are written only by the selectedSkuIndex observer and read only by
     * addToBoxEvent. Once the two flags are true they stay true for the life of this fragment, and
     * recommendedSize keeps the last selected value that matched the advised size.
     */
    var isSizeAdvisorUsed = false
    var isRecommendedSizeSelected = false
    var recommendedSize = ""
    var selectedSize = ""
    /**
     * Reported as is by addToBoxEvent. Nothing in this class sets it, so it stays false unless a
     * caller assigns it.
     */
    var isSegmentedCollection = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setDimAmount(0.4f)
        // The container lookup runs when the dialog is shown, when the sheet frame is in place.
        // The cast throws if no view with that id exists.
        dialog.setOnShowListener {
            val sheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            sheet.setBackgroundResource(android.R.color.transparent)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return inflater.inflate(R.layout.qc_product_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dismiss() returns Unit, so this returns early and skips initializeProduct and every
        // observer when the handler is absent.
        if (productClosetHandler == null) return dismiss()
        initializeProduct(view)
    }

    private fun initializeProduct(view: View) {
        // The host must be a FragmentActivity. The product id becomes the view model key, so id 42
        // gives the key "42".
        productViewModel = ProductObjectsFactory.INSTANCE.getViewModelProvider(activity as FragmentActivity).get(requireArguments().getLong(ARG_PRODUCT_ID).toString(), ProductViewModel::class.java)
        // Both handle fields get the same argument. A missing argument gives null, and toString()
        // turns it into the text "null".
        productViewModel.productHandle = requireArguments().getString(ARG_PRODUCT_HANDLE).toString()
        productViewModel.collectionProductHandle = requireArguments().getString(ARG_PRODUCT_HANDLE).toString()
        // The "product" argument must hold a MatchedProductsItem; any other type makes the cast
        // throw.
        productViewModel.dbcProductInfo = requireArguments().getSerializable("product") as MatchedProductsItem

        //initialising adapter for fetching images for the particular product
        val productImageUrls = ArrayList<String>()
        // The carousel order is the first featured image, then every additional image. Featured
        // [a, b] with additional [c] gives [a, c].
        if(productViewModel.dbcProductInfo.featuredImgUrls!=null) {
            productImageUrls.add(productViewModel.dbcProductInfo.featuredImgUrls!![0].toString())
        }

        if(productViewModel.dbcProductInfo.additionalImgUrls!=null) {
            for (i in productViewModel.dbcProductInfo.additionalImgUrls!!) {
                productImageUrls.add(i!!)
            }
        }

        initializeAdapter(productImageUrls, view)

        //setting product brand and title into view
        view.findViewById<TextView>(R.id.tv_product_brand_name_text_view).text = productViewModel.dbcProductInfo.brand
        view.findViewById<TextView>(R.id.tv_title_text_view).text = productViewModel.dbcProductInfo.title

        //display product rating in bottom sheet view if product has reviews
        val reviewsCount = productViewModel.dbcProductInfo.numberOfReviews!!
            if(reviewsCount > 0) {
            // With a count of 3 the label is "3 " plus the reviews string. With 1, the same string
            // is used after its "s" characters are removed. The else branch cannot be reached
            // under the positive-count check.
            val reviews = when {
                reviewsCount > 1 -> "$reviewsCount ${requireContext().resources.getString(R.string.product_collection_reviews)}"
                reviewsCount == 1 ->  "$reviewsCount ${requireContext().resources.getString(R.string.product_collection_reviews).replace("s", "")}"
                else -> ""
            }
            val reviewsContent = SpannableString(reviews)
            // The underline spans the whole label, from 0 to its length.
            reviewsContent.setSpan(UnderlineSpan(), 0, reviewsContent.length, 0);
            view.findViewById<TextView>(R.id.collection_product_reviews).text = reviewsContent
            // avgRating is only required to be non-null when the product has at least one review.
            view.findViewById<AtHomeProductRatingBar>(R.id.collection_product_rating_bar).setRating(productViewModel.dbcProductInfo.avgRating!!)

                // Passing true tells the handler the reviews label was tapped, while the details
                // link passes false. The sheet is dismissed before the analytics call, which still
                // uses the retained view model.
                view.findViewById<TextView>(R.id.collection_product_reviews).setOnClickListener {
                    productClosetHandler!!.onProductClick(true)
                    this.dismiss()
                    productViewModel.triggerQCProductReviewsClickEvent(reviewsCount,productViewModel.dbcProductInfo.avgRating!!)
                }
            // The whole rating row is shown only for a positive review count and is hidden
            // otherwise.
            view.findViewById<LinearLayout>(R.id.expanded_review_layout).visibility = View.VISIBLE
        }
        else
            view.findViewById<LinearLayout>(R.id.expanded_review_layout).visibility = View.GONE

        view.findViewById<TextView>(R.id.collection_product_details).setOnClickListener {
            productClosetHandler!!.onProductClick(false)
                this.dismiss()
                productViewModel.triggerQCProductDetailsClickEvent()
            }

        // The load starts before the observers are attached. This is safe because LiveData hands
        // its latest value to a new observer, so a result that arrives first is still delivered.
        fetchContent(productViewModel, view)
        watchProductInfo(productViewModel)
    }

    private fun fetchContent(productViewModel: ProductViewModel, view: View) {
        // A load runs only when productInfo has no value. Reopening the sheet for the same product
        // id reuses the cached value, so neither the spinner nor a reload appears.
        if (productViewModel.productInfo.value == null) {
            view.findViewById<ProgressBar>(R.id.progress_bar_qc).visibility = View.VISIBLE
            productViewModel.load()
        }

        // Click listener on size menu
        view.findViewById<ConstraintLayout>(R.id.clSector).setOnClickListener {
            productViewModel.tapQCSizeDropdownEvent(getString(R.string.analytics_custom_event_action_collection_qc_tap_size_dropdown))
            // The size row, the select-size button and the showSizeSelectorMenu event all open the
            // same selector with rtpAvailableSizes, which must be non-null. It is shown in
            // childFragmentManager, so it is tied to this sheet.
            ProductSizeSelectorBottomSheet(productViewModel.dbcProductInfo.rtpAvailableSizes!!, productViewModel, true).show(
                childFragmentManager,
                "tag"
            )
        }

        view.findViewById<Button>(R.id.btn_select_size).setOnClickListener {
            productViewModel.tapQCSelectSizeButtonDropdownEvent(getString(R.string.analytics_custom_event_action_collection_qc_tap_size_button))
            ProductSizeSelectorBottomSheet(productViewModel.dbcProductInfo.rtpAvailableSizes!!, productViewModel, true).show(
                childFragmentManager,
                "tag"
            )
        }

        // Any nonzero horizontal fling reports one analytics call and returns true. RecyclerView
        // then skips its own fling scroll, while a zero velocityX returns false and default
        // handling runs. A fling is also left to default handling when the layout manager is not
        // linear.
        requireView().findViewById<RecyclerView>(R.id.rv_product_qc).onFlingListener = object : RecyclerView.OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                val layoutManager = requireView().findViewById<RecyclerView>(R.id.rv_product_qc).layoutManager
                if (layoutManager is LinearLayoutManager) {
                    layoutManager.findLastCompletelyVisibleItemPosition()
                    val adapter = requireView().findViewById<RecyclerView>(R.id.rv_product_qc).adapter

                    adapter?.itemCount

                    when {
                        velocityX > 0 -> {
                            // User is flinging to the right
                            productViewModel.swipeQCImageRight()
                            return true
                        }
                        velocityX < 0 -> {
                            // User is flinging to the left
                            productViewModel.swipeQCImageLeft()
                            return true
                        }
                    }
                }
                return false
            }
        }
    }

    /**
     * Delegates to inflateProductSuccessUI and adds nothing of its own.
     */
    private fun watchProductInfo(productViewModel: ProductViewModel) {
        inflateProductSuccessUI(productViewModel)
    }

    private fun inflateProductSuccessUI(productViewModel: ProductViewModel) {
        // Each non-null product value hides the spinner and requests the advised size again. A
        // null value is ignored.
        productViewModel.productInfo.observe(viewLifecycleOwner) {
            it?.let {
                requireView().findViewById<ProgressBar>(R.id.progress_bar_qc).visibility = View.GONE
                productViewModel.getNewAutoAdvisedSize("DBC_QC","DBC_QC")
            }
        }

        // The pair's second element is the size. It is applied only while no size is selected, so
        // a size the user already picked is not overwritten.
        productViewModel.advisedSize.observe(viewLifecycleOwner, object : Observer<Pair<String, String>> {
            override fun onChanged(availability: Pair<String, String>) {
                if(productViewModel.selectedSkuIndex.value == null) {
                    productViewModel.onSizeSelected(availability.second,true,true)
                }
            }
        })

        productViewModel.toShowDialog.observe(viewLifecycleOwner) {
            // getContentIfNotHandled marks the event handled, so a value redelivered to a new
            // observer does not show a second dialog. The content must be a CustomDialogResponse,
            // or the cast throws.
            if (!it.hasBeenHandled) {
                val dialogResponse = it.getContentIfNotHandled()!! as CustomDialogResponse
                // The branch is chosen by the title resource id first. Any other title falls
                // through to a choice on subText1, and a subText1 that matches neither case shows
                // nothing.
                when (dialogResponse.title!!) {
                    // Each action dismisses the alert before it runs the response's own callback.
                    R.string.expedite_feature_availability_window_expired_dialog_title -> {
                        ProductAlertDialog.Builder(requireContext())
                            .setTitle(dialogResponse.title!!)
                            .setMessage(dialogResponse.subText1!!)
                            .setAction1(dialogResponse.cta1Text!!, object : ProductAlertDialog.NordatixAlertDialogActionListener {
                                override fun onActionButtonClicked(actionIndex: Int, alertDialog: ProductAlertDialog) {
                                    alertDialog.dismiss()
                                    dialogResponse.cta1Action()
                                }
                            })
                            .setAction2(dialogResponse.cta2Text!!, object : ProductAlertDialog.NordatixAlertDialogActionListener {
                                override fun onActionButtonClicked(actionIndex: Int, alertDialog: ProductAlertDialog) {
                                    alertDialog.dismiss()
                                    dialogResponse.cta2Action()
                                }
                            })
                            .show()

                    }
                    else -> {
                        when (dialogResponse.subText1!!) {
                            // This dialog ignores the response's texts and uses fixed strings. Its
                            // single action closes the alert.
                            R.string.expedite_generic_something_went_wrong_error_dialog_sub_text -> {
                                ProductAlertDialog.Builder(requireContext())
                                    .setTitle(requireContext().resources.getString(R.string.expedite_generic_error_dialog_title))
                                    .setMessage(resources.getString(R.string.expedite_generic_something_went_wrong_error_dialog_sub_text))
                                    .setAction2(resources.getString(R.string.expedite_generic_error_dialog_cta1), object : ProductAlertDialog.NordatixAlertDialogActionListener {
                                        override fun onActionButtonClicked(actionIndex: Int, alertDialog: ProductAlertDialog) {
                                            if ((productViewModel.reserveSkuResponse.value as Pair<String, ReserveSkuResponse?>?)?.second != null) {
                                                (productViewModel.reserveSkuResponse.value as Pair<String, ReserveSkuResponse?>?)?.second!!.status.statusCode

                                            }
                                            alertDialog.dismiss()
                                        }
                                    })
                                    .show()

                            }
                            // This branch is reached by the response that the add-to-closet
                            // observer posts for result "3". The event is sent before the dialog
                            // is built, and the CTA fields hold string resource ids that getString
                            // resolves here.
                            R.string.blank -> {
                                productViewModel.sendNonInteractiveEventWhenSysDartError("error = reservation failure,source = QC")
                                ProductAlertDialog.Builder(requireContext())
                                    .setTitle(dialogResponse.title!!)
                                    .setAction1(requireContext().resources.getString(dialogResponse.cta1Text!!), object : ProductAlertDialog.NordatixAlertDialogActionListener {
                                        override fun onActionButtonClicked(actionIndex: Int, alertDialog: ProductAlertDialog) {
                                            // With the dbc_item_not_available title, the first
                                            // action closes both the alert and the whole sheet.
                                            if (dialogResponse.title!! == R.string.dbc_item_not_available) {
                                                productViewModel.tapViewAvailableStylesButton()
                                                alertDialog.dismiss()
                                                this@ProductDetailsQC.dismiss()
                                            }
                                        }
                                    })
                                    .setAction4(requireContext().resources.getString(dialogResponse.cta2Text!!), object : ProductAlertDialog.NordatixAlertDialogActionListener {
                                        override fun onActionButtonClicked(actionIndex: Int, alertDialog: ProductAlertDialog) {
                                            dialogResponse.title!!
                                            R.string.dbc_try_another_size
                                            // Only the alert is closed, so the sheet stays open
                                            // and the user can pick another size.
                                            productViewModel.tapTryAnotherSizeButton()
                                            alertDialog.dismiss()
                                        }
                                    }).show()
                            }

                        }
                    }
                }
            }
        }

        // Click listener to Add to My Closet button
        requireView().findViewById<ConstraintLayout>(R.id.cl_add_to_my_box_qc).setOnClickListener {
            // This blocks repeated taps on the container. The isClickable flag that
            // updateAddToClosetButtonState sets applies only to the inner text view.
            if (productViewModel.addToClosetButtonState.value == AddToClosetButtonState.IN_PROGRESS) {
                return@setOnClickListener
            }
            // The size comes from the text shown in tv_selected, not from the view model. For
            // example, style color "ABC" with "M" shown gives "ABC-M".
            val sku = "${productViewModel.dbcProductInfo.styleColors?.get(0)}-${requireView().findViewById<TextView>(R.id.tv_selected).text}"

            // Each tap adds a new observer to the LiveData the handler returns. An empty result is
            // ignored, "0" is logged as success and any other value as failure.
            addClosetHandler!!.onClosetButtonClick(sku,false).observe(viewLifecycleOwner) { res ->
                if (res != "") {
                    if (res == "0") {
                        addToBoxEvent("sucess", sku)
                    } else {
                        addToBoxEvent("failure", sku)
                    }

                    // Result "3" resets the button and posts the not-available dialog. Every other
                    // non-empty result, "0" included, marks the button ADDED and closes the sheet.
                    if (res == "3") {
                        productViewModel.addToClosetButtonState.value =
                            AddToClosetButtonState.DEFAULT
                        CustomDialogResponse(
                            R.string.dbc_item_not_available,
                            R.string.blank,
                            null,
                            R.string.dbc_view_more_available_style,
                            R.string.dbc_try_another_size
                        ).let {
                            // postValue delivers the dialog on a later main-loop pass, after the
                            // DEFAULT state set just above has already been applied.
                            productViewModel.toShowDialog.postValue(
                                NordatixViewModelEvent(
                                    it
                                )
                            )
                        }
                    } else {
                        productViewModel.addToClosetButtonState.value =
                            AddToClosetButtonState.ADDED
                        // The 200 ms delay lets the ADDED state render before the sheet closes.
                        Handler(Looper.getMainLooper()).postDelayed({
                            this.dismiss()
                        }, 200)
                    }
                }
            }

            // IN_PROGRESS is applied during this click, so a repeated tap sees it at once.
            productViewModel.addToClosetButtonState.value =
                AddToClosetButtonState.IN_PROGRESS
        }

        // Observing changes to Add to Closet button's state
        productViewModel.addToClosetButtonState.observe(viewLifecycleOwner) {
            val addToBoxText = requireView().findViewById<TextView>(R.id.tv_add_to_box)
            val checkIcon = requireView().findViewById<ImageView>(R.id.iv_check)
            val progressBar = requireView().findViewById<ProgressBar>(R.id.dbc_progressBar)
            updateAddToClosetButtonState(addToBoxText, checkIcon, progressBar, it)
        }

        // Size menu visibility
        productViewModel.showSizeSelectorMenu.observe(viewLifecycleOwner) {
            // Each event opens the selector at most once, even if the value is redelivered.
            it.getContentIfNotHandled()?.let {
                ProductSizeSelectorBottomSheet(productViewModel.dbcProductInfo.rtpAvailableSizes!!, productViewModel, true).show(
                    childFragmentManager,
                    "tag"
                )
            }
        }

        productViewModel.reserveResponse. observeForever { response->
        }

        // A null value, such as the one posted in onStop, is skipped by ?.let, so the views keep
        // the last size. Both branches show the selector row and hide the select-size button.
        productViewModel.selectedSkuIndex.observe(viewLifecycleOwner) {

            it?.let {
                // If the advised pair is ("x", "M") and "M" is selected, recommendedSize becomes
                // "M" and the suggested label shows. A later selection of "L" sets only
                // selectedSize and hides the label.
                if (it == (productViewModel.advisedSize.value as Pair<String, String>?)?.second) {
                    requireView().findViewById<LinearLayout>(R.id.ll_selector).visibility = View.VISIBLE
                    recommendedSize = it
                    selectedSize = it
                    isSizeAdvisorUsed = true
                    isRecommendedSizeSelected = true
                    requireView().findViewById<TextView>(R.id.tv_selected).text = it
                    requireView().findViewById<TextView>(R.id.tv_suggested).visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.btn_select_size).visibility = View.GONE
                }
                else {
                    requireView().findViewById<LinearLayout>(R.id.ll_selector).visibility = View.VISIBLE
                    selectedSize = it
                    requireView().findViewById<TextView>(R.id.tv_selected).text = it
                    requireView().findViewById<TextView>(R.id.tv_suggested).visibility = View.GONE
                    requireView().findViewById<Button>(R.id.btn_select_size).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Builds one comma-separated key=value string. The status, the recommended-size flag and the
     * collection handle each appear under two keys. For example, with status "failure" and SKU
     * "ABC-M" the string starts "status=failure, GBEventStatus=failure,isQC = true, saUsed=false,
     * sku=ABC-M".
     */
    fun addToBoxEvent(status: String, sku: String) {
        val stringBuilder = StringBuilder()
        stringBuilder.append("status=").append(status).append(", GBEventStatus=").append(status)
        stringBuilder.append(",isQC = true, saUsed=").append(isSizeAdvisorUsed).append(", sku=").append(sku)
            .append(", brand=").append(productViewModel.dbcProductInfo.brand).append(
                ", productHandle=",
            ).append(productViewModel.dbcProductInfo.handle).append(
                ", collectionHandle=",
            ).append(productViewModel.collectionProductHandle).append(
                ", GBCollectionHandle="
            ).append(productViewModel.collectionProductHandle).append(
                ", isSegmentedCollection=",
            ).append(isSegmentedCollection).append(",wasRecommendedSizeSelected=").append(
                isRecommendedSizeSelected,
            ).append(", GBRecommendedSizeStatus=").append(isRecommendedSizeSelected).append(
                ", recommendedSize=",
            ).append(recommendedSize).append(", selectedSize=").append(selectedSize).append(
                ", recAlgoName = content, fromRec = false, recSourcePage = Dart Collection"
            )
        val event = stringBuilder.toString()
        productViewModel.sendCustomEventForAddToBoX(event)
    }

    private fun initializeAdapter(imgUrls: ArrayList<String>, view: View) {
        // This is a horizontal linear layout, and the fling listener handles flings only when the
        // layout manager is a LinearLayoutManager.
        view.findViewById<RecyclerView>(R.id.rv_product_qc).layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.HORIZONTAL,
            false,
        )

        // The adapter is kept in the field as well as set on the list.
        adapter = ProductQCAdapter(requireContext(), imgUrls, false)
        view.findViewById<RecyclerView>(R.id.rv_product_qc).adapter = adapter
    }

    /**
     * Sets up Add to Closet button's text, animation state as per state
     */
    private fun updateAddToClosetButtonState(
        addToClosetButton: TextView,
        done: ImageView,
        progressBar: ProgressBar,
        state: AddToClosetButtonState,
    ) {
        // DEFAULT re-enables the text. IN_PROGRESS and ADDED disable and activate it and show the
        // icon view, with an animated loader or a check mark loaded through Glide. The separate
        // progress bar stays hidden in every listed state, and any other enum value changes
        // nothing.
        when (state) {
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
                addToClosetButton.isClickable = false
                addToClosetButton.setText(R.string.product_button_adding_to_closet)
                progressBar.visibility = View.GONE
                done.visibility = View.VISIBLE
                Glide.with(requireContext()).load(R.drawable.loader).into(done)
            }

            AddToClosetButtonState.ADDED -> {
                addToClosetButton.isEnabled = false
                addToClosetButton.isActivated = true
                addToClosetButton.isClickable = false
                progressBar.visibility = View.GONE
                done.visibility = View.VISIBLE
                addToClosetButton.setText(R.string.product_button_added_to_closet)
                Glide.with(requireContext()).load(R.drawable.ic_baseline_check_24).into(done)
            }

            else -> {}
        }
    }

    /**
     * The view model outlives this sheet, so the selection and button state are reset here and the
     * next sheet for the same product starts fresh. Because advisedSize keeps its last pair and
     * the selection becomes null, the advised size is applied again when the sheet reopens. The
     * null selection is posted and reaches observers on a later main-loop pass, while the DEFAULT
     * button state is set at once.
     */
    override fun onStop() {
        super.onStop()
        // Resetting Selected Size to Null
        productViewModel.selectedSkuIndex.postValue(null)
        productViewModel.addToClosetButtonState.value = AddToClosetButtonState.DEFAULT
    }

    /**
     * initializeProduct reads the product id and handle under these keys, and it reads the product
     * item under the literal key "product".
     */
    companion object {
        /* product handle argument */
        const val ARG_PRODUCT_HANDLE = "ARG_PRODUCT_HANDLE"

        /* product id argument */
        const val ARG_PRODUCT_ID = "ARG_PRODUCT_ID"

        const val BUNDLE_EXTRA_PRODUCT_INFO = "product_info"
        const val BUNDLE_EXTRA_ADVISED_SIZE = "advised_size"
        const val BUNDLE_EXTRA_ADVISED_SKU = "advised_sku"

        /* product handle argument for reviews */
        const val BUNDLE_REVIEWS_ARGS = "product_handle"

        const val COLLECTION_HANDLE = "COLLECTION_HANDLE"
    }
}
