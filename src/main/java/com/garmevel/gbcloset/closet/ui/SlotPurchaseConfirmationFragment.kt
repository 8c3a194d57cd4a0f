/*
 * Runs the confirmation screen for buying one slot-upgrade choice. It loads slot details, taxation
 * quotes and account info, and lets the user pick a 5, 10 or 15 reward whose quote changes the
 * shown tax and total. It then posts a purchase request, either from the confirm button or from a
 * successful Google Pay wallet result. The response comes back through TransactionLoader to
 * mListener, which caches it under a fixed key so onResume can finish a purchase that completed
 * while the screen was away. Google Pay is shown only once two LiveData values, wallet eligibility
 * and an "android_pay" payment source, are both known and observed together as a pair.
 */
package com.garmevel.gbcloset.closet.ui

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.nordatix.components.contracts.ComponentManager
import com.nordatix.components.contracts.wallet.WalletPayEntryPoint
import com.nordatix.components.contracts.wallet.WalletPayResponse
import com.nordatix.walletplugin.NordatixEvent
import com.nordatix.walletplugin.PaymentMethodType
import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.WebView.CustomTabActivityHelper
import com.garmevel.gbcloset.closet.objects.SlotPurchaseInfoDataModel
import com.garmevel.gbcloset.closet.objects.SlotPurchaseRequest
import com.garmevel.gbcloset.closet.objects.response.Choices
import com.garmevel.gbcloset.closet.objects.response.PurchaseTaxationQuotes
import com.garmevel.gbcloset.closet.objects.response.PurchaseTaxationResponse
import com.garmevel.gbcloset.closet.objects.response.SingleSlotResponseData
import com.garmevel.gbcloset.closet.objects.response.SlotPurchaseResponse
import com.garmevel.gbcloset.closet.objects.response.SlotUpgradeQuote
import com.garmevel.gbcloset.closet.utils.PairMediatorLiveData
import com.garmevel.gbcloset.common.cache.CustomLruCache
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener
import com.garmevel.gbcloset.common.network.NetworkService
import com.garmevel.gbcloset.common.objects.response.CreditCardInfo
import com.garmevel.gbcloset.common.objects.response.Status
import com.garmevel.gbcloset.common.objects.response.UserAccountInfo
import com.garmevel.gbcloset.common.ui.GBActivity
import com.garmevel.gbcloset.common.ui.GBFragment
import com.garmevel.gbcloset.common.utils.CustomFonts
import com.garmevel.gbcloset.common.utils.DateFormatUtils
import com.garmevel.gbcloset.common.utils.GBAppConfig
import com.garmevel.gbcloset.common.utils.GBEndpointConfig
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics
import com.garmevel.gbcloset.common.utils.GBObjectMapper
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher
import com.garmevel.gbcloset.events.objects.request.ecommerce.GBEventPurchase
import com.garmevel.gbcloset.events.objects.request.ecommerce.PurchaseProduct
import com.garmevel.gbcloset.loyalty.objects.RedeemCoupons
import com.garmevel.gbcloset.recommendations.ui.RecommendationFragment

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

import kotlin.jvm.JvmStatic

import platform.nordatix.com.caastleinfa.config.NordatixConfig
import platform.caastle.com.caastleinfa.network.GBHttpClient
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest

class SlotPurchaseConfirmationFragment : GBFragment() {
    /**
     * Quote handed in through the arguments; its choices list is indexed by mSelectedChoice in
     * fetchUIData, in both purchase requests, in onBackPressed and in the thank-you message.
     */
    private var mSlotUpgradeQuote: SlotUpgradeQuote? = null

    /**
     * Index into mSlotUpgradeQuote.getChoices(), read from the arguments in onViewCreated and sent
     * as a string in the purchase request.
     */
    private var mSelectedChoice: Int = 0
    /**
     * Set only by setCreditCardInfo; updateFinalPrice reads its source again so each reward change
     * re-runs the payment-source routing.
     */
    private var mCreditCardInfo: CreditCardInfo? = null
    private var userAccountInfo: UserAccountInfo? = null

    /**
     * True from the moment a purchase request is built until onTransactionCompleted runs. It is
     * saved in the instance state, makes onResume replay a cached response, and makes onDetach
     * keep the loader wired to mListener.
     */
    private var mIsLastTransactionPending: Boolean = false
    /**
     * Non-cancelable dialog shown while the purchase request is in flight. mListener dismisses it,
     * and onResume rebuilds it only if an earlier one exists but is no longer showing.
     */
    private var mProgressDialog: ProgressDialog? = null
    /**
     * Cache key under which mListener stores the last purchase response. onResume looks it up and
     * onTransactionCompleted removes it.
     */
    private val slotPurchaseLastTransaction = "slotPurchaseLastTransaction"
    /**
     * Bundle key for mIsLastTransactionPending in onSaveInstanceState and onViewCreated.
     */
    private val isLastSlotPurchaseTransactionPending = "isLastSlotPurchaseTransactionPending"
    /**
     * Created in onViewCreated. mListener, onResume and onTransactionCompleted all dereference it
     * with !!, so it must exist before any of them run.
     */
    private var mCustomLRUCache: CustomLruCache? = null
    /**
     * Relay passed to the downloader as the response listener. It forwards to whatever listener is
     * attached, so the fragment can detach and re-attach without changing the request in flight.
     */
    private var transactionLoader: TransactionLoader? = TransactionLoader()

    /**
     * Points for the selected reward: 2500, 4500, 6000, or 0 when nothing is selected. It is saved
     * across recreation and used by getGAEventData to name the reward. The request itself takes
     * points from getPointsToRedeem, which reads the image selection state.
     */
    private var mPointsToRedeem: Int = 0
    /**
     * Reward amounts (5, 10, 15) enabled by setUserInterface. getGAEventData uses only its size to
     * decide which reward quote's total to report.
     */
    private val availableRewards = ArrayList<Int>()

    /**
     * "credit card" or "google pay", set when a purchase request is sent; getGAEventData appends
     * it under two labels.
     */
    var paymentMethod: String = ""

    private var singleSlotInfo: SingleSlotResponseData? = null
    private var taxationInfo: PurchaseTaxationResponse? = null
    private var slotPurchaseChoice: Choices? = null
    private var slotDiscount: Choices.SlotDiscount? = null
    private var slotTenure: Choices.SlotTenure? = null
    private var slotInfo: Choices.SlotInfo? = null
    private var slotPrice: Choices.SlotPrice? = null
    private var slotReward: Choices.SlotReward? = null
    private var slotTax: Choices.SlotTax? = null

    /**
     * Wallet eligibility posted by isGpayAvailable; stays null if no wallet component is returned.
     */
    val isGpayVisible = MutableLiveData<Boolean>()
    /**
     * True only when the stored payment source is exactly "android_pay"; posted by
     * handlePaymentMethod.
     */
    val isPaymentSourceAndroidPay = MutableLiveData<Boolean>()
    /**
     * Pairs the two flags above; the observer in onViewCreated acts only once both halves are
     * non-null.
     */
    val showUiLiveData = PairMediatorLiveData<Boolean, Boolean>(isGpayVisible, isPaymentSourceAndroidPay)
    /**
     * Mirrors the terms checkbox so paymentMethod can create the wallet button already enabled or
     * disabled to match it.
     */
    private var isGpayEnable = false
    /**
     * Wallet entry point, assigned only in the eligible branch of paymentMethod and used by
     * setGpayButtonVisible to send enable and disable events.
     */
    lateinit var listener: WalletPayEntryPoint
    lateinit var gpayView: View
    /**
     * Given to the wallet entry point, which posts the payment result here; the observer in
     * onViewCreated turns a "success" status into a purchase request.
     */
    var walletPayResponseData: MutableLiveData<WalletPayResponse> = MutableLiveData()
    /**
     * Parameters passed to the wallet entry point and its UI. "amount" holds the current total
     * formatted with two decimals, and "buttonText" is set in paymentMethod.
     */
    val hashMap: HashMap<String, Any> = HashMap()

