/*
 * Runs the confirmation step for a set of reserved products and lets the user place the order.
 * onViewCreated reads the chosen items from the arguments, fills a horizontal image strip, asks
 * NBCConfirmationViewModel for the order quote, and then wires observers that drive loading,
 * error, dialog, navigation and timer UI. When a quote arrives, updateOrderQuote renders price,
 * tax, free-dart and shipping text, then routes on the card source: "android_pay" goes through
 * paymentMethod to the wallet component, and any other source blocks ordering. Every user action
 * calls back into the view model. The timer pauses and resumes with the fragment lifecycle.
 */
package com.nordatix.components.nextboxcollectionplugin.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.nordatix.components.contracts.ComponentManager
import com.nordatix.components.contracts.core.handlers.IScreenNavigationHandler
import com.nordatix.components.contracts.wallet.WalletPayResponse
import com.nordatix.components.nextboxcollectionplugin.NBCObjectsFactory
import com.nordatix.components.nextboxcollectionplugin.NavigationEvent
import com.nordatix.components.nextboxcollectionplugin.OpenForTesting
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.adapter.NBCConfirmationSKUImageAdapter
import com.nordatix.components.nextboxcollectionplugin.data.ConfirmedSkuList
import com.nordatix.components.nextboxcollectionplugin.data.NBCProduct
import com.nordatix.components.nextboxcollectionplugin.response.CustomDialogResponse
import com.nordatix.components.nextboxcollectionplugin.response.ExpediteGarmentQuote
import com.nordatix.components.nextboxcollectionplugin.util.CustomTabHelper
import com.nordatix.components.nextboxcollectionplugin.util.NBCAlertDialog
import com.nordatix.components.nextboxcollectionplugin.util.UTCConverter
import com.nordatix.components.nextboxcollectionplugin.util.UTCConverter.Companion.formatDecimals
import com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCCollectionViewModel
import com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCConfirmationViewModel
import com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCErrorViewModel
import com.nordatix.components.nextboxcollectionplugin.viewmodel.NBCLandingViewModel
import com.nordatix.walletplugin.PaymentMethodType
import java.util.Properties
import platform.nordatix.com.businessentity.collection.MatchedProductsItem
import platform.nordatix.com.businessentity.product.response.ProductInfo
import platform.nordatix.com.caastleinfa.config.NordatixConfig
import platform.nordatix.com.caastleinfa.config.EndpointConfig
import platform.nordatix.com.caastleinfa.network.ConnectivityInfo
import unnamed.DartMyBoxButtonState

@OpenForTesting
class NBCConfirmationFragment : Fragment(), IScreenNavigationHandler {
    /**
     * Set from the "expiryTime" argument. It is read only when building the analytics label, where
     * it becomes the remaining time in seconds.
     */
    var expiryTime: String? = ""
    /**
     * SKU strings from both argument lists, closet items first and then matched items. The same
     * list goes to loadOrderInfo and to every placeOrder call.
     */
    var skuList: ArrayList<String> = arrayListOf()
    /**
     * Image URL and size pairs handed to NBCConfirmationSKUImageAdapter, in the same order as
     * skuList.
     */
    var confirmedSKU: ArrayList<ConfirmedSkuList> = arrayListOf()
    /**
     * Set in onViewCreated and dereferenced with !! by back press, cancel and the analytics
     * labels, so those must not run before the view is created.
     */
    var confirmedSKUArrayList: ArrayList<NBCProduct>? = null
    /**
     * Matched items from the "confirmedSkusArrayListDbc" argument. Every placeOrder call passes
     * this list with !!.
     */
    var confirmedSKUArrayListDbc: ArrayList<MatchedProductsItem>? = null
    /**
     * Handed to the view model's close and leave-page calls so it can act on the reserved
     * garments.
     */
    var reservedGarmentIDsList: ArrayList<Int>? = null
    /**
     * Bundle.getInt yields 0 for a missing key, and the value stays null only when the fragment
     * has no arguments at all.
     */
    var collectionSize: Int? = 0
    /**
     * Appears only inside analytics labels. It stays "" when neither list sets it.
     */
    var dartOrderType: String = ""
    /**
     * Given to the wallet entry point in paymentMethod and observed there. A non-null
     * WalletPayResponse posted here drives order placement.
     */
    var walletPayResponseData: MutableLiveData<WalletPayResponse> = MutableLiveData()
    /**
     * Lazy, so the first use (onBackPressed or onViewCreated) creates it through
     * getViewModelProvider. The view model is scoped to this fragment, not to the activity.
     */
    val nbcConfirmationViewModel: NBCConfirmationViewModel by lazy {
        getViewModelProvider()[NBCConfirmationViewModel::class.java]
    }
    /**
     * False until place order is tapped. After that, isLoading toggles the small ProgressBar
     * instead of the full-page GIF.
     */
    var isDartLoader: Boolean = false
    val REQUEST_CODE_OPEN_WEB_BROWSER: Int = 100