    // The Call back for the transaction on the slots
    private val mListener = object : IDownloadCompletedListener {
        // The outcome is cached before any lifecycle check, so a response that arrives while the
        // fragment is detached or its state is saved is still found by onResume. A failed or empty
        // result is cached as a synthetic response whose status code is -1 for a timeout and 1
        // otherwise. Only the cache holds that synthetic object; the raw obj is what goes to
        // onTransactionCompleted below.
        override fun onDownloaded(status: GBDownloaderStatusCodes, obj: Any?) {

            if (status == GBDownloaderStatusCodes.SUCCESS && obj != null) {
                mCustomLRUCache!!.addObjectToMemoryCache(slotPurchaseLastTransaction, obj)
            } else {
                val slotPurchaseResponse = SlotPurchaseResponse()
                val slotPurchaseStatus = Status()

                // -1 is the value onTransactionCompleted maps to the timeout message; every other
                // failure becomes the generic message.
                if (status == GBDownloaderStatusCodes.REQUEST_TIMOUT) {
                    slotPurchaseStatus.setStatusCode(-1)
                } else {
                    slotPurchaseStatus.setStatusCode(1)
                }
                slotPurchaseResponse.setStatus(slotPurchaseStatus)
                mCustomLRUCache!!.addObjectToMemoryCache(slotPurchaseLastTransaction, slotPurchaseResponse)
            }

            // When the fragment is not attached, the cached result and the still-true pending flag
            // let onResume finish the purchase later.
            if (!isAdded || isDetached || isRemoving) {
                return
            }

            if (mProgressDialog != null) {
                if (mProgressDialog!!.isShowing) {
                    mProgressDialog!!.dismiss()
                }
            }

            // The dialog is already dismissed here. If the activity reports that fragment
            // transactions are not safe yet, completion waits for onResume to read the cache.
            if (activity != null && !(activity as GBActivity).isSafeToTransactFragment()) {
                return
            }

            onTransactionCompleted(obj as SlotPurchaseResponse?)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.slot_purchase_confirmation_fragment, container, false)
    }

    /**
     * The order matters. The wallet eligibility query starts first, saved state is restored, and
     * the loader is re-wired to mListener. The arguments and the cache are set up before
     * renderInitialUserInterface and fetchUIData, which depend on them.
     */
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // Starts the asynchronous eligibility check that eventually fills isGpayVisible.
        isGpayAvailable((context as Activity?)!!)

        // Restore the infos
        if (savedInstanceState != null) {
            // Restores the reward points and whether a purchase was in flight when the state was
            // saved.
            mPointsToRedeem = savedInstanceState.getInt("mPointsToRedeem")
            mIsLastTransactionPending =
                savedInstanceState.getBoolean(isLastSlotPurchaseTransactionPending)
        }

        // onDetach drops the loader when no purchase is pending, so a fresh one is needed here;
        // when a purchase was pending, the old loader is kept and reused.
        if (transactionLoader == null) {
            transactionLoader = TransactionLoader()
        }

        // Attaches this fragment's listener so a response for an in-flight request reaches the new
        // instance.
        transactionLoader!!.setDownloadCompleteListener(mListener)

        // newInstance stores the index with putSerializable; the boxed Int is read back here with
        // getInt.
        mSlotUpgradeQuote = arguments!!.getSerializable(ARG_SLOT_UPGRADE_QUOTE_CHOICE) as SlotUpgradeQuote?
        mSelectedChoice = arguments!!.getInt(ARG_SLOT_UPGRADE_SELECTED_CHOICES)

        // The cache must exist before any response or onResume call touches it.
        mCustomLRUCache = CustomLruCache.createInstance(context)

        // Shows only the spinner until fetchUIData succeeds and setUserInterface reveals the
        // content.
        renderInitialUserInterface()

        fetchUIData()

        GBGoogleAnalytics.pushOpenScreenEvent("Slot Upgrade Confirmation")

        rootView.findViewById<ImageView>(R.id.iv_close_btn).setOnClickListener { activity!!.onBackPressed() }
        // Strikes through the original price so it reads as the pre-discount amount.
        requireView().findViewById<TextView>(R.id.tv_original_price)
            .setPaintFlags(requireView().findViewById<TextView>(R.id.tv_original_price).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
        // Accepting the terms is the only thing that enables the confirm button and the wallet
        // button. Unchecking disables both again and records the state for later wallet rebuilds.
        requireView().findViewById<CheckBox>(R.id.`slot_screen_checkbox_tos`)
            .setOnCheckedChangeListener { compoundButton, isChecked ->
                if (isChecked) {
                    setConfirmButtonEnabled(true)
                    isGpayEnable = true
                    setGpayButtonVisible(true)
                } else {
                    setConfirmButtonEnabled(false)
                    isGpayEnable = false
                    setGpayButtonVisible(false)
                }
            }
        requireView().findViewById<TextView>(R.id.`slot_screen_terms_of_service_tv`)
            .setOnClickListener {
                (activity as GBActivity?)!!.onTermsOfServiceClick()
            }

        // Runs once both flags are known. With an "android_pay" source, paymentMethod decides from
        // eligibility whether to show the wallet button. With any other source, the wallet frame,
        // card text and update link are hidden and only update_method_layout is shown. Example:
        // (true, true) gives the wallet button, while (true, false) gives only the update layout.
        showUiLiveData.observe(viewLifecycleOwner) { pair ->
        if (pair.first != null && pair.second != null) {
            if (pair.second == true) {
                paymentMethod(pair.first!!, isGpayEnable)
            } else {
                view?.findViewById<FrameLayout>(R.id.gpay_ui)!!.visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.card_details_slot_upgrade).visibility =
                    View.INVISIBLE
                requireView().findViewById<TextView>(R.id.update_method).visibility =
                    View.INVISIBLE
                requireView().findViewById<CheckBox>(R.id.`update_method_checkbox`).visibility =
                    View.INVISIBLE

                view?.findViewById<LinearLayout>(R.id.update_method_layout)!!.visibility =
                    View.VISIBLE
                showLoadingProgressBar(false)
            }
        }

    }