    /**
     * Always reports the back press as consumed (true) and lets the view model decide what
     * happens. The native flag tells it apart from the cancel link.
     */
    override fun onBackPressed(): Boolean {
        nbcConfirmationViewModel.onCancelClicked(confirmedSKUArrayList!!.size, collectionSize, isNativeBackPressed = true)
        return true
    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dbc_confirmation_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments must be read first, because every later step in this method uses these fields.
        expiryTime = arguments?.getString("expiryTime")
        collectionSize = arguments?.getInt("collectionSize")
        // All three serialized lists are required. A missing key makes !! throw before any UI is
        // set up.
        confirmedSKUArrayList = arguments?.getSerializable("confirmedSkusArrayList")!! as ArrayList<NBCProduct>
        confirmedSKUArrayListDbc = arguments?.getSerializable("confirmedSkusArrayListDbc")!! as ArrayList<MatchedProductsItem>
        reservedGarmentIDsList = arguments?.getSerializable("reservedGarmentIDsList")!! as ArrayList<Int>
        // Kept as a local that the observers and click listeners capture. Several of them use
        // shipmentSLA!!, so a missing argument fails only when those paths run.
        val shipmentSLA = arguments?.getString("shipmentSLA")
        // The loading GIF is shown and isLoading is set to true before the quote request, so the
        // page starts in its loading state. postValue delivers the value later on the main thread.
        val expeditePageProgressIcon = requireView().findViewById<ImageView>(R.id.expedite_confirmation_page_progress_gif)
        expeditePageProgressIcon.visibility = View.VISIBLE
        nbcConfirmationViewModel.isLoading.postValue(true)

        // Glide plays the animated raw resource in the same ImageView that isLoading later shows
        // and hides.
        Glide.with(requireContext())
                .load(R.raw.dbc_loading)
                .into(requireView().findViewById<ImageView>(R.id.expedite_confirmation_page_progress_gif))

        // Fields outlive the view when the fragment is on the back stack, so onViewCreated can run
        // again with the lists already filled. Clearing them here prevents duplicated SKUs and
        // images.
        confirmedSKU.clear()
        skuList.clear()
        if (confirmedSKUArrayList != null && confirmedSKUArrayList!!.size > 0) {
            // Only exactly three closet items mark the order type as "fromCloset". Any other count
            // leaves the earlier value.
            if (confirmedSKUArrayList?.size == 3) {
                dartOrderType = "fromCloset"
            }
            for (i in confirmedSKUArrayList!!) {
                skuList.add(i.sku!!)
                // Takes the image at index 1 of full type. The size comes from the product's skus
                // entry whose index getIndexOfSku returns for this SKU, and a null productInfo
                // throws.
                confirmedSKU.add(ConfirmedSkuList(url = i.productInfo!!.getImageUrl(1, ProductInfo.IMAGE_TYPE_FULL),
                        size = i.productInfo?.skus!![i.productInfo?.getIndexOfSku(i.sku)!!].size
                ))
            }
        }

        if (confirmedSKUArrayListDbc != null && confirmedSKUArrayListDbc!!.size > 0) {
            // Any non-empty matched list yields "beyondCloset". Because this runs after the closet
            // loop, it replaces "fromCloset" when both lists have items.
            dartOrderType = if (confirmedSKUArrayListDbc?.size == 3) {
                "beyondCloset"
            } else {
                "beyondCloset"
            }
            for (i in confirmedSKUArrayListDbc!!) {
                // A null reservedSku throws here.
                skuList.add(i.reservedSku!!)
                // The size is the third dash-separated part of the reserved SKU
                confirmedSKU.add(ConfirmedSkuList(url = i.imgUrl!!, size = i.reservedSku?.split("-")?.get(2)!!
                ))
            }
        }

        // Starts the quote fetch. Results reach the UI only through the orderQuote, isLoading,
        // showUI and isError observers registered below. LiveData hands the latest value to an
        // observer when it registers, so registering after this call loses nothing.
        nbcConfirmationViewModel.loadOrderInfo(skuList, collectionSize, skuList)
        setUpImageAdapter(confirmedSKU, view)

        // Events already flagged as handled are skipped. The content and shipmentSLA must be
        // present, or !! throws.
        nbcConfirmationViewModel.toShowDialog.observe(viewLifecycleOwner) { response ->
            if (!response.hasBeenHandled) {
                showDialog(response = response.contentIfNotHandled!!, shipmentSLA = shipmentSLA!!)
            }
        }

        // Two modes. Before place order, loading uses the full-page GIF. After place order
        // (isDartLoader), it uses the ProgressBar.
        nbcConfirmationViewModel.isLoading.observe(viewLifecycleOwner) { isLoading: Boolean ->
            if (isDartLoader) {
                if (isLoading) {
                    requireView().findViewById<ProgressBar>(R.id.expedite_confirmation_page_progress).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ProgressBar>(R.id.expedite_confirmation_page_progress).visibility = View.GONE
                }
            } else {
                if (isLoading) {
                    expeditePageProgressIcon.visibility = View.VISIBLE
                } else {
                    // isRefresh lives on the view model's companion, so it is shared. When set,
                    // one "loading finished" signal is swallowed (the GIF stays visible) and the
                    // flag is cleared, so the next false signal takes the delayed path.
                    if (NBCConfirmationViewModel.isRefresh) {
                        NBCConfirmationViewModel.isRefresh = false
                        expeditePageProgressIcon.visibility = View.VISIBLE
                    } else {
                        // Handler() binds to the current thread's looper, here the main thread.
                        // After 3000 ms the "almost done" text and the cancel link appear and the
                        // GIF is hidden. The callback uses the captured view.
                        Handler().postDelayed({
                            view.findViewById<TextView>(R.id.expedite_shipping_alomost_done_text).visibility = View.VISIBLE
                            view.findViewById<TextView>(R.id.cancel_order).visibility = View.VISIBLE
                            expeditePageProgressIcon.visibility = View.GONE
                        }, 3000)
                    }
                }
            }
        }
        // The main scroll content stays hidden until the view model reports the data ready.
        nbcConfirmationViewModel.showUI.observe(viewLifecycleOwner) { showUI: Boolean ->
            if (showUI) {
                requireView().findViewById<ScrollView>(R.id.confirmation_screen_main_layout).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ScrollView>(R.id.confirmation_screen_main_layout).visibility = View.GONE
            }
        }

        // A null value throws on !!. false changes nothing, so an error screen shown here is never
        // hidden by this observer.
        nbcConfirmationViewModel.isError.observe(viewLifecycleOwner, Observer { isError: Boolean? ->
            if (isError!!) {
                // Connectivity picks both the message and the analytics event: a connected device
                // gets the API-failure text, and a disconnected one gets the no-internet text.
                if (ConnectivityInfo().isConnected(context)) {
                    NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).pushNonInteractiveEventForSomethingWentWrongShown(requireContext().applicationContext.getString(R.string.analytics_open_screen_nbc_confirmation), null)
                    requireView().findViewById<TextView>(R.id.confirmation_screen_fetch_error_text_view).text = requireContext().resources.getString(R.string.next_box_collection_expedited_shipping_api_fail_text)
                } else {
                    NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).pushNonInteractiveEventForInternetNotConnectedShown(requireContext().applicationContext.getString(R.string.analytics_open_screen_nbc_confirmation), null)
                    requireView().findViewById<TextView>(R.id.confirmation_screen_fetch_error_text_view).text = requireContext().resources.getString(R.string.next_box_collection_expedited_shipping_internet_fail_text)
                }
                requireView().findViewById<TextView>(R.id.confirmation_screen_fetch_error_text_view).visibility = View.VISIBLE
                requireView().findViewById<ScrollView>(R.id.confirmation_screen_main_layout).visibility = View.GONE
            }
        })
        // contentIfNotHandled returns null for an event already consumed, so a redelivered event
        // does not navigate again.
        nbcConfirmationViewModel.toNavigate.observe(viewLifecycleOwner, Observer { navigateEvent: NavigationEvent ->

            navigateEvent.contentIfNotHandled?.let {
                // Negative action ids are resolved through the deep link map
                if (it < 0) {
                    // The key is looked up in NBCLandingViewModel.DEEP_LINK_MAP, so each negative
                    // id must have an entry there.
                    findNavController().navigate(Uri.parse(NBCLandingViewModel.DEEP_LINK_MAP[it]))
                } else {
                    // A non-negative id is never used as a destination. It only opens
                    // nbcErrorFragment when the event carries an argument bundle, and does nothing
                    // otherwise.
                    navigateEvent.additionalArgument?.let {
                        findNavController().navigate(R.id.nbcErrorFragment, it)
                    }
                }
            }
        })
        nbcConfirmationViewModel.orderQuote.observe(viewLifecycleOwner) { orderSummary ->
            orderSummary?.let {
                // Runs on every non-null quote emission, so the price and payment UI is rebuilt
                // each time. The shipmentSLA argument must be present.
                updateOrderQuote(orderSummary, shipmentSLA!!)
            }
        }
        // The remaining time text updates on every tick. Once the red alert styling is applied,
        // nothing here restores the normal text or colors.
        nbcConfirmationViewModel.selectionLockExpiryTime.observe(viewLifecycleOwner) { confirmation ->
            requireView().findViewById<TextView>(R.id.expedite_shipping_remaining_time_text).text = confirmation.remainingTime
            if (confirmation.alertTime == NBCCollectionViewModel.AlertTime.RED_ALERT_TIME) {
                requireView().findViewById<TextView>(R.id.expedite_shipping_select_more_styles_text).text = resources.getString(R.string.next_box_collection_confirmation_red_alert_select_more_styles_text)
                requireView().findViewById<RelativeLayout>(R.id.confirmation_sticky_timer_layout).setBackgroundColor(resources.getColor(R.color.nbc_red_alert_time_background_color))
                requireView().findViewById<TextView>(R.id.expedite_shipping_select_more_styles_text).setTextColor(resources.getColor(R.color.nbc_collections_red_alert_select_styles_text_color))
                requireView().findViewById<TextView>(R.id.expedite_shipping_remaining_time_text).setTextColor(resources.getColor(R.color.nbc_collections_red_alert_remaining_time_text_color))
            }
        }
        requireView().findViewById<TextView>(R.id.cancel_order).setOnClickListener {
            // Same view model call as back press, with the flag set to false.
            nbcConfirmationViewModel.onCancelClicked(confirmedSKUArrayList!!.size, collectionSize, isNativeBackPressed = false)
        }
        view.findViewById<TextView>(R.id.updateMethod).setOnClickListener {
            NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).onTapUpdatePaymentButtonClicked()
            // Appends the user's cookie as a query parameter, for example "<billing
            // url>?cluster=app.android&name=value". The page then opens in a custom tab, and the
            // cast throws if the fragment is detached.
            val url = "${EndpointConfig.getBillingUpdateUrl()}?cluster=app.android&${NordatixConfig.userConfig.cookieName}=${NordatixConfig.userConfig.cookieValue}"
            val customtabHelper = CustomTabHelper()
            customtabHelper.openCustomTab(activity as Context, url, false)
        }

        requireView().findViewById<TextView>(R.id.place_order_button).setOnClickListener {
            // Set before placeOrder, so the loading signals for the order request show the
            // ProgressBar rather than the GIF.
            isDartLoader = true
            NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).pushCustomEventForTapDartMyBox(getEventLabelForNBCConfirmationShown())
            // One add-to-closet analytics event is sent per matched item before the order request
            // is made.
            if (confirmedSKUArrayListDbc != null && confirmedSKUArrayListDbc!!.size > 0) {
                for (i in confirmedSKUArrayListDbc!!) {
                    NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).sendCustomEventForAddToCloset(getEventLabelForAddToCloset(i))
                }
            }
            // Requires the matched list and shipmentSLA to be non-null, or !! throws.
            nbcConfirmationViewModel.placeOrder(skuList, confirmedSKUArrayListDbc!!, shipmentSLA!!)
        }

        requireView().findViewById<TextView>(R.id.terms_and_conditions_text).setOnClickListener {
            nbcConfirmationViewModel.termAndConditionClick()
        }
    }

    /**
     * Error code 2 sends the user to the ineligible screen. Any other value, including a null
     * chain, renders the quote. The bundle values are read from orderQuote.value, which is the
     * same object as orderSummary when the observer calls this method.
     */
    private fun updateOrderQuote(orderSummary: ExpediteGarmentQuote, shipmentSLA: String) {
        if (orderSummary.userStatus?.eligibility?.error?.errorCode == 2) {
            val errorData = Bundle()
            // For example an originalPrice of 49 gives "$49". DFP_BUNDLE below holds "true" or
            // "false" depending on whether a dfpTag is present.
            errorData.putString("EXPECTED_PRICE", "${"$"}${nbcConfirmationViewModel.orderQuote.value!!.expediteQuote.choices[0].originalPrice}")
            errorData.putString("EXPECTED_SLA", nbcConfirmationViewModel.orderQuote.value!!.expediteSLADetails.shipmentSLA)
            errorData.putString("DFP_BUNDLE", (nbcConfirmationViewModel.orderQuote.value!!.userStatus!!.eligibility!!.dfpTag != null).toString())
            val bundle = Bundle()
            bundle.putInt("ERROR_CODE", NBCErrorViewModel.ACCOUNT_PAYMENT_FAILURE)
            bundle.putBundle("ERROR_BUNDLE", errorData)
            findNavController().navigate(R.id.nbc_confirm_action_go_to_user_ineligible_screen, bundle)
        } else {
            if (orderSummary.paymentInfo?.creditCard != null) {
                // The second line reads like "Visa Ending ...1234", built from the card type and
                // last four digits.
                requireView().findViewById<TextView>(R.id.card_number).text = resources.getString(R.string.next_box_collection_card_number, orderSummary.paymentInfo.creditCard.last4Digits.toString())
                requireView().findViewById<TextView>(R.id.user_credit_card_info).text = "${orderSummary.paymentInfo.creditCard.cardType} Ending ...${orderSummary.paymentInfo.creditCard.last4Digits}"

            }
            // The free dart incentive is switched on per tenant in closet.properties
            val properties = Properties()
            // The asset is reopened on every quote update, and a missing file throws. parseBoolean
            // of a missing key gives false, which turns the free-dart branch off.
            requireContext().assets.open("closet.properties").use { properties.load(it) }
            // If userIncentiveInfo is present but isFreeDartEligible is null, !! throws.
            if (java.lang.Boolean.parseBoolean(properties.getProperty("tenant.config.isFreeDartIncentive")) && orderSummary.userIncentiveInfo != null && orderSummary.userIncentiveInfo?.isFreeDartEligible!!) {
                // The free-dart branch strikes through the regular price, hides tax and total, and
                // shows the amount without tax in the free-dart row.
                requireView().findViewById<TextView>(R.id.price_label).paintFlags = (requireView().findViewById<TextView>(R.id.price_label).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
                requireView().findViewById<TextView>(R.id.price_value).paintFlags = (requireView().findViewById<TextView>(R.id.price_value).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
                requireView().findViewById<RelativeLayout>(R.id.tax_layout).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.total_price_layout).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.free_dart_layout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.price_value).text = "${"$"}${formatDecimals(orderSummary.expediteQuote.choices[0].discountedPrice, showDecimalAlways = true)}"
                requireView().findViewById<TextView>(R.id.free_dart_value).text = "${"$"}${formatDecimals(orderSummary.expediteQuote.choices[0].totalAmountWithoutTax.toDouble(), showDecimalAlways = true)}"
            } else {
                requireView().findViewById<RelativeLayout>(R.id.free_dart_layout).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.tax_layout).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.total_price_layout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.price_value).text = "${"$"}${formatDecimals(orderSummary.expediteQuote.choices[0].discountedPrice, showDecimalAlways = true)}"
                requireView().findViewById<TextView>(R.id.tax_value).text = "${"$"}${formatDecimals(orderSummary.expediteQuote.choices[0].taxAmount, showDecimalAlways = true)}"
                // Unlike price and tax, the total string is shown as the quote gives it, without
                // formatDecimals.
                requireView().findViewById<TextView>(R.id.total_price_value).text = "${"$"}${orderSummary.expediteQuote.choices[0].totalAmount}"
            }

            // This runs only when the quote carries an SLA, but the displayed day comes from the
            // shipmentSLA argument, not from the quote.
            orderSummary.expediteSLADetails?.shipmentSLA?.let {
                requireView().findViewById<TextView>(R.id.expedite_shipping_alomost_done_text).text = "${resources.getString(R.string.next_box_collection_almost_done_text)} ${UTCConverter.getDayFromUTC(shipmentSLA, true)}!"
                requireView().findViewById<TextView>(R.id.expedite_shipping_time_message_text).text = "${resources.getString(R.string.next_box_collection_confirm_expedition_time_message_text)} ${UTCConverter.getDayFromUTC(shipmentSLA)}"
            }
            // A known card source goes through handlePaymentMethod while the spinner shows. With
            // no source, the plain place-order button and the standard terms text are shown
            // instead.
            if (orderSummary.paymentInfo.creditCard.source != null) {
                requireView().findViewById<ProgressBar>(R.id.expedite_loading_page_progress).visibility = View.VISIBLE
                handlePaymentMethod(orderSummary.paymentInfo.creditCard.source, shipmentSLA, orderSummary.expediteQuote.choices[0].totalAmount)
            } else {
                requireView().findViewById<TextView>(R.id.place_order_button).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.terms_layout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.terms_and_conditions_statement).text = requireContext().resources.getString(R.string.next_box_collection_terms_and_conditions_statement)
                requireView().findViewById<TextView>(R.id.payment_text).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.card_number).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.user_credit_card_info).visibility = View.GONE
            }
            // Sent on every quote update, followed by one add-to-closet event per matched item.
            // Repeated quotes therefore repeat these events.
            NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).pushNonInteractiveEventForNBCConfirmationShown(getEventLabelForNBCConfirmationShown())
            if (confirmedSKUArrayListDbc != null && confirmedSKUArrayListDbc!!.size > 0) {
                for (i in confirmedSKUArrayListDbc!!) {
                    NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).sendCustomEventForAddToCloset(getEventLabelForAddToCloset(i))
                }
            }
        }
    }

    /**
     * Only "android_pay" continues to the wallet check. Any other source hides the order button
     * and the payment details and shows the update-method link and the not-available message, so
     * no order can be placed from this state.
     */
    fun handlePaymentMethod(paymentSource: String, shipmentSLA: String, totalAmount: String) {
        if (paymentSource == "android_pay") {
            paymentMethod(shipmentSLA, totalAmount)
        } else {
            requireView().findViewById<ProgressBar>(R.id.expedite_loading_page_progress).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fragmentContainer).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.place_order_button).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.updateMethod).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.payment_text).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.user_credit_card_info).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.card_number).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.terms_layout).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.store_payment_is_not_available).visibility = View.VISIBLE
        }
    }

    /**
     * Branches are tried in order and matched by string resource id. subText1!! is evaluated in
     * the first branch, so a response without subText1 throws before any title check. For example,
     * a subText1 of R.string.blank with any other title falls through the first four branches into
     * the two-button dialog.
     */
    private fun showDialog(response: CustomDialogResponse, shipmentSLA: String) {
        when {
            response.subText1!! == R.string.nbc_order_confirmation_success_dialog_sub_text -> {
                NBCAlertDialog.Builder(requireContext())
                        .setLeftDrawableWithText(resources.getDrawable(R.drawable.dart_logo_icon), requireContext().resources.getString(R.string.nbc_order_confirmation_success_dialog_title))
                        .setMessage(resources.getString(R.string.nbc_order_confirmation_success_dialog_sub_text))
                        .setAction1(resources.getString(R.string.nbc_order_confirmation_success_dialog_cta1), object : NBCAlertDialog.NordatixAlertDialogActionListener {
                            override fun onActionButtonClicked(actionIndex: Int, alertDialog: NBCAlertDialog) {
                                nbcConfirmationViewModel.onToClosetClicked()
                                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).pushCustomEventForTapBackToClosetButton(null)
                                alertDialog.dismiss()
                            }
                        }).show()

            }
            // The free-dart and dart success headers both show the free-dart sub text and the same
            // back-to-closet action.
            response.title!! == R.string.nbc_order_confirmation_success_free_dart_header -> {
                NBCAlertDialog.Builder(requireContext())
                        .setTitle(requireContext().resources.getString(R.string.nbc_order_confirmation_success_free_dart_header))
                        .setMessage(resources.getString(R.string.nbc_order_confirmation_success_free_dart_sub_text))
                        .setAction1(resources.getString(R.string.nbc_order_confirmation_success_dialog_cta1), object : NBCAlertDialog.NordatixAlertDialogActionListener {
                            override fun onActionButtonClicked(actionIndex: Int, alertDialog: NBCAlertDialog) {
                                nbcConfirmationViewModel.onToClosetClicked()
                                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).pushCustomEventForTapBackToClosetButton(null)
                                alertDialog.dismiss()
                            }
                        }).show()

            }
            response.title!! == R.string.nbc_order_confirmation_success_dart_header -> {
                NBCAlertDialog.Builder(requireContext())
                        .setTitle(requireContext().resources.getString(R.string.nbc_order_confirmation_success_dart_header))
                        .setMessage(resources.getString(R.string.nbc_order_confirmation_success_free_dart_sub_text))
                        .setAction1(resources.getString(R.string.nbc_order_confirmation_success_dialog_cta1), object : NBCAlertDialog.NordatixAlertDialogActionListener {
                            override fun onActionButtonClicked(actionIndex: Int, alertDialog: NBCAlertDialog) {
                                nbcConfirmationViewModel.onToClosetClicked()
                                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).pushCustomEventForTapBackToClosetButton(null)
                                alertDialog.dismiss()
                            }
                        }).show()

            }
            // The message inserts the shipment day from the view model's order summary response,
            // which must be non-null. The first button retries placeOrder with the same inputs,
            // and the second returns to the closet.
            response.subText1!! == R.string.expedite_order_by_window_expired_dialog_sub_text -> {
                NBCAlertDialog.Builder(requireContext())
                        .setTitle(requireContext().resources.getString(R.string.expedite_order_by_window_expired_dialog_title))
                        .setMessage(requireContext().resources.getString(R.string.expedite_order_by_window_expired_dialog_sub_text, UTCConverter.getDayFromUTC(nbcConfirmationViewModel.expediteGarmentsOrderSummaryResponse.value!!.shipmentTime)))
                        .setAction1(resources.getString(R.string.expedite_order_by_window_expired_dialog_cta1), object : NBCAlertDialog.NordatixAlertDialogActionListener {
                            override fun onActionButtonClicked(actionIndex: Int, alertDialog: NBCAlertDialog) {
                                nbcConfirmationViewModel.placeOrder(skuList, confirmedSKUArrayListDbc!!, shipmentSLA)
                                alertDialog.dismiss()
                            }
                        })
                        .setAction2(resources.getString(R.string.expedite_order_by_window_expired_dialog_cta2), object : NBCAlertDialog.NordatixAlertDialogActionListener {
                            override fun onActionButtonClicked(actionIndex: Int, alertDialog: NBCAlertDialog) {
                                nbcConfirmationViewModel.onToClosetClicked()
                                alertDialog.dismiss()
                            }
                        }).show()

            }
            // A blank sub text gives a dialog with no message. Both buttons pass R.string.blank
            // on, which the handlers map to continue-to-checkout and cancel-and-select-again.
            response.subText1!! == R.string.blank -> {
                NBCAlertDialog.Builder(requireContext())
                        .setTitle(response.title!!)
                        .setAction1(requireContext().resources.getString(response.cta1Text!!), object : NBCAlertDialog.NordatixAlertDialogActionListener {
                            override fun onActionButtonClicked(actionIndex: Int, alertDialog: NBCAlertDialog) {
                                handleButtonAction1(alertDialog, response.subText1!!, shipmentSLA)
                            }
                        })
                        .setAction4(requireContext().resources.getString(response.cta2Text!!), object : NBCAlertDialog.NordatixAlertDialogActionListener {
                            override fun onActionButtonClicked(actionIndex: Int, alertDialog: NBCAlertDialog) {
                                handleButtonAction2(alertDialog, response.subText1!!)
                            }
                        })
                        .show()
            }
            else -> {
                // The fallback adds the second action only when cta2Text is set; a response with a
                // single action shows a one-button dialog.
                val builder = NBCAlertDialog.Builder(requireContext())
                            .setTitle(response.title!!)
                            .setMessage(response.subText1!!)
                            .setAction1(requireContext().resources.getString(response.cta1Text!!), object : NBCAlertDialog.NordatixAlertDialogActionListener {
                                override fun onActionButtonClicked(actionIndex: Int, alertDialog: NBCAlertDialog) {
                                    handleButtonAction1(alertDialog, response.subText1!!, shipmentSLA)
                                }
                            })
                if (response.cta2Text != null) {
                    builder.setAction2(response.cta2Text!!, object : NBCAlertDialog.NordatixAlertDialogActionListener {
                                override fun onActionButtonClicked(actionIndex: Int, alertDialog: NBCAlertDialog) {
                                    handleButtonAction2(alertDialog, response.subText1!!)
                                }
                            })
                }
                builder.show()
            }
        }

    }

    /**
     * The second button's behavior is chosen by the dialog's sub text id. An id with no branch
     * only dismisses.
     */
    private fun handleButtonAction2(alertDialog: NBCAlertDialog, subText: Int) {
        when (subText) {
            R.string.expedite_api_failure_dialog_sub_text -> {
                nbcConfirmationViewModel.onClose(reservedGarmentIDsList)
            }
            R.string.expedite_item_selection_time_expired_dialog_sub_text -> {
                // The expired-selection "skip" logs its tap before closing, using the
                // reserved-styles-expired screen name as the label.
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).pushCustomEventForTapSkipForNowButton(requireContext().applicationContext!!.resources.getString(R.string.analytics_open_screen_nbc_reserved_styles_expired), null)
                nbcConfirmationViewModel.onClose(reservedGarmentIDsList)
            }
            R.string.expedite_cancel_dialog_sub_text -> {
                // For example, 2 selected items with a collection size of 3 gives "No. of Items
                // Selected = 2, Collection Size = 3".
                val eventLabel = "No. of Items Selected = ${confirmedSKUArrayList!!.size}, Collection Size = $collectionSize"
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).pushCustomEventForTapLeavePage(eventLabel)
                nbcConfirmationViewModel.cancelDialogOnLeaveThisPageClicked(reservedGarmentIDsList)
            }
            R.string.blank -> {
                val eventLabel = "No. of Items Selected = ${confirmedSKUArrayList!!.size}, Collection Size = $collectionSize"
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).pushCustomEventForcencelAndSelectAgain(eventLabel)
                nbcConfirmationViewModel.cancelDialogOnLeaveThisPageClicked(reservedGarmentIDsList)
            }
        }
        alertDialog.dismiss()
    }

    /**
     * The first button's behavior is chosen by the sub text id. The api-failure branch retries the
     * order and needs shipmentSLA and the matched list non-null. The dialog is dismissed at the
     * end for every id.
     */
    private fun handleButtonAction1(alertDialog: NBCAlertDialog, subText: Int, shipmentSLA: String?) {
        when (subText) {
            R.string.expedite_feature_availability_window_expired_dialog_sub_text -> {
                nbcConfirmationViewModel.onToClosetClicked()
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).pushCustomEventForTapBackToClosetButton(null)
                // The view model is notified and then the close action is navigated here directly,
                // unlike the dialog success handlers, which only call onToClosetClicked.
                findNavController().navigate(R.id.nbc_confirm_action_close)
            }
            R.string.expedite_api_failure_dialog_sub_text -> {
                nbcConfirmationViewModel.placeOrder(skuList, confirmedSKUArrayListDbc!!, shipmentSLA!!)
            }
            R.string.expedite_generic_error_dialog_network_error_sub_text -> {
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).pushCustomEventForTapCloseWhenInternetNotConnected(requireContext().applicationContext!!.resources.getString(R.string.analytics_open_screen_nbc_confirmation), null)
                findNavController().navigate(R.id.nbc_confirm_action_close)
            }
            R.string.expedite_generic_something_went_wrong_error_dialog_sub_text -> {
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).pushCustomEventForTapCloseWhenSomethingWentWrong(requireContext().applicationContext!!.resources.getString(R.string.analytics_open_screen_nbc_confirmation), null)
                findNavController().navigate(R.id.nbc_confirm_action_close)
            }
            R.string.expedite_cancel_dialog_sub_text -> {
                val eventLabel = "No. of Items Selected = ${confirmedSKUArrayList!!.size}, Collection Size = $collectionSize"
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).pushCustomEventForTapStayOnThisPage(eventLabel)
                alertDialog.dismiss()
            }
            R.string.expedite_item_selection_time_expired_dialog_sub_text -> {
                nbcConfirmationViewModel.onStartAgainClicked()
            }
            R.string.blank -> {
                val eventLabel = "No. of Items Selected = ${confirmedSKUArrayList!!.size}, Collection Size = $collectionSize"
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).pushCustomEventForTapContinueToCheckOut(eventLabel)
                alertDialog.dismiss()
            }
        }
        alertDialog.dismiss()
    }

    /**
     * Shows the selected items side by side. Arrows appear only when there are more than three
     * items, which is how many the strip is treated as showing at once.
     */
    private fun setUpImageAdapter(list: ArrayList<ConfirmedSkuList>, view: View) {
        val expediteShippingPickedItemsRecyclerView: RecyclerView = requireView().findViewById(R.id.expedite_shipping_picked_items_recycler_view)
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        expediteShippingPickedItemsRecyclerView.layoutManager = layoutManager
        val nbcConfirmationSKUImageAdapter = NBCConfirmationSKUImageAdapter(list)
        expediteShippingPickedItemsRecyclerView.adapter = nbcConfirmationSKUImageAdapter
        expediteShippingPickedItemsRecyclerView.visibility = View.VISIBLE
        if (list.size > 3) {
            view.findViewById<ImageView>(R.id.expedited_shipping_left_arrow).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.expedited_shipping_right_arrow).visibility = View.VISIBLE
        } else {
            view.findViewById<ImageView>(R.id.expedited_shipping_left_arrow).visibility = View.GONE
            view.findViewById<ImageView>(R.id.expedited_shipping_right_arrow).visibility = View.GONE
        }
        // Shows the scroll arrows only while there are more items in that direction
        expediteShippingPickedItemsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // The left arrow hides once item 0 is fully visible, and the right arrow hides once
            // the last item is. For example, with 5 items scrolled to the start, the first fully
            // visible position is 0, so left is INVISIBLE while right stays VISIBLE. INVISIBLE
            // keeps the arrow's space, so the layout does not shift.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (list.size > 3) {
                    view.findViewById<ImageView>(R.id.expedited_shipping_left_arrow).visibility =
                            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) View.INVISIBLE else View.VISIBLE
                    view.findViewById<ImageView>(R.id.expedited_shipping_right_arrow).visibility =
                            if (layoutManager.findLastCompletelyVisibleItemPosition() == list.size - 1) View.INVISIBLE else View.VISIBLE
                }
            }
        })
    }

    /**
     * The lazy view model is obtained through this method, so overriding it changes the view
     * model's source. of(this) scopes the view model to this fragment.
     */
    fun getViewModelProvider(): ViewModelProvider {
        return ViewModelProviders.of(this)
    }

    /**
     * Every quote field is read with safe calls, so before a quote arrives they print "null". An
     * empty choices list still throws on get(0). The remaining time is converted from milliseconds
     * to seconds.
     */
    private fun getEventLabelForNBCConfirmationShown(): String {
        val price = nbcConfirmationViewModel.orderQuote.value?.expediteQuote?.choices?.get(0)?.originalPrice
        val tax = nbcConfirmationViewModel.orderQuote.value?.expediteQuote?.choices?.get(0)?.taxAmount
        val total = nbcConfirmationViewModel.orderQuote.value?.expediteQuote?.choices?.get(0)?.totalAmount
        val timerRemaining = UTCConverter.getRemainingTime(expiryTime) / 1000
        var sku = ""
        // For SKUs A and B this builds " A,  B, ", which sits between the timer and SLA parts of
        // the label.
        for (i in 0 until confirmedSKUArrayList!!.size) {
            sku += " ${confirmedSKUArrayList!![i].sku}, "
        }
        val sla = UTCConverter.getDayFromUTC(nbcConfirmationViewModel.orderQuote.value?.expediteSLADetails?.shipmentSLA)
        val orderByWindow = UTCConverter.getTimeFromUTC(nbcConfirmationViewModel.orderQuote.value?.expediteSLADetails?.orderByWindow)
        val fawRemaining = UTCConverter.getTimeDifferenceInHours(nbcConfirmationViewModel.orderQuote.value?.userStatus?.availability?.optOutTime)
        // The four incentive fields fall back to "NA" when the quote or its incentive info is
        // missing.
        val incentiveName = nbcConfirmationViewModel.orderQuote.value?.userIncentiveInfo?.incentiveName ?: "NA"
        val code = nbcConfirmationViewModel.orderQuote.value?.userIncentiveInfo?.incentiveId ?: "NA"
        val userIncentiveId = nbcConfirmationViewModel.orderQuote.value?.userIncentiveInfo?.userIncentiveId ?: "NA"
        val freeDartPromoMessage = nbcConfirmationViewModel.orderQuote.value?.userIncentiveInfo?.incentiveDescription ?: "NA"
        return ("price=$price, tax=$tax, total=$total, Timer Remaining=$timerRemaining, $sku SLA=$sla, Order By Window=$orderByWindow," +
                " FAW Remaining=$fawRemaining hours, Collection Size=$collectionSize" + " ,incentiveName=$incentiveName, incentiveCode=$code, userIncentiveCode=" +
                "$userIncentiveId, freeDartPromoMessage=$freeDartPromoMessage, dartOrderType=$dartOrderType, GBDartOrderType=$dartOrderType")
    }

    /**
     * Builds the label from the item's SKU, brand and handle. The handle is repeated for the
     * product and collection fields, and the other fields are fixed. selectedSize is the third
     * dash part of reservedSku, so a shorter SKU throws.
     */
    fun getEventLabelForAddToCloset(item: MatchedProductsItem): String {
        return ("status=success, GBEventStatus=success, GBEventStatus=success,isQC = NA, saUsed=NA, sku=${item.reservedSku}" + ", brand=${item.brand}, productHandle=${item.handle}, collectionHandle=${item.handle}, GBCollectionHandle=${item.handle}" + ", isSegmentedCollection=false,wasRecommendedSizeSelected=NA, GBRecommendedSizeStatus=NA, recommendedSize=NA, selectedSize=${item.reservedSku?.split("-")?.get(2)}" +
                ", recAlgoName = content, fromRec = false, recSourcePage = Dart Collection")
    }

    override fun onResume() {
        super.onResume()
        // The view model's timer runs only while this fragment is resumed.
        nbcConfirmationViewModel.resumeTimer()
    }

    override fun onPause() {
        super.onPause()
        nbcConfirmationViewModel.pauseTimer()
    }

    override fun onStop() {
        super.onStop()
        // Clearing the value means an observer that attaches later receives null rather than an
        // earlier navigation request.
        nbcConfirmationViewModel.toNavigateCollection.postValue(null)
    }


    /**
     * Asks the wallet component whether the Google Pay entry point should show. If walletComponent
     * is null, nothing is observed and the spinner stays visible. Each call reapplies the UI for
     * the current quote.
     */
    fun paymentMethod(shipmentSLA: String?, totalAmount: String) {
        val paymentData: HashMap<String, Any> = hashMapOf()
        // The amount is the quote's total string, passed unchanged to the wallet entry point and
        // its button.
        paymentData["amount"] = totalAmount
        paymentData["buttonText"] = "orderWith"
        ComponentManager.walletComponent?.toShowEntryPoint(activity as Activity, PaymentMethodType.GPAY.toString())?.observe(viewLifecycleOwner, Observer { it ->
            if (it) {
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).pushCustomEventForSysWalletPayEligibiltyStatus("walleteligibility=eligible, GBEligibilityStatus=eligible, type=GooglePay, GBPaymentMethod=GooglePlay")
                // On eligibility, the terms switch to the Google Pay wording, the card rows hide,
                // and the wallet's button view fills fragmentContainer.
                requireView().findViewById<FrameLayout>(R.id.fragmentContainer).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.terms_layout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.terms_and_conditions_statement).text = requireContext().resources.getString(R.string.next_box_collection_gpay_terms_and_conditions_statement)
                requireView().findViewById<TextView>(R.id.payment_text).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.user_credit_card_info).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.card_number).visibility = View.GONE
                // The entry point is given walletPayResponseData, which is how the payment result
                // reaches the observer below. A null entry point throws on getUI.
                val gpayEntryPoint = ComponentManager.walletComponent?.getEntryPoint(activity as Activity, paymentData, walletPayResponseData, PaymentMethodType.GPAY.toString())
                val gpayButtonView = gpayEntryPoint!!.getUI(paymentData, requireContext())
                val fragmentPreApp = childFragmentManager.beginTransaction()
                // The wallet's button view is added into fragmentContainer, which was made visible
                // above, in place of any button an earlier quote update added.
                requireView().findViewById<FrameLayout>(R.id.fragmentContainer).removeAllViews()
                requireView().findViewById<FrameLayout>(R.id.fragmentContainer).addView(gpayButtonView)
                requireView().findViewById<ProgressBar>(R.id.expedite_loading_page_progress).visibility = View.GONE
            } else {
                // Ineligible wallets get the same blocked layout as a non-wallet card source in
                // handlePaymentMethod.
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).pushCustomEventForSysWalletPayEligibiltyStatus("walleteligibility=ineligible, GBEligibilityStatus=ineligible, type=NA, GBPaymentMethod=NA")
                requireView().findViewById<ProgressBar>(R.id.expedite_loading_page_progress).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.fragmentContainer).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.place_order_button).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.updateMethod).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.terms_layout).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.store_payment_is_not_available).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.payment_text).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.user_credit_card_info).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.card_number).visibility = View.GONE
            }
        })

        // paymentMethod runs on every quote update. Removing earlier observers first keeps one
        // observer, so a single payment response cannot place the order more than once.
        walletPayResponseData.removeObservers(viewLifecycleOwner)
        walletPayResponseData.observe(viewLifecycleOwner, Observer<WalletPayResponse> { it ->
            if (it != null) {
                // Analytics fire for every non-null response, whether it succeeded or failed.
                NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).pushCustomEventForGpayButtonClick(getEventLabelForNBCConfirmationShown())
                if (confirmedSKUArrayListDbc != null && confirmedSKUArrayListDbc!!.size > 0) {
                    for (i in confirmedSKUArrayListDbc!!) {
                        NBCObjectsFactory.INSTANCE.getNBCAnalyticsEventHandler(requireContext().applicationContext as Application).sendCustomEventForAddToCloset(getEventLabelForAddToCloset(i))
                    }
                }
                // Only a "success" status places the order with the wallet's payment token.
                // Resetting the value to null stops a later observer from receiving the same
                // response again, and the null check above skips that reset value.
                if (it.status == "success") {
                    nbcConfirmationViewModel.placeOrder(skuList, confirmedSKUArrayListDbc!!, shipmentSLA!!, it.paymentToken)
                    walletPayResponseData.value = null
                }
            }
        }
        )
    }

    /**
     * DEFAULT restores the label and hides the done icon but does not re-enable the button.
     * IN_PROGRESS disables and activates the button and plays the loader in the done view. Any
     * other state leaves the views unchanged.
     */
    private fun updateAddToClosetButtonState(addToClosetButton: TextView, done: ImageView, state: DartMyBoxButtonState) {
        when (state) {
            DartMyBoxButtonState.DEFAULT -> {
                addToClosetButton.setText(R.string.next_box_collection_expedite_box_text)
                done.visibility = View.GONE
            }
            DartMyBoxButtonState.IN_PROGRESS -> {
                addToClosetButton.isEnabled = false
                addToClosetButton.isActivated = true
                addToClosetButton.isClickable = false
                addToClosetButton.setText(R.string.next_box_collection_expedite_box_text)
                done.visibility = View.VISIBLE
                Glide.with(requireContext())
                        .load(R.drawable.loader)
                        .into(done)
            }
            else -> {
            }
        }
    }

}