    // Both branches push the same analytics event. Only a "success" status sends a purchase, using
    // the wallet's payment token as the payment method ID.
    walletPayResponseData.observe(viewLifecycleOwner) {
        if (it != null) {
            if (it.status == "success") {
                GBGoogleAnalytics.pushCustomEvent(
                    "Slot Upgrade Confirmation", "Slot Upgrade Confirmation",
                    "TapBuyWithGooglePayButton", getGAEventData()
                )
                onGpayConfirmationButtonClicked(it.paymentToken!!)
            } else {
                GBGoogleAnalytics.pushCustomEvent(
                    "Slot Upgrade Confirmation", "Slot Upgrade Confirmation",
                    "TapBuyWithGooglePayButton", getGAEventData()
                )
            }
        }
    }

    }



    /**
     * Requires a connection, a quote, and a selected choice with a discount and a tenure unit. It
     * then asks SlotPurchaseInfoDataModel for the screen data, and any failure ends in the error
     * dialog. The return after starting the load makes the final onNetworkErrorReceived run only
     * when one of those preconditions failed.
     */
    private fun fetchUIData() {
        if (!NetworkService.getConnectivityInfo().isConnected(activity)) {
            Toast.makeText(activity, activity!!.getString(R.string.no_network_msg), Toast.LENGTH_SHORT)
                .show()
        } else {
            if (mSlotUpgradeQuote is SlotUpgradeQuote) {
                if (mSlotUpgradeQuote!!.getChoices()[mSelectedChoice] != null) {
                    if (mSlotUpgradeQuote!!.getChoices()[mSelectedChoice]!!.getSlotDiscount() != null) {
                        mSlotUpgradeQuote!!.getChoices()[mSelectedChoice]!!.getSlotDiscount().getDiscountedPrice()

                        if (mSlotUpgradeQuote!!.getChoices()[mSelectedChoice]!!.getSlotTenure().getDurationUnit() != null) {
                            mSlotUpgradeQuote!!.getChoices()[mSelectedChoice]!!.getSlotTenure().getDuration()

                            mSlotUpgradeQuote!!.getChoices()[mSelectedChoice]!!.getSlotInfo().getSlots()

                            // Arguments are the choice index, the discounted price as a string,
                            // the fixed type "SLOT", the tenure unit and duration, and the slot
                            // count of the selected choice.
                            SlotPurchaseInfoDataModel(
                                mSelectedChoice,
                                mSlotUpgradeQuote!!.getChoices()[mSelectedChoice]!!.getSlotDiscount()
                                    .getDiscountedPrice().toString(),
                                "SLOT",
                                mSlotUpgradeQuote!!.getChoices()[mSelectedChoice]!!.getSlotTenure().getDurationUnit(),
                                mSlotUpgradeQuote!!.getChoices()[mSelectedChoice]!!.getSlotTenure().getDuration(),
                                mSlotUpgradeQuote!!.getChoices()[mSelectedChoice]!!.getSlotInfo().getSlots()
                            ).loadSlotPurchaseScreenUIData({ objects ->
                                if (objects != null && objects.size == 6) {
                                    // The callback array holds six entries: [0] slot status, [1]
                                    // slot data, [2] account status, [3] account info, [4]
                                    // taxation status and [5] taxation response. Any other size is
                                    // ignored and leaves the spinner showing.
                                    val singleSplotStatus: GBDownloaderStatusCodes =
                                        objects[0] as GBDownloaderStatusCodes
                                    val taxationStatus: GBDownloaderStatusCodes =
                                        objects[4] as GBDownloaderStatusCodes
                                    // The slot data and the taxation data must both succeed with
                                    // status code 0. Otherwise the content is hidden and the error
                                    // dialog is shown.
                                    taxationInfo =
                                        objects[5] as PurchaseTaxationResponse?
                                    singleSlotInfo =
                                        objects[1] as SingleSlotResponseData?
                                    if (singleSplotStatus !== GBDownloaderStatusCodes.SUCCESS || singleSlotInfo == null || taxationStatus !== GBDownloaderStatusCodes.SUCCESS) {
                                        onNetworkErrorReceived()
                                    } else if (taxationInfo == null) {
                                        onNetworkErrorReceived()
                                    } else if (taxationInfo!!.getStatus()
                                            .getStatusCode() != 0
                                    ) {
                                        onNetworkErrorReceived()
                                    } else {
                                        // Inside the taxation-success branch, the slot response
                                        // still needs status code 0, a quote and purchase choices
                                        // before setUserInterface builds the screen.
                                        if (singleSlotInfo!!.getStatus()
                                                .getStatusCode() != 0
                                        ) {
                                            onNetworkErrorReceived()
                                        } else if (singleSlotInfo!!.getQuote() == null) {
                                            onNetworkErrorReceived()
                                        } else if (singleSlotInfo!!.getQuote()
                                                .getSlotPurchaseChoices() == null
                                        ) {
                                            onNetworkErrorReceived()
                                        } else {
                                            slotPurchaseChoice =
                                                singleSlotInfo!!.getQuote()
                                                    .getSlotPurchaseChoices()
                                            setUserInterface(
                                                slotPurchaseChoice!!
                                            )
                                        }
                                        // Taxes are filled in whenever taxation succeeded, even if
                                        // the slot data failed and the error dialog is already up.
                                        setTaxationInfo(taxationInfo)
                                    }

                                    // get user account info
                                    val accountStatus: GBDownloaderStatusCodes =
                                        objects[2] as GBDownloaderStatusCodes
                                    // Account info is handled separately from the slot and
                                    // taxation outcome. On failure only a toast appears; on
                                    // success the spinner shows until the payment-method routing
                                    // hides it.
                                    userAccountInfo =
                                        objects[3] as UserAccountInfo?
                                    if (accountStatus !== GBDownloaderStatusCodes.SUCCESS || userAccountInfo == null) {
                                        Toast.makeText(
                                            context, activity!!
                                                .getResources()
                                                .getString(R.string.unable_to_get_account_info),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    } else {
                                        showLoadingProgressBar(true)
                                        setCreditCardInfo(userAccountInfo!!)
                                    }
                                }
                            })
                            return
                        }
                    }
                }
            }
            onNetworkErrorReceived()
        }
    }

    /**
     * Hides both the content and the spinner so only the error dialog remains; its button then
     * hands a back press to the activity.
     */
    private fun onNetworkErrorReceived() {
        requireView().findViewById<ScrollView>(R.id.slot_info_scroll_view).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.slot_info_screen_progress_bar).visibility =
            View.GONE
        val title = getString(R.string.ttb_tax_api_failure_dialog_title)
        val message = getString(R.string.ttb_tax_api_failure_dialog_message)
        showErrorDialog(title, message)
    }


    /**
     * A non-null payment source is posted through handlePaymentMethod, and the pair observer then
     * lays out the payment area. A null source shows the card text and the update controls
     * directly. The card text is then set to the PayPal wording or to the last four digits; a
     * non-PayPal card with a source keeps whatever text paymentMethod sets.
     */
    private fun setCreditCardInfo(userAccountInfo: UserAccountInfo) {
        if (userAccountInfo.getUserSubscriptionInfo() != null) {
            mCreditCardInfo = userAccountInfo.getUserSubscriptionInfo().getCreditCardInfo()
            if (mCreditCardInfo != null) {
                if (mCreditCardInfo!!.source != null) {
                    handlePaymentMethod(mCreditCardInfo!!.source.toString())
                } else {
                    view?.findViewById<FrameLayout>(R.id.gpay_ui)!!.visibility = View.INVISIBLE
                    view?.findViewById<TextView>(R.id.card_details_slot_upgrade)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.update_method)!!.visibility = View.VISIBLE
                    view?.findViewById<CheckBox>(R.id.update_method_checkbox)!!.visibility = View.VISIBLE
                    view?.findViewById<LinearLayout>(R.id.update_method_layout)!!.visibility = View.INVISIBLE
                    showLoadingProgressBar(false)
                }
                // The card type is compared with a localized string resource, so the resource
                // value must match what the account service returns.
                if (mCreditCardInfo!!.cardType == activity!!.getResources()
                        .getString(R.string.payment_method_paypal)
                ) {
                    requireView().findViewById<TextView>(R.id.card_details_slot_upgrade)
                        .setText(
                            resources
                                .getString(R.string.slot_upgrade_paypal_info_text)
                        )
                } else if (mCreditCardInfo!!.source == null) {
                    val cardNumber = mCreditCardInfo!!.last4Digits
                    requireView().findViewById<TextView>(R.id.card_details_slot_upgrade)
                        .setText(
                            resources
                                .getString(R.string.slot_upgrade_card_info_text, cardNumber)
                        )
                }
            } else {
                Toast.makeText(
                    context,
                    activity!!
                        .getResources()
                        .getString(R.string.unable_to_get_account_info),
                    Toast.LENGTH_LONG
                ).show()
            }
        } else {
            Toast.makeText(
                context,
                activity!!
                    .getResources()
                    .getString(R.string.unable_to_get_account_info),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Every value comes from the base-amount quote of the first taxation entry: tax rate, tax
     * amount and total after tax. The total is also stored in hashMap as "amount" with exactly two
     * decimals; for example, a total of "27.5" becomes "27.50".
     */
    private fun setTaxationInfo(taxInfo: PurchaseTaxationResponse?) {
        if (taxInfo != null) {
            val totalTax: TextView = requireView().findViewById(R.id.tv_total_taxes)
            totalTax.text = String.format(
                context!!.getString(R.string.slot_total_taxes),
                getVertexBasedBaseAmtAndRewardQuotes(taxInfo).getBaseAmountQuote()!!
                    .getTaxRate()!!
            )
            val taxAmount: TextView = requireView().findViewById(R.id.tv_tax_amount)
            taxAmount.text = String.format(
                context!!.getString(R.string.dollar_price),
                getVertexBasedBaseAmtAndRewardQuotes(taxInfo).getBaseAmountQuote()!!
                    .getTaxAmount()!!.toFloat()
            )

            val finalPriceText: TextView = requireView().findViewById(R.id.final_price_text_view)
            finalPriceText.text = getString(
                R.string.dollar_price,
                getVertexBasedBaseAmtAndRewardQuotes(taxInfo).getBaseAmountQuote()!!
                    .getTotalAmountAfterTax().toFloat()
            )
            val df = DecimalFormat("0.00")
            val angleFormatted: String = df.format(
                getVertexBasedBaseAmtAndRewardQuotes(taxInfo).getBaseAmountQuote()!!
                    .getTotalAmountAfterTax().toFloat()
            )
            hashMap.put("amount", angleFormatted)
        }
    }

    /**
     * Always takes element 0, so an empty quote list throws.
     */
    private fun getVertexBasedBaseAmtAndRewardQuotes(taxationInfo: PurchaseTaxationResponse): PurchaseTaxationQuotes {
        return taxationInfo.getVertexBasedBaseAmtAndRewardRedemptionQuotes()[0]
    }

    /**
     * Initial layout: spinner visible, and content, terms and confirm button hidden until
     * setUserInterface runs.
     */
    private fun renderInitialUserInterface() {
        requireView().findViewById<ScrollView>(R.id.slot_info_scroll_view).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.slot_info_screen_progress_bar).visibility =
            View.VISIBLE
        requireView().findViewById<CheckBox>(R.id.`slot_screen_checkbox_tos`).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.`slot_screen_terms_of_service_tv`).visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.slot_purchase_confirmation_button).visibility =
            View.GONE
    }

    /**
     * Reveals the content and caches the parts of the chosen option. It then enables a reward
     * image only when the reward is shown and enabled, its quantity is 5, 10 or 15, and the
     * discounted price is strictly greater than that quantity. Example: with a discounted price of
     * 12 and all three rewards enabled, 5 and 10 become clickable and are added to
     * availableRewards, while 15 stays disabled.
     */
    private fun setUserInterface(slotPurchaseChoice: Choices) {
        // show the scroll view
        requireView().findViewById<ScrollView>(R.id.slot_info_scroll_view).visibility =
            View.VISIBLE
        // and hide the progress bar
        requireView().findViewById<ProgressBar>(R.id.slot_info_screen_progress_bar).visibility =
            View.GONE
        requireView().findViewById<CheckBox>(R.id.`slot_screen_checkbox_tos`).visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.`slot_screen_terms_of_service_tv`).visibility =
            View.VISIBLE
        requireView().findViewById<Button>(R.id.slot_purchase_confirmation_button).visibility =
            View.VISIBLE

        // Every reward image starts disabled; only the loop below can enable one.
        val dollar5RewardsImages: ImageView =
            requireView().findViewById(R.id.`slot_dollar_five_images`)
        dollar5RewardsImages.isEnabled = false
        val dollar10RewardsImages: ImageView =
            requireView().findViewById(R.id.`slot_dollar_ten_images`)
        dollar10RewardsImages.isEnabled = false
        val dollar15RewardsImages: ImageView =
            requireView().findViewById(R.id.`slot_dollar_fifteen_images`)
        dollar15RewardsImages.isEnabled = false

        this.slotDiscount = slotPurchaseChoice.getSlotDiscount()
        this.slotTenure = slotPurchaseChoice.getSlotTenure()
        this.slotInfo = slotPurchaseChoice.getSlotInfo()
        this.slotTax = slotPurchaseChoice.getSlotTax()
        this.slotPrice = slotPurchaseChoice.getSlotPrice()
        this.slotReward = slotPurchaseChoice.getSlotReward()

        val size = slotReward!!.getRewards().size
        val rewards = slotReward!!.getRewards()
        if (slotReward != null) {
            if (slotReward!!.getRewards() != null && size > 0) {
                for (i in 0 until size) {
                    if (rewards[i] != null && rewards[i].isShowRewards) {
                        if (slotDiscount!!.getDiscountedPrice() > rewards[i].getRewardQuantity()) {
                            if (rewards[i].isEnabled && rewards[i].getRewardQuantity() == 5) {
                                requireView().findViewById<ImageView>(R.id.`slot_dollar_five_images`).isEnabled =
                                    true
                                requireView().findViewById<ImageView>(R.id.`slot_dollar_five_images`)
                                    .setImageDrawable(
                                        ContextCompat
                                            .getDrawable(
                                                context!!,
                                                R.drawable.ic_dollar_five_enabled
                                            )
                                    )
                                requireView().findViewById<ImageView>(R.id.`slot_dollar_five_images`).isClickable =
                                    true
                                availableRewards.add(5)
                            } else if (rewards[i].isEnabled && rewards[i].getRewardQuantity() == 10) {
                                requireView().findViewById<ImageView>(R.id.`slot_dollar_ten_images`).isEnabled =
                                    true
                                requireView().findViewById<ImageView>(R.id.`slot_dollar_ten_images`)
                                    .setImageDrawable(
                                        ContextCompat
                                            .getDrawable(
                                                context!!,
                                                R.drawable.ic_dollar_ten_enabled
                                            )
                                    )
                                requireView().findViewById<ImageView>(R.id.`slot_dollar_ten_images`).isClickable =
                                    true
                                availableRewards.add(10)
                            } else if (rewards[i].isEnabled && rewards[i].getRewardQuantity() == 15) {
                                requireView().findViewById<ImageView>(R.id.`slot_dollar_fifteen_images`).isEnabled =
                                    true
                                requireView().findViewById<ImageView>(R.id.`slot_dollar_fifteen_images`)
                                    .setImageDrawable(
                                        ContextCompat
                                            .getDrawable(
                                                context!!,
                                                R.drawable.ic_dollar_fifteen_enabled
                                            )
                                    )
                                requireView().findViewById<ImageView>(R.id.`slot_dollar_fifteen_images`).isClickable =
                                    true
                                availableRewards.add(15)
                            }
                        }
                    }
                }
            } else {
                // With no rewards listed, all three images are explicitly disabled and given their
                // disabled artwork.
                requireView().findViewById<ImageView>(R.id.`slot_dollar_five_images`).isEnabled =
                    false
                requireView().findViewById<ImageView>(R.id.`slot_dollar_ten_images`).isEnabled =
                    false
                requireView().findViewById<ImageView>(R.id.`slot_dollar_fifteen_images`).isEnabled =
                    false
                requireView().findViewById<ImageView>(R.id.`slot_dollar_five_images`).isClickable =
                    false
                requireView().findViewById<ImageView>(R.id.`slot_dollar_ten_images`).isClickable =
                    false
                requireView().findViewById<ImageView>(R.id.`slot_dollar_fifteen_images`).isClickable =
                    false
                requireView().findViewById<ImageView>(R.id.`slot_dollar_five_images`)
                    .setImageDrawable(
                        ContextCompat.getDrawable(
                            context!!, R.drawable.ic_dollar_five_disabled
                        )
                    )
                requireView().findViewById<ImageView>(R.id.`slot_dollar_ten_images`)
                    .setImageDrawable(
                        ContextCompat.getDrawable(
                            context!!, R.drawable.ic_dollar_ten_disabled
                        )
                    )
                requireView().findViewById<ImageView>(R.id.`slot_dollar_fifteen_images`)
                    .setImageDrawable(
                        ContextCompat.getDrawable(
                            context!!, R.drawable.ic_dollar_fifteen_disabled
                        )
                    )
            }
        } else {
            // With no reward section at all, the redeem label and the images are hidden.
            requireView().findViewById<TextView>(R.id.`reedem_points_tv`).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.`rewards_images`).visibility = View.GONE
        }

        // Example: a duration of 3 with unit "months" is shown through the format string as "3"
        // and "MONTHS".
        if (slotTenure != null) {
            val durationDays: TextView = requireView().findViewById(R.id.tv_duration_days)
            durationDays.text = String.format(
                getString(R.string.slot_duration_days_period),
                slotTenure!!.getDuration().toString() + "",
                slotTenure!!.getDurationUnit().uppercase(Locale.getDefault())
            )
        }

        // Both dates are parsed, moved from UTC to the "EST" zone and printed in the dotted style;
        // the range is shown only when both dates exist.
        if (slotInfo!!.getSlotStartDate() != null && slotInfo!!.getSlotEndDate() != null) {
            val startDate = DateFormatUtils.shiftTimeZone(
                DateFormatUtils.getDateObject(slotInfo!!.getSlotStartDate()), TimeZone
                    .getTimeZone("UTC"), TimeZone.getTimeZone("EST")
            )
            val endDate = DateFormatUtils.shiftTimeZone(
                DateFormatUtils.getDateObject(slotInfo!!.getSlotEndDate()), TimeZone
                    .getTimeZone("UTC"), TimeZone.getTimeZone("EST")
            )

            val formatedStartDate = DateFormatUtils.getDottedStyleSimpleFormatedDate(startDate)
            val formatedEndDate = DateFormatUtils.getDottedStyleSimpleFormatedDate(endDate)


            val durationDate: TextView = requireView().findViewById(R.id.tv_duration_date)
            durationDate.text = String.format(
                getString(R.string.slot_duration), formatedStartDate, formatedEndDate
            )
        }

        // The discount value is printed with up to two decimals, so "20.0" becomes "20". Without a
        // discount value, the discount text and the struck-through original price below are both
        // hidden.
        if (slotDiscount!!.getValue() != null && slotDiscount!!.getValue().isNotEmpty()) {
            val discountOffer: TextView = requireView().findViewById(R.id.tv_discount_offer_text)
            discountOffer.text = getString(
                R.string.off_expiration_notify, DecimalFormat("#.##").format(slotDiscount!!.getValue()
                    .toFloat())
            )
        } else {
            requireView().findViewById<TextView>(R.id.tv_discount_offer_text).visibility = View.GONE
        }

        // "#.##" drops trailing zeros, so 12.0 shows as "12" and 12.5 as "12.5".
        val discountedPrice: TextView = requireView().findViewById(R.id.tv_discounted_price)
        discountedPrice.text = getString(
            R.string.dollar_price_string_without_space,
            DecimalFormat("#.##").format(slotDiscount!!.getDiscountedPrice())
        )

        if (slotDiscount!!.getValue() != null && slotDiscount!!.getValue().isNotEmpty()) {
            val originalPrice = requireView().findViewById<TextView>(R.id.tv_original_price)
            originalPrice.text = getString(
                R.string.dollar_price_string_without_space,
                DecimalFormat("#.##").format(slotPrice!!.getOriginalPrice())
            )
        } else {
            requireView().findViewById<TextView>(R.id.tv_original_price).visibility = View.GONE
        }

        // Establish the listener for the 5$ button
        requireView().findViewById<ImageView>(R.id.`slot_dollar_five_images`)
            .setOnClickListener { view1 ->
                var taxAmount: String?
                var finalTaxAmount: String?

                // if its already selected
                if (view1.findViewById<ImageView>(R.id.`slot_dollar_five_images`).isSelected) {
                    // Tapping a selected image deselects it and falls back to the base quote with
                    // 0 points.
                    requireView().findViewById<ImageView>(R.id.`slot_dollar_five_images`)
                        .setImageResource(R.drawable.ic_dollar_five_enabled)
                    requireView().findViewById<ImageView>(R.id.`slot_dollar_five_images`).isSelected =
                        false
                    taxAmount =
                        getVertexBasedBaseAmtAndRewardQuotes(taxationInfo!!).getBaseAmountQuote()
                            .getTaxAmount()
                    mPointsToRedeem = 0
                    finalTaxAmount =
                        getVertexBasedBaseAmtAndRewardQuotes(taxationInfo!!).getBaseAmountQuote()
                            .getTotalAmountAfterTax()
                } else {

                    // reset all the buttons
                    resetAllRedeemButtons()

                    // select this button
                    requireView().findViewById<ImageView>(R.id.`slot_dollar_five_images`)
                        .setImageResource(R.drawable.ic_dollar_five_selected)

                    // mark this button as selected
                    requireView().findViewById<ImageView>(R.id.`slot_dollar_five_images`).isSelected =
                        true
                    // The 5 image uses reward quote 0, the 10 image quote 1 and the 15 image quote
                    // 2. This position mapping assumes the taxation service lists the reward
                    // quotes in that order.
                    taxAmount = getVertexBasedBaseAmtAndRewardQuotes(taxationInfo!!)
                        .getRewardAmountQuotes()[0]!!.getTaxAmount()
                    // Same points value that getPointsToRedeem returns for this image.
                    mPointsToRedeem = 2500
                    finalTaxAmount =
                        getVertexBasedBaseAmtAndRewardQuotes(taxationInfo!!).getRewardAmountQuotes()[0]!!
                            .getTotalAmountAfterTax()
                }

                // update the final price accordingly
                updateFinalPrice(taxAmount, finalTaxAmount)
            }

        // Establish the listener for the 10$ button
        requireView().findViewById<ImageView>(R.id.`slot_dollar_ten_images`)
            .setOnClickListener { view1 ->
                var taxAmount: String?
                var finalTaxAmount: String?

                // if its already selected
                if (view1.findViewById<ImageView>(R.id.`slot_dollar_ten_images`).isSelected) {
                    // Deselecting restores the base tax and total, just as the 5 listener does.
                    requireView().findViewById<ImageView>(R.id.`slot_dollar_ten_images`)
                        .setImageResource(R.drawable.ic_dollar_ten_enabled)
                    requireView().findViewById<ImageView>(R.id.`slot_dollar_ten_images`).isSelected =
                        false
                    taxAmount =
                        getVertexBasedBaseAmtAndRewardQuotes(taxationInfo!!).getBaseAmountQuote()
                            .getTaxAmount()
                    mPointsToRedeem = 0
                    finalTaxAmount =
                        getVertexBasedBaseAmtAndRewardQuotes(taxationInfo!!).getBaseAmountQuote()
                            .getTotalAmountAfterTax()
                } else {

                    // reset all the buttons
                    resetAllRedeemButtons()

                    // select this button
                    requireView().findViewById<ImageView>(R.id.`slot_dollar_ten_images`)
                        .setImageResource(R.drawable.ic_dollar_ten_selected)

                    // mark this button as selected
                    requireView().findViewById<ImageView>(R.id.`slot_dollar_ten_images`).isSelected =
                        true
                    taxAmount = getVertexBasedBaseAmtAndRewardQuotes(taxationInfo!!)
                        .getRewardAmountQuotes()[1]!!.getTaxAmount()
                    // Same points value that getPointsToRedeem returns for the 10 image.
                    mPointsToRedeem = 4500
                    finalTaxAmount =
                        getVertexBasedBaseAmtAndRewardQuotes(taxationInfo!!).getRewardAmountQuotes()[1]!!
                            .getTotalAmountAfterTax()
                }

                // update the final price accordingly
                updateFinalPrice(taxAmount, finalTaxAmount)
            }

        // Establish the listener for the 15$ button
        requireView().findViewById<ImageView>(R.id.`slot_dollar_fifteen_images`)
            .setOnClickListener { view1 ->
                var taxAmount: String?
                var finalTaxAmount: String?

                // if its already selected
                if (view1.findViewById<ImageView>(R.id.`slot_dollar_fifteen_images`).isSelected) {
                    // Deselecting restores the base tax and total, just as the other two listeners
                    // do.
                    requireView().findViewById<ImageView>(R.id.`slot_dollar_fifteen_images`)
                        .setImageResource(R.drawable.ic_dollar_fifteen_enabled)
                    requireView().findViewById<ImageView>(R.id.`slot_dollar_fifteen_images`).isSelected =
                        false
                    taxAmount =
                        getVertexBasedBaseAmtAndRewardQuotes(taxationInfo!!).getBaseAmountQuote()
                            .getTaxAmount()
                    mPointsToRedeem = 0
                    finalTaxAmount =
                        getVertexBasedBaseAmtAndRewardQuotes(taxationInfo!!).getBaseAmountQuote()
                            .getTotalAmountAfterTax()
                } else {

                    // reset all the buttons
                    resetAllRedeemButtons()

                    // select this button
                    requireView().findViewById<ImageView>(R.id.`slot_dollar_fifteen_images`)
                        .setImageResource(R.drawable.ic_dollar_fifteen_selected)

                    // mark this button as selected
                    requireView().findViewById<ImageView>(R.id.`slot_dollar_fifteen_images`).isSelected =
                        true
                    // Same points value that getPointsToRedeem returns for the 15 image.
                    mPointsToRedeem = 6000
                    taxAmount = getVertexBasedBaseAmtAndRewardQuotes(taxationInfo!!)
                        .getRewardAmountQuotes()[2]!!.getTaxAmount()
                    finalTaxAmount =
                        getVertexBasedBaseAmtAndRewardQuotes(taxationInfo!!).getRewardAmountQuotes()[2]!!
                            .getTotalAmountAfterTax()
                }

                // update the final price accordingly
                updateFinalPrice(taxAmount, finalTaxAmount)
            }


        // The tenure duration chooses the preview icon colour.
        setPreviewImage(slotTenure!!.getDuration())


        requireView().findViewById<Button>(R.id.`slot_purchase_confirmation_button`)
            .setOnClickListener {
                // Disabled right away to block a second tap; a failed purchase re-enables it in
                // onTransactionCompleted.
                setConfirmButtonEnabled(false)
                GBGoogleAnalytics.pushCustomEvent(
                    "Slot Upgrade Confirmation",
                    "Slot Upgrade Confirmation",
                    "TapSlotUpgradeConfirm",
                    getGAEventData()
                )
                // An empty payment method ID marks the purchase as a "credit card" one.
                onConfirmationButtonClicked("")
            }

        // The confirm button stays disabled until the terms checkbox is checked.
        setConfirmButtonEnabled(false)

        requireView().findViewById<TextView>(R.id.`update_method`).setOnClickListener {
            GBGoogleAnalytics.pushCustomEvent(
                "Slot Upgrade Confirmation",
                "Slot Upgrade Confirmation",
                "TapUpdatePaymentButton", ""
            )
            // The in-app browser URL carries a cluster parameter plus the user's cookie name and
            // value as a query parameter, so the page opens within the same session.
            val loadURLInAppBrowser =
                GBEndpointConfig.getUpdatePaymentGiveAGiftURL() + "?cluster=app.android&" + NordatixConfig.getUserConfig().cookieName + "=" + NordatixConfig.getUserConfig().cookieValue

            val activityHelper = CustomTabActivityHelper()
            activityHelper.openCustomTab(activity as Context, loadURLInAppBrowser, true)
        }
    }

    /**
     * Ranges: 12 or more gives the black icon, 4 to 11 the magenta icon, and 0 to 3 the default
     * icon. A negative duration leaves the image unchanged.
     */
    private fun setPreviewImage(duration: Int) {
        if (duration >= 12) {
            requireView().findViewById<ImageView>(R.id.`at_home_slot_upgrade_icon`)
                .setImageResource(R.drawable.ic_gb_preview_item_icon_black)
        } else if (4 <= duration && duration < 12) {
            requireView().findViewById<ImageView>(R.id.`at_home_slot_upgrade_icon`)
                .setImageResource(R.drawable.ic_gb_preview_item_icon_magenta)
        } else if (0 <= duration && duration < 4) {
            requireView().findViewById<ImageView>(R.id.`at_home_slot_upgrade_icon`)
                .setImageResource(R.drawable.ic_gb_preview_item_icon)
        }
    }

    /**
     * Reads the points from whichever image is selected instead of from mPointsToRedeem; this is
     * the value sent in the purchase request. Without a view, it returns 0.
     */
    private fun getPointsToRedeem(): Int {
        if (view != null) {

            if (requireView().findViewById<ImageView>(R.id.`slot_dollar_five_images`).isSelected) {
                return 2500
            } else if (requireView().findViewById<ImageView>(R.id.`slot_dollar_ten_images`).isSelected) {
                return 4500
            } else if (requireView().findViewById<ImageView>(R.id.`slot_dollar_fifteen_images`).isSelected) {
                return 6000

            }
        }
        return 0
    }

    /**
     * Clears every selection, but only enabled images are reset to their enabled artwork, so
     * disabled images keep their disabled look.
     */
    private fun resetAllRedeemButtons() {

        requireView().findViewById<ImageView>(R.id.`slot_dollar_five_images`).isSelected = false
        requireView().findViewById<ImageView>(R.id.`slot_dollar_ten_images`).isSelected = false
        requireView().findViewById<ImageView>(R.id.`slot_dollar_fifteen_images`).isSelected = false

        if (requireView().findViewById<ImageView>(R.id.`slot_dollar_five_images`).isEnabled) {
            requireView().findViewById<ImageView>(R.id.`slot_dollar_five_images`)
                .setImageResource(R.drawable.ic_dollar_five_enabled)
        }
        if (requireView().findViewById<ImageView>(R.id.`slot_dollar_ten_images`).isEnabled) {
            requireView().findViewById<ImageView>(R.id.`slot_dollar_ten_images`)
                .setImageResource(R.drawable.ic_dollar_ten_enabled)
        }
        if (requireView().findViewById<ImageView>(R.id.`slot_dollar_fifteen_images`).isEnabled) {
            requireView().findViewById<ImageView>(R.id.`slot_dollar_fifteen_images`)
                .setImageResource(R.drawable.ic_dollar_fifteen_enabled)
        }


    }

    /**
     * Shows the chosen quote's total and tax and refreshes hashMap's "amount" with two decimals,
     * for example "7.0" becoming "7.00". It then posts the payment source again, since the pair
     * observer is what rebuilds the wallet button from hashMap. A null source re-shows the card
     * and update controls directly.
     */
    private fun updateFinalPrice(taxAmount: String?, totalAmount: String?) {
        requireView().findViewById<TextView>(R.id.`final_price_text_view`).text =
            getString(R.string.dollar_price, totalAmount!!.toFloat())
        requireView().findViewById<TextView>(R.id.`tv_tax_amount`).text =
            String.format(context!!.getString(R.string.dollar_price, taxAmount!!.toFloat()))
        val df = DecimalFormat("0.00")
        val angleFormatted: String = df.format(totalAmount.toFloat())
        hashMap.put("amount", angleFormatted)

        if (mCreditCardInfo!!.source != null) {
            handlePaymentMethod(mCreditCardInfo!!.source.toString())
        } else {
            view?.findViewById<FrameLayout>(R.id.gpay_ui)!!.visibility = View.INVISIBLE
            view?.findViewById<TextView>(R.id.card_details_slot_upgrade)!!.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.update_method)!!.visibility = View.VISIBLE
            view?.findViewById<CheckBox>(R.id.update_method_checkbox)!!.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.update_method_layout)!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Builds a ';'-joined list of the coupons checked in the order fifteen, ten, five. Each one
     * needs enough reward points and a discounted price minus its amount of zero or more. Example:
     * with enough points and a price of 12, fifteen fails (12 - 15 = -3), so only ten and five are
     * listed. With nothing eligible, it returns "NO REWARD OPTION".
     */
    private fun getAvailableRewardOptions(): String {
        var availableRewards: String? = null
        val rupiaPoints = GBAppConfig.getUserRewardsPoints()

        if (slotDiscount != null) {

            if (rupiaPoints >= RedeemCoupons.DOLLAR_FIFTEEN.getMinimumPointsToRedeem()
                && getFinalPrice(
                    slotDiscount!!.getDiscountedPrice(), RedeemCoupons.DOLLAR_FIFTEEN
                        .getAmount().toFloat()
                ) >= 0
            ) {
                availableRewards = RedeemCoupons.DOLLAR_FIFTEEN.toString()
            }

            if (rupiaPoints >= RedeemCoupons.DOLLAR_TEN.getMinimumPointsToRedeem()
                && getFinalPrice(
                    slotDiscount!!.getDiscountedPrice(), RedeemCoupons.DOLLAR_TEN
                        .getAmount().toFloat()
                ) >= 0
            ) {
                if (availableRewards == null) {
                    availableRewards = RedeemCoupons.DOLLAR_TEN.toString()
                } else {
                    availableRewards += ";" + RedeemCoupons.DOLLAR_TEN.toString()
                }
            }

            if (rupiaPoints >= RedeemCoupons.DOLLAR_FIVE.getMinimumPointsToRedeem()
                && getFinalPrice(
                    slotDiscount!!.getDiscountedPrice(), RedeemCoupons.DOLLAR_FIVE
                        .getAmount().toFloat()
                ) >= 0
            ) {
                if (availableRewards == null) {
                    availableRewards = RedeemCoupons.DOLLAR_FIVE.toString()
                } else {
                    availableRewards += ";" + RedeemCoupons.DOLLAR_FIVE.toString()
                }
            }

        }

        if (availableRewards == null) {
            availableRewards = "NO REWARD OPTION"
        }

        return availableRewards
    }

    /**
     * Marks the purchase as pending before sending, so onResume and onDetach treat the screen as
     * waiting. The request is a JSON POST to the slot-purchase URL with the user UUID filled in
     * and a 30 second timeout. It carries the points, the quote, the choice index and the choices.
     * The response reaches mListener through transactionLoader.
     */
    private fun onConfirmationButtonClicked(paymentMethodID: String) {
        paymentMethod = if (paymentMethodID.isNullOrEmpty()) {
            "credit card"
        } else {
            "google pay"
        }
        // set the variable to true
        mIsLastTransactionPending = true

        // build the slot purchase request url
        var SlotPurchaseReqUrl = GBEndpointConfig.getSlotPurchaseRequestUrl()
        val uuid = GBAppConfig.getUUID()
        SlotPurchaseReqUrl = SlotPurchaseReqUrl.replace("{uuid}", uuid, false)
        val networkRequest = GBNetworkRequest(SlotPurchaseReqUrl)
        networkRequest.setContentType("application/json")
        networkRequest.setType(GBHttpClient.GBRequestType.POST)
        networkRequest.setRequestTimeout(30000)

        // fill up the request
        val slotPurchaseRequest = SlotPurchaseRequest()
        slotPurchaseRequest.setPointsToRedeem("" + getPointsToRedeem())
        slotPurchaseRequest.setQuote(mSlotUpgradeQuote)
        slotPurchaseRequest.setSelectedChoice("" + mSelectedChoice)
        slotPurchaseRequest.setSlotPurchaseChoices(mSlotUpgradeQuote!!.getChoices())

        // set the post data
        networkRequest.setPostData(GBObjectMapper.toJson(slotPurchaseRequest))

        // get the parent context
        val mContext = context
        // The dialog cannot be cancelled, which keeps the user on the screen until mListener
        // dismisses it.
        mProgressDialog = ProgressDialog(mContext)
        mProgressDialog!!
            .setMessage(
                "Please wait while processing your request...\nKeep App in Foreground!!"
            )
        mProgressDialog!!.setCancelable(false)
        mProgressDialog!!.show()

        // execute the request
        NetworkService.getDownloader()
            .executeRequest(
                networkRequest, transactionLoader, SlotPurchaseResponse::class
                    .java
            )
    }

    /**
     * Same request as onConfirmationButtonClicked, plus the wallet payment method ID. A non-empty
     * ID records the method as "google pay".
     */
    private fun onGpayConfirmationButtonClicked(paymentMethodID: String) {
        paymentMethod = if (paymentMethodID.isNullOrEmpty()) {
            "credit card"
        } else {
            "google pay"
        }
        // set the variable to true
        mIsLastTransactionPending = true

        // build the slot purchase request url
        var SlotPurchaseReqUrl = GBEndpointConfig.getSlotPurchaseRequestUrl()
        val uuid = GBAppConfig.getUUID()
        SlotPurchaseReqUrl = SlotPurchaseReqUrl.replace("{uuid}", uuid, false)
        val networkRequest = GBNetworkRequest(SlotPurchaseReqUrl)
        networkRequest.setContentType("application/json")
        networkRequest.setType(GBHttpClient.GBRequestType.POST)
        networkRequest.setRequestTimeout(30000)

        // fill up the request
        val slotPurchaseRequest = SlotPurchaseRequest()
        slotPurchaseRequest.setPointsToRedeem("" + getPointsToRedeem())
        slotPurchaseRequest.setQuote(mSlotUpgradeQuote)
        slotPurchaseRequest.setSelectedChoice("" + mSelectedChoice)
        slotPurchaseRequest.setSlotPurchaseChoices(mSlotUpgradeQuote!!.getChoices())
        slotPurchaseRequest.setPaymentMethodID(paymentMethodID)

        // set the post data
        networkRequest.setPostData(GBObjectMapper.toJson(slotPurchaseRequest))

        // get the parent context
        val mContext = context
        mProgressDialog = ProgressDialog(mContext)
        mProgressDialog!!
            .setMessage(
                "Please wait while processing your request...\nKeep App in Foreground!!"
            )
        mProgressDialog!!.setCancelable(false)
        mProgressDialog!!.show()

        // execute the request
        NetworkService.getDownloader()
            .executeRequest(
                networkRequest, transactionLoader, SlotPurchaseResponse::class
                    .java
            )
    }

    /**
     * The cancel event is pushed only when the screen is visible and the selected index lies
     * inside the choices list. The back stack is popped and the press reported as handled in every
     * case.
     */
    override fun onBackPressed(): Boolean {
        if (isVisible && mSlotUpgradeQuote != null && mSlotUpgradeQuote!!.getChoices() != null && mSlotUpgradeQuote!!.getChoices().size > mSelectedChoice) {
            GBGoogleAnalytics.pushCustomEvent(
                "Slot Upgrade Confirmation", "Slot Upgrade Confirmation",
                "TapSlotUpgradeConfirmCancel", getGAEventData()
            )
        }
        popBackStack()
        return true
    }

    /**
     * Keeps the selected points and the pending flag so a recreated fragment can resume a purchase
     * in flight.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("mPointsToRedeem", mPointsToRedeem)
        outState.putBoolean(isLastSlotPurchaseTransactionPending, mIsLastTransactionPending)
        super.onSaveInstanceState(outState)
    }

    /**
     * Returns a comma-separated line: UUID, duration, $discounted price, selected reward, $final
     * price, available reward options, then the payment method twice. The final price depends on
     * how many rewards were enabled, not on which one is selected. Example: with availableRewards
     * = [5, 10], reward quote 1's total is reported. Missing values are concatenated as "null".
     */
    private fun getGAEventData(): String {
        var selectedReward: String? = RedeemCoupons.getRedeemCoupon(mPointsToRedeem).toString()

        if (mPointsToRedeem == 0) {
            selectedReward = "NO SELECTED REWARD"
        }

        var finalPrice: String? = null

        if (availableRewards.size == 0 && taxationInfo != null) {
            finalPrice =
                getVertexBasedBaseAmtAndRewardQuotes(taxationInfo!!).getBaseAmountQuote()
                    .getTotalAmountAfterTax().toString()
        } else if (availableRewards.size == 1 && taxationInfo != null) {
            finalPrice = getVertexBasedBaseAmtAndRewardQuotes(taxationInfo!!)
                .getRewardAmountQuotes()[0]!!.getTotalAmountAfterTax().toString()
        } else if (availableRewards.size == 2 && taxationInfo != null) {
            finalPrice = getVertexBasedBaseAmtAndRewardQuotes(taxationInfo!!)
                .getRewardAmountQuotes()[1]!!.getTotalAmountAfterTax().toString()
        } else if (availableRewards.size == 3 && taxationInfo != null) {
            finalPrice = getVertexBasedBaseAmtAndRewardQuotes(taxationInfo!!)
                .getRewardAmountQuotes()[2]!!.getTotalAmountAfterTax().toString()
        }

        var duration: Int? = null
        if (slotTenure != null) {
            duration = slotTenure!!.getDuration()
        }

        var discount: Float? = null
        if (slotDiscount != null) {
            discount = slotDiscount!!.getDiscountedPrice()
        }
        return (GBAppConfig.getUUID() +
                ", " +
                duration +
                ", $" +
                discount +
                ", " +
                selectedReward +
                ", $" +
                finalPrice +
                ", " +
                getAvailableRewardOptions())+",paymentmethod="+paymentMethod+", GBPaymentMethod="+paymentMethod
    }

    /**
     * A null response or a nonzero status re-enables confirm and shows an error dialog; status -1
     * picks the timeout message. On success, the purchase screens are removed and a recommendation
     * page with a thank-you message takes their container. Reward points and the redemption quote
     * are then refreshed, and a purchase event is pushed. Example message argument: "3" + "-" +
     * "months" gives "3-months".
     */
    private fun onTransactionCompleted(slotPurchaseResponse: SlotPurchaseResponse?) {
        // if the result is failure
        if (slotPurchaseResponse == null || slotPurchaseResponse.getStatus().getStatusCode() != 0) {
            setConfirmButtonEnabled(true)
            val errorMessage = if (slotPurchaseResponse!!.getStatus().getStatusCode() == -1)
                getString(R.string.slot_purchase_timeout_error_message)
            else
                "Some Error occurred. Please try again later..."
            val title = resources.getString(R.string.timout_error_dialog_error_title)
            showErrorDialog(title, errorMessage)
        } else {

            // Purchase Success. Remove this from back stack
            // remove the fragment
            (activity as GBActivity).removeFragmentInclusive("SlotPurchaseFragment", fragmentManager)

            // show the recommendation view
            val recommendationFragment: Fragment = RecommendationFragment.newInstance(
                "from_at_home_slot_upgrade_thankyou",
                getString(
                    R.string.slot_purchase_thankyou_message,
                    mSlotUpgradeQuote!!.getChoices()[mSelectedChoice]!!.getSlotTenure()!!
                        .getDuration().toString() +
                            "-" +
                            mSlotUpgradeQuote!!.getChoices()[mSelectedChoice]!!.getSlotTenure()!!
                                .getDurationUnit().lowercase(Locale.getDefault())
                )
            )

            // add the recommendation fragment in place of this one
            (activity as GBActivity?)!!
                .addFragment(
                    (requireView().parent as ViewGroup).id, fragmentManager, recommendationFragment, null
                )

            // get the latest rewards points
            GlobalDataFetcher.getUserRewardsPoints()

            // update the redemption quote
            if (activity is ClosetActivity) {
                (activity as ClosetActivity?)!!.updateRedemptionQuote()
            }


            // push the purchase event to GA
            val mGBEventPurchase =
                GBEventPurchase()
            // One product line describes the purchase, using the transaction's amount as its price
            // and a quantity of 1.
            val mProducts =
                ArrayList<PurchaseProduct>()

            // add the transaction data
            mGBEventPurchase.setTransId("" + slotPurchaseResponse.getTransaction().getTransactionInfo().getTransactionId())
            mGBEventPurchase.setAmount("" + slotPurchaseResponse.getTransaction().getTransactionInfo().getAmount())
            mGBEventPurchase.setTax("" + slotPurchaseResponse.getTransaction().getTransactionInfo().getTaxAmount())

            // add the item data
            val item =
                PurchaseProduct()
            item.setBrand(null)
            item.setCategory("Slot Purchase")
            // Example name: 2 slots for 3 months reads "2 Slots for 3 months", with the unit as
            // the server sent it.
            item.setName(
                slotInfo!!.getSlots().toString() + " Slots for " + slotTenure!!.getDuration() + " " + slotTenure!!.getDurationUnit()
            )
            item.setPrice(slotPurchaseResponse.getTransaction().getTransactionInfo().getAmount())
            item.setQty(1)
            item.setSku(null)

            // add the products
            mProducts.add(item)

            // add to the event
            mGBEventPurchase.setProductList(mProducts)

            // finally push the evt
            GBGoogleAnalytics.pushCustomEventWithValueData(
                "Slot Upgrade Thank you", "Slot Upgrade Thank you",
                "SlotUpgradeSuccess", getGAEventData(), mGBEventPurchase, null
            )
        }

        // Runs for both outcomes, so onResume cannot replay the same cached response twice.
        mIsLastTransactionPending = false
        mCustomLRUCache!!.removeObjectFromCache(slotPurchaseLastTransaction)
    }

    /**
     * Shows a full-screen, non-cancelable dialog in the app font. Its only button hands a back
     * press to the activity before dismissing, so it also leaves the screen.
     */
    private fun showErrorDialog(title: String, messageToShow: String) {

        val dialogButtonTxt = resources.getString(R.string.ttb_thankyou_dialog_button_error_message)

        val tf =
            CustomFonts.proximaNovaSemiBold(activity!!.getApplicationContext())

        val buttonTf =
            CustomFonts.proximaNovaSemiBold(activity!!.getApplicationContext())

        val layoutParams = WindowManager.LayoutParams()
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT

        // Custom Alert Dialog
        val builderDialog = Dialog(activity!! as Context)
        builderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        builderDialog.setContentView(R.layout.custom_alert_view_layout)

        if (builderDialog.window != null) {
            layoutParams.copyFrom(builderDialog.window!!.attributes)
            builderDialog.window!!.attributes = layoutParams
        }
        builderDialog.setCanceledOnTouchOutside(false)
        builderDialog.setCancelable(false)

        val customDialogTitle = builderDialog.findViewById(R.id.customDialogTitle) as TextView
        customDialogTitle.typeface = tf

        val customDialogText = builderDialog.findViewById(R.id.customDialogText) as TextView
        customDialogText.typeface = buttonTf

        val dialogButton = builderDialog.findViewById(R.id.customDialogButton) as TextView
        dialogButton.typeface = tf
        customDialogTitle.text = title
        customDialogText.text = messageToShow
        dialogButton.text = dialogButtonTxt
        dialogButton.setOnClickListener {

            activity!!.onBackPressed()
            builderDialog.dismiss()
        }

        builderDialog.show()
    }

    /**
     * A purchase still pending when the screen returns is finished from the cached response if one
     * exists. Otherwise the waiting dialog is shown again, but only when an earlier dialog exists
     * and is no longer showing.
     */
    override fun onResume() {
        super.onResume()


        var slotPurchaseResponse: SlotPurchaseResponse?
        slotPurchaseResponse =
            if (mCustomLRUCache!!.getObjectFromMemCache(slotPurchaseLastTransaction) != null) mCustomLRUCache!!.getObjectFromMemCache(
                slotPurchaseLastTransaction
            ) as SlotPurchaseResponse
            else null

        // if already a transaction was pending
        if (mIsLastTransactionPending) {
            // if there was a response
            if (slotPurchaseResponse != null) {
                onTransactionCompleted(slotPurchaseResponse)
            } else {
                // resume the progress bar
                if (mProgressDialog != null) {
                    if (!mProgressDialog!!.isShowing) {
                        mProgressDialog = ProgressDialog(context)
                        mProgressDialog!!.setMessage(
                            "Please wait while processing your request...\nKeep App in Foreground!!"
                        )
                        mProgressDialog!!.setCancelable(false)
                        mProgressDialog!!.show()
                    }
                }
            }
        }

    }

    /**
     * Enables or disables the confirm purchase button
     *
     * @param enable - True if to enable, false if not
     */
    private fun setConfirmButtonEnabled(enable: Boolean) {
        // Besides disabling the button, the alpha drops to 0.4 so the disabled state is visible.
        requireView().findViewById<Button>(R.id.`slot_purchase_confirmation_button`).isEnabled = enable
        requireView().findViewById<Button>(R.id.`slot_purchase_confirmation_button`).alpha = (if (enable) 1.0f else 0.4f)
    }

    /**
     * Acts only when the wallet is eligible and the source is "android_pay". It sets the wallet
     * view's enabled and clickable state and sends the matching enable or disable event to the
     * entry point.
     */
    private fun setGpayButtonVisible(toEnable: Boolean) {
        if (isGpayVisible.value != null && isPaymentSourceAndroidPay.value != null) {
            if (isGpayVisible.value!!) {
                if (isPaymentSourceAndroidPay.value!!) {
                    if (toEnable) {
                        gpayView.isEnabled = toEnable
                        gpayView.isClickable = toEnable
                        listener.onEventOccurred("GpayBttonVisible", 0,
                            NordatixEvent.Enable_Button.toString(),"",gpayView)
                    } else {
                        gpayView.isEnabled = toEnable
                        gpayView.isClickable = toEnable
                        listener.onEventOccurred("GpayBttonVisible", 0,
                            NordatixEvent.Disable_Button.toString(),"",gpayView)
                    }
                }
            }
        }
    }

    /**
     * While a purchase is pending, the loader keeps pointing at mListener so the response is still
     * cached; otherwise the listener is dropped and the loader discarded.
     */
    override fun onDetach() {
        super.onDetach()
        if (!mIsLastTransactionPending) {
            if (transactionLoader != null) {
                transactionLoader!!.setDownloadCompleteListener(null)
            }
            transactionLoader = null
        }
    }

    companion object {
        const val ARG_SLOT_UPGRADE_QUOTE_CHOICE = "ARG_SLOT_UPGRADE_QUOTE"
        const val ARG_SLOT_UPGRADE_SELECTED_CHOICES = "ARG_SLOT_UPGRADE_SELECTED_CHOICES"

        /**
         * The arguments bundle holds the quote and the choice index that onViewCreated reads back.
         */
        @JvmStatic
        fun newInstance(
            slotUpgradeQuote: SlotUpgradeQuote,
            selectedChoiceIndex: Int
        ): SlotPurchaseConfirmationFragment {
            val fragment = SlotPurchaseConfirmationFragment()
            val args = Bundle()
            args.putSerializable(ARG_SLOT_UPGRADE_QUOTE_CHOICE, slotUpgradeQuote)
            args.putSerializable(ARG_SLOT_UPGRADE_SELECTED_CHOICES, selectedChoiceIndex)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The loader class for the slot purchase transaction
     *
     */
    private class TransactionLoader : IDownloadCompletedListener {
        // the download listener
        private var mListener: IDownloadCompletedListener? = null

        /**
         * Forwards only while a listener is attached; a response arriving after onDetach cleared
         * it is dropped.
         */
        override fun onDownloaded(status: GBDownloaderStatusCodes, obj: Any) {
            if (mListener != null) {
                mListener!!.onDownloaded(status, obj)

            }
        }

        /**
         * Sets the listener
         *
         * @param downloadListener The download listener to set
         */
        fun setDownloadCompleteListener(downloadListener: IDownloadCompletedListener?) {
            // Accepts null, which onDetach uses to detach the fragment.
            mListener = downloadListener
        }
    }

    /**
     * Asks the Stripe-type wallet component whether the Google Pay entry point should show. The
     * answer is observed forever and posted to isGpayVisible. If no component is returned,
     * isGpayVisible stays null and the pair observer never acts.
     */
    fun isGpayAvailable(activity: Activity) {
        val walletComponent =
            ComponentManager.getWalletComponent(ComponentManager.WALLET_TYPE_STRIPE)
        walletComponent?.toShowEntryPoint(activity, PaymentMethodType.GPAY.toString())
            ?.observeForever(Observer { it ->
                if (it) {
                    isGpayVisible.postValue(true)
                } else {
                    isGpayVisible.postValue(false)
                }
            })
    }

    /**
     * Only the exact string "android_pay" counts; any other source posts false.
     */
    fun handlePaymentMethod(paymentSource: String) {
        if (paymentSource == "android_pay") {
            isPaymentSourceAndroidPay.postValue(true)
        } else {
            isPaymentSourceAndroidPay.postValue(false)
        }
    }

    /**
     * In the eligible case, it logs eligibility, shows the wallet frame and update controls, and
     * hides the card text. It creates a new entry point with the current hashMap and response
     * LiveData and replaces the frame's content with its view. The view starts enabled only if the
     * terms are accepted. In the ineligible case, everything except update_method_layout is
     * hidden. Both paths hide the spinner.
     */
    fun paymentMethod(isGpayVisible: Boolean, isGpayEnable: Boolean) {
        if (isGpayVisible) {
            hashMap.put("buttonText", "BuyWith")
            GBGoogleAnalytics.pushCustomEvent(
                "Slot Upgrade Confirmation", "Slot Upgrade Confirmation",
                "SysWalletPayEligibiltyStatus",
                "walleteligibility=eligible, GBEligibilityStatus=eligible, type=GooglePay"
            )
            view?.findViewById<FrameLayout>(R.id.gpay_ui)!!.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.card_details_slot_upgrade).visibility =
                View.INVISIBLE
            requireView().findViewById<TextView>(R.id.update_method).visibility =
                View.VISIBLE
            requireView().findViewById<CheckBox>(R.id.`update_method_checkbox`).visibility =
                View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.update_method_layout)!!.visibility =
                View.INVISIBLE
            val walletComponent =
                ComponentManager.getWalletComponent(ComponentManager.WALLET_TYPE_STRIPE)
            // The entry point is created each time this branch runs, and its view takes the place
            // of any earlier one in the gpay_ui frame.
            listener = walletComponent?.getEntryPoint(
                activity!! as Activity, hashMap, walletPayResponseData,
                PaymentMethodType.GPAY.toString()
            )!!
            // The UI view is built from the same hashMap, so it reflects the "amount" and
            // "buttonText" present at this moment.
            gpayView = listener.getUI(hashMap, context!!)
            view?.findViewById<FrameLayout>(R.id.gpay_ui)!!.removeAllViews()
            view?.findViewById<FrameLayout>(R.id.gpay_ui)!!.addView(gpayView)
            setGpayButtonVisible(isGpayEnable)

            requireView().findViewById<TextView>(R.id.card_details_slot_upgrade).text =
                context!!.getResources().getString(R.string.slot_gpay_walley_text);

            showLoadingProgressBar(false)
        } else {
            GBGoogleAnalytics.pushCustomEvent(
                "Slot Upgrade Confirmation", "Slot Upgrade Confirmation",
                "SysWalletPayEligibiltyStatus",
                "walleteligibility=ineligible, GBEligibilityStatus=ineligible, type=NA"
            )
            view?.findViewById<FrameLayout>(R.id.gpay_ui)!!.visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.card_details_slot_upgrade).visibility =
                View.INVISIBLE
            requireView().findViewById<TextView>(R.id.update_method).visibility =
                View.INVISIBLE
            requireView().findViewById<CheckBox>(R.id.`update_method_checkbox`).visibility =
                View.INVISIBLE

            view?.findViewById<LinearLayout>(R.id.update_method_layout)!!.visibility =
                View.VISIBLE
            showLoadingProgressBar(false)
        }
    }

    fun showLoadingProgressBar(toShow: Boolean) {
        // Toggles the spinner that fetchUIData shows while the payment area is being decided.
        view?.findViewById<View>(com.facebook.R.id.progress_bar)!!.visibility = if (toShow) View.VISIBLE else View.GONE

    }


     /**
      * Returns the price minus the redeemed amount, for example 12 - 5 = 7. A negative result,
      * such as 12 - 15 = -3, makes getAvailableRewardOptions skip that coupon.
      */
     private fun getFinalPrice(discountedPrice: Float, redeemAmount: Float): Float {
        // subtract the redeemed amount from the price
        val total: Float = discountedPrice - redeemAmount
        // return the total
        return total
    }
}
