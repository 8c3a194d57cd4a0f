/*
 * Drives a purchase-confirmation screen for one product: it reads a product state from the
 * fragment arguments, loads account and tax data, shows prices, taxes and up to three dollar
 * rewards, and places an order through two chained network requests. onViewCreated wires
 * everything, the load callback fills the screen, and reward taps swap the tax quote on show,
 * which also updates the "amount" in hashMap that the wallet entry point reads. Two LiveData
 * flags, wallet availability and whether the stored payment source is "android_pay", are combined
 * in showUiLiveDataTTB to choose between a wallet button and a not-available notice. Orders start
 * either from the confirm button or from a successful wallet response, and results go out as
 * analytics events, sticky EventBus events and status dialogs.
 */
package com.garmevel.gbcloset.closet.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.nordatix.components.contracts.ComponentManager
import com.nordatix.components.contracts.wallet.WalletPayEntryPoint
import com.nordatix.components.contracts.wallet.WalletPayResponse
import com.nordatix.walletplugin.PaymentMethodType
import com.garmevel.gbcloset.EventBusEvents.AddRecommendationFragmentEvent
import com.garmevel.gbcloset.EventBusEvents.TTBTransactionCompleted
import com.garmevel.gbcloset.EventBusEvents.UpdateClosetAssistant
import com.garmevel.gbcloset.EventBusEvents.UpdateHomeAfterTTBTransactionCompleted
import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.WebView.CustomTabActivityHelper
import com.garmevel.gbcloset.closet.crossselling.TTBCrossSellingFragment
import com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState
import com.garmevel.gbcloset.closet.objects.TTBQuote
import com.garmevel.gbcloset.closet.objects.response.PurchaseTaxationQuotes
import com.garmevel.gbcloset.closet.objects.response.PurchaseTaxationResponse
import com.garmevel.gbcloset.closet.objects.response.TaxationRewardsRedemptionQuote
import com.garmevel.gbcloset.closet.utils.PairMediatorLiveData
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes
import com.garmevel.gbcloset.common.network.NetworkService
import com.garmevel.gbcloset.common.objects.response.EventInformation
import com.garmevel.gbcloset.common.objects.response.UserAccountInfo
import com.garmevel.gbcloset.common.preferences.Preference
import com.garmevel.gbcloset.common.ui.GBActivity
import com.garmevel.gbcloset.common.ui.GBFragment
import com.garmevel.gbcloset.common.ui.GBImageLoader
import com.garmevel.gbcloset.common.utils.CustomFonts
import com.garmevel.gbcloset.common.utils.GBAppConfig
import com.garmevel.gbcloset.common.utils.GBEndpointConfig
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics
import com.garmevel.gbcloset.common.utils.GBLogger
import com.garmevel.gbcloset.common.utils.GBUtils
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher
import com.garmevel.gbcloset.common.utils.ImageUtils
import com.garmevel.gbcloset.events.objects.GBEventTypes
import com.garmevel.gbcloset.events.objects.request.ecommerce.GBEventPurchase
import com.garmevel.gbcloset.events.objects.request.ecommerce.PurchaseProduct
import com.garmevel.gbcloset.loyalty.objects.RedeemCoupons
import com.garmevel.gbcloset.product.objects.response.ProductInfo
import com.garmevel.gbcloset.product.objects.response.SkusInCloset
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import platform.caastle.com.caastleinfa.analytics.events.objects.request.PriceTTBSkuInfo
import platform.nordatix.com.caastleinfa.config.NordatixConfig
import platform.caastle.com.caastleinfa.network.GBHttpClient
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest

/**
 * All state lives in instance fields filled in onViewCreated and the load callback, so most
 * methods assume the view exists and the load has finished; many use requireView or !! and throw
 * otherwise.
 */
class TTBFragment : GBFragment() {
    /**
     * These flags become true only in determineRewardPointsView, when the matching quote is
     * enabled and the total exceeds that dollar value. They decide whether the rewards section
     * stays visible and what the "available points" analytics text lists.
     */
    private var mDollarFiveEnabled = false
    private var mDollarTenEnabled = false
    private var mDollarFifteenEnabled = false
    /**
     * Selection state of the three reward buttons, keyed by the rewards_dollar_* string resources;
     * after any tap at most one entry is true.
     */
    private val mDollarRewardsSelectedMap = HashMap<String, Boolean>(3)
    private var mContext: Context? = null
    /**
     * Source of SKU, quote and product info for nearly every method here, mostly dereferenced with
     * !!, so the fragment has to be started with a "product_state" argument.
     */
    private var mProductState: ClosetProductState? = null
    private var mSku: String? = null
    /**
     * Tax response kept from the load callback; getPostDataForTTBRequest, setPriceDescription and
     * the reward handlers dereference it with !!, so they rely on the callback having stored a
     * non-null response with status code 0 before they run.
     */
    private var transactionTaxInfo: PurchaseTaxationResponse? = null
    private var userAccountData: UserAccountInfo? = null
    private val gbLogger = GBLogger(TTBFragment::class.java)
    private var isUserDiscountApplicable = false
    private var isLaunchedFromAssistant = false
    private var isLaunchedFromLeonardo = false
    private var mEventInformation: EventInformation? = null
    private var referralId: String? = null
    private var productHandle: String? = null
    /**
     * Handed to the wallet entry point in paymentMethod so the wallet UI can post its result here;
     * the observer in onViewCreated turns a "success" response into an order that carries its
     * payment token.
     */
    var walletPayResponseData: MutableLiveData<WalletPayResponse> = MutableLiveData()
    /**
     * Dollar amounts (5, 10, 15) whose buttons were enabled, appended in the order the quotes
     * arrive; the analytics reward-option labels are chosen from its contents and size.
     */
    private var availableRewards = arrayListOf<Int>()
    /**
     * 0 means no reward is chosen; a tap sets it to 5, 10 or 15 and a second tap on the same
     * button returns it to 0. The confirm handler re-derives mIsRewardsApplicable from it.
     */
    private var selectedReward: Int? = 0
    /**
     * Decides whether the order carries points; set on each reward tap, re-derived after each
     * confirm, and copied by onConfirmButtonClick before any request starts.
     */
    private var mIsRewardsApplicable = false
    /**
     * Points taken from the chosen quote's points field and reset to 0 on deselect.
     * RedeemCoupons.getRedeemCoupon maps it back to a coupon for analytics, and
     * openCrossSellAfterTTB maps it to a dollar amount.
     */
    private var mPointsToRedeem = 0
    /**
     * Parameters shared with the wallet entry point and its UI: "amount" holds the current total
     * after tax, from the base quote or the chosen reward quote, and "buttonText" is set in
     * paymentMethod.
     */
    val hashMap = HashMap<String, Any>()
    /**
     * Subtotal reported as "Price post redemption" in analytics: the quote total at first and
     * after a deselect, a reward quote's priceAfterRewardDiscount while that reward is selected.
     */
    private var subPrice:String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.ttb_screen_layout, container, false)

    /**
     * Reads launch flags and the serialized product state from the arguments, starts the data
     * load, then installs listeners and observers. requireArguments throws if no bundle was set.
     * The order matters: renderInitialUserInterface hides the content before the load starts, and
     * the reward map is seeded before any reward tap can reach onRewardOptionClick.
     */
    override fun onViewCreated(ttbView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(ttbView, savedInstanceState)

        gbLogger.debug("TryThenBuyFragment >> initializing the TTB view for user " + GBAppConfig.getUUID())
        // mContext is the host activity; it is cast to Activity for the wallet check and
        // dereferenced with !! in most rendering methods.
        mContext = activity

        // Both flags default to false; they only pick the source-screen label in the tap
        // analytics, where "Assistant" wins over "Home".
        isLaunchedFromLeonardo = requireArguments().getBoolean("from_leonardo_screen", false)
        isLaunchedFromAssistant = requireArguments().getBoolean("from_assistant", false)
        referralId = requireArguments().getString("referral_id")
        productHandle = requireArguments().getString("product_handle")
        // The cast runs only when a value is present, so without "event_information"
        // mEventInformation stays null and is passed as null with the TTB_BUY event.
        if (requireArguments().getSerializable("event_information") != null) {
            mEventInformation =
                requireArguments().getSerializable("event_information") as EventInformation
        }
        val productState = requireArguments().getSerializable("product_state")
        if (productState != null) {
            mProductState = productState as ClosetProductState?
        }

        // The screen-open event is sent before any data has loaded, so it fires even when the tax
        // load later fails.
        GBGoogleAnalytics.pushOpenScreenEvent("TTB Confirm")
        renderInitialUserInterface()

        // Starts observing wallet availability; the result lands in isGpayVisibleTTB and is acted
        // on only once the payment-source flag is also set from the load callback.
        isGpayAvailable(mContext as Activity)
        fetchUserInterfaceInfo()
        // Hides the order-request spinner and enables the close button; shouldShowProgress(true)
        // later disables close while a request is in flight.
        shouldShowProgress(false)
        // Seeding all three keys is required: onRewardOptionClick reads each of them with !!,
        // which would throw on a missing key.
        mDollarRewardsSelectedMap[mContext!!.resources.getString(R.string.rewards_dollar_five)] = false
        mDollarRewardsSelectedMap[mContext!!.resources.getString(R.string.rewards_dollar_ten)] = false
        mDollarRewardsSelectedMap[mContext!!.resources.getString(R.string.rewards_dollar_fifteen)] = false
        // Reward buttons start disabled; determineRewardPointsView enables only those the quote
        // allows.
        requireView().findViewById<ImageView>(R.id.ttb_dollar_five_images).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ttb_dollar_ten_images).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ttb_dollar_fifteen_images).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ttb_dollar_five_images).isClickable = false
        requireView().findViewById<ImageView>(R.id.ttb_dollar_ten_images).isClickable = false
        requireView().findViewById<ImageView>(R.id.ttb_dollar_fifteen_images).isClickable = false

        // setOnClickListener on an Android View makes it clickable again, so it is the disabled
        // state set above, not isClickable, that keeps taps away from onRewardOptionClick until a
        // button is enabled.
        requireView().findViewById<ImageView>(R.id.ttb_dollar_five_images)
            .setOnClickListener(mOnClickListener)
        requireView().findViewById<ImageView>(R.id.ttb_dollar_ten_images)
            .setOnClickListener(mOnClickListener)
        requireView().findViewById<ImageView>(R.id.ttb_dollar_fifteen_images)
            .setOnClickListener(mOnClickListener)

        // Confirm places an order with the stored payment method, so no wallet token is passed.
        requireView().findViewById<Button>(R.id.ttb_confirm_button).setOnClickListener {
            gbLogger.debug("TryThenBuyFragment >> onClick of CONFIRM button called")

            // GA method after confirm click
            val redeemCoupon = RedeemCoupons.getRedeemCoupon(mPointsToRedeem)
            val gaLabelForRedemption: String
            var pointSelectedToRedeem: String? = null
            var priceSelectedForRedeem: String? = null
            var pointsAvailableForRedeem: String?
            if (redeemCoupon != RedeemCoupons.DOLLAR_ZERO) {
                gaLabelForRedemption = redeemCoupon.gaLabel
                // Points and dollars stay null when no reward is chosen and then appear as "null"
                // in the analytics text.
                pointSelectedToRedeem = redeemCoupon.minimumPointsToRedeem.toString() + ""
                priceSelectedForRedeem = redeemCoupon.amount.toString() + ""
            } else {
                gaLabelForRedemption = "NO SELECTED REWARDS"
            }
            // The available-points text follows the highest enabled reward: with $5 and $10
            // enabled it lists the DOLLAR_FIVE and DOLLAR_TEN minimum points, and with none
            // enabled it stays null.
            if (mDollarFifteenEnabled) {
                pointsAvailableForRedeem = RedeemCoupons.DOLLAR_FIVE.minimumPointsToRedeem.toString() + ", " +
                    RedeemCoupons.DOLLAR_TEN.minimumPointsToRedeem + ", " +
                    RedeemCoupons.DOLLAR_FIFTEEN.minimumPointsToRedeem
            } else if (mDollarTenEnabled) {
                pointsAvailableForRedeem = RedeemCoupons.DOLLAR_FIVE.minimumPointsToRedeem.toString() + ", " +
                    RedeemCoupons.DOLLAR_TEN.minimumPointsToRedeem
            } else {
                pointsAvailableForRedeem = if (mDollarFiveEnabled) {
                    RedeemCoupons.DOLLAR_FIVE.minimumPointsToRedeem.toString() + ""
                } else {
                    null
                }
            }
            // Uses the final price text as displayed at tap time, so it reflects any reward
            // selection made before confirm.
            val customGaData = "sku = " + mSku + ", actualPrice = " + ", redeemedPoints = " +
                pointSelectedToRedeem +
                ", redeemedDollars = " + priceSelectedForRedeem + ", finalPrice = " +
                requireView().findViewById<TextView>(R.id.ttb_final_price_value).text +
                ", availablePoints = " + pointsAvailableForRedeem

            pushTapTTBConfirmEvent(gaLabelForRedemption)
            // The displayed final price string is passed on and later used as the analytics value;
            // onConfirmButtonClick returns before either network request completes.
            onConfirmButtonClick(
                customGaData,
                requireView().findViewById<TextView>(R.id.ttb_final_price_value).text.toString()
            )
            // Re-derives the flag from selectedReward, e.g. 10 gives true and 0 gives false,
            // keeping it in step with the reward buttons for the next confirm.
            mIsRewardsApplicable = selectedReward != 0
        }
        // updateMethod redirect
        requireView().findViewById<TextView>(R.id.updateMethod)
            .setOnClickListener {
                updateMethod()
            }
        // Logs the SKU and quoted final price, then goes back through the activity;
        // mProductState!! throws if the state was never supplied.
        requireView().findViewById<ImageView>(R.id.ttb_close_button).setOnClickListener {
            gbLogger.debug("TryThenBuyFragment >> onClick of CROSS('X') button called")
            GBGoogleAnalytics.pushCustomEvent(
                "TTB Confirm",
                "TTB Confirm",
                "TapTTBCancel",
                mProductState!!.sku + ": $" + mProductState!!.ttbQuote.finalPrice
            )
            if (activity != null) {
                requireActivity().onBackPressed()
            }
        }
        // Acts only once both paired values are non-null. When second is true, paymentMethod
        // receives first as its wallet-visible flag; when second is false, the wallet container
        // and update link are hidden and a not-available notice replaces the card text. Because
        // postValue delivers later on the main thread, this runs after setCreditCardInfo has
        // written its promotion note, and its text overwrites that note.
        showUiLiveDataTTB.observe(viewLifecycleOwner,
            {
                if (it.first != null && it.second != null) {
                    if (it.second == true) {
                        paymentMethod(it.first!!)
                    } else {
                        view?.findViewById<FrameLayout>(R.id.fragmentContainer)!!.visibility = View.GONE
                        view?.findViewById<TextView>(R.id.updateMethod)!!.visibility = View.GONE
                        view?.findViewById<TextView>(R.id.store_payment)!!.visibility = View.VISIBLE
                        view?.findViewById<TextView>(R.id.store_payment_is_not_available)!!.visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.ttb_user_credit_card_info).text =
                            this.context!!.resources.getString(R.string.update_payment_not_available)

                        // Hides the shared progress_bar view that renderTryThenBuyUI showed.
                        showLoadingProgressBar(false)
                    }
                }
            }
        )
        // Runs for every value the wallet component posts. It rebuilds the same analytics data as
        // the confirm button, but only a "success" status places an order, using the wallet's
        // payment token; any other status just sends the wallet tap event. Unlike confirm, it does
        // not re-derive mIsRewardsApplicable afterwards.
        walletPayResponseData.observe(viewLifecycleOwner, { response ->
            if (response != null) {
                gbLogger.debug("TryThenBuyFragment >> onClick of CONFIRM button called")

                // GA method after confirm click
                val redeemCoupon = RedeemCoupons.getRedeemCoupon(mPointsToRedeem)
                val gaLabelForRedemption: String
                var pointSelectedToRedeem: String? = null
                var priceSelectedForRedeem: String? = null
                var pointsAvailableForRedeem: String?
                if (redeemCoupon != RedeemCoupons.DOLLAR_ZERO) {
                    gaLabelForRedemption = redeemCoupon.gaLabel
                    pointSelectedToRedeem = redeemCoupon.minimumPointsToRedeem.toString() + ""
                    priceSelectedForRedeem = redeemCoupon.amount.toString() + ""
                } else {
                    gaLabelForRedemption = "NO SELECTED REWARDS"
                }
                // The status is matched against the exact string "success"; any other value,
                // including differently cased text, counts as not successful.
                if (response.status == "success") {
                    pushWalletEvent(gaLabelForRedemption)
                    if (mDollarFifteenEnabled) {
                        pointsAvailableForRedeem = RedeemCoupons.DOLLAR_FIVE.minimumPointsToRedeem.toString() + ", " +
                            RedeemCoupons.DOLLAR_TEN.minimumPointsToRedeem + ", " +
                            RedeemCoupons.DOLLAR_FIFTEEN.minimumPointsToRedeem
                    } else if (mDollarTenEnabled) {
                        pointsAvailableForRedeem = RedeemCoupons.DOLLAR_FIVE.minimumPointsToRedeem.toString() + ", " +
                            RedeemCoupons.DOLLAR_TEN.minimumPointsToRedeem
                    } else {
                        pointsAvailableForRedeem = if (mDollarFiveEnabled) {
                            RedeemCoupons.DOLLAR_FIVE.minimumPointsToRedeem.toString() + ""
                        } else {
                            null
                        }
                    }
                    // Built here only on success, from the final price text at that moment, so a
                    // reward changed while the wallet sheet was open is still reflected.
                    val customGaData = "sku = " + mSku + ", actualPrice = " + ", redeemedPoints = " +
                        pointSelectedToRedeem +
                        ", redeemedDollars = " + priceSelectedForRedeem + ", finalPrice = " +
                        requireView().findViewById<TextView>(R.id.ttb_final_price_value).text +
                        ", availablePoints = " + pointsAvailableForRedeem

                    // paymentToken!! throws if a success response carries no token; a non-empty
                    // token also adds "paymentToken" to the POST body and makes the reported
                    // payment method "google pay".
                    onConfirmButtonClick(
                        customGaData,
                        requireView().findViewById<TextView>(R.id.ttb_final_price_value).text.toString(),
                        response.paymentToken!!
                    )
                } else {
                    pushWalletEvent(gaLabelForRedemption)
                }
            }
        })
    }

    /**
     * Opens the payment-update page in a custom tab, adding a fixed cluster parameter and then the
     * user config's cookie name and value as a query parameter; activity!! throws if the fragment
     * is detached.
     */
    private fun updateMethod() {
        val openUrl = GBEndpointConfig.getUpdatePaymentUrl() +
            "?cluster=app.android&" + NordatixConfig.userConfig.cookieName +
            "=" + NordatixConfig.userConfig.cookieValue
        val customTabsHelper = CustomTabActivityHelper()
        customTabsHelper.openCustomTab(
            activity!!,
            openUrl, true
        )
    }

    /**
     * Builds a query string from the fixed cluster prefix plus three UTM and return parameters;
     * the order of those three follows HashMap iteration and GBUtils.updateQueryParam, and
     * encoding failures surface as UnsupportedEncodingException.
     */
    @Throws(UnsupportedEncodingException::class)
    fun appendAdditionalQueryParameters(): String {
        val queryParams: HashMap<String, String> =
            HashMap()
        queryParams["utm_source"] = "app.android"
        queryParams["utm_medium"] = "mobile_app"
        queryParams["returnTo"] = "/home"
        return GBUtils.updateQueryParam(
            "?cluster=app.android&",
            queryParams
        )
    }

    /**
     * Sends the TapTTBConfirm analytics event. Reward options come from availableRewards: all
     * three give three labels, exactly 5 and 10 give two, exactly 5 gives one, and any other mix,
     * such as 10 alone or 5 with 15, reports "NO REWARD OPTION".
     */
    private fun pushTapTTBConfirmEvent(pointSelectedToRedeem: String) {
        val source: String = if (isLaunchedFromAssistant) "Assistant" else if (isLaunchedFromLeonardo) "Home" else "At Home"
        var rewardOptions: String?
        rewardOptions = if (availableRewards.contains(15) && availableRewards.contains(10) && availableRewards.contains(5)) {
            RedeemCoupons.DOLLAR_FIVE.gaLabel + ", " + RedeemCoupons.DOLLAR_TEN
                .gaLabel + ", " + RedeemCoupons.DOLLAR_FIFTEEN.gaLabel
        } else if (availableRewards.size == 2 && availableRewards.contains(10) && availableRewards
                .contains(5)
        ) {
            RedeemCoupons.DOLLAR_FIVE.gaLabel + ", " + RedeemCoupons.DOLLAR_TEN
                .gaLabel
        } else if (availableRewards.size == 1 && availableRewards.contains(5)) {
            RedeemCoupons.DOLLAR_FIVE.gaLabel
        } else {
            ("NO REWARD OPTION")
        }

        // Mixes field state (mSku, subPrice) with the current text of the member price, tax and
        // final price views, so the event records whatever those views show at tap time.
        // "$$subPrice" yields a literal dollar sign before the value, e.g. "$39.00".
        val eventData = ("SKU = " + mSku + ", Price before Redemption = " +
            requireView().findViewById<TextView>(R.id.ttb_member_price_text_view).text +
            ", Selected reward = " + pointSelectedToRedeem +
            ", Price post redemption = $$subPrice" + ", Available Reward " +
            "Options = " + rewardOptions + ", SourceScreenName = " + source + ", Tax = " +
            requireView().findViewById<TextView>(R.id.ttb_purchase_tax_value).text +
            ", " +
            "Price after tax = " + requireView().findViewById<TextView>(R.id.ttb_final_price_value).text)

        if (isLaunchedFromLeonardo) {
            GBGoogleAnalytics.pushCustomEvent(
                "TTB Confirm",
                "TTB Confirm",
                "TapTTBConfirm",
                eventData
            )
        } else {
            GBGoogleAnalytics.pushCustomEvent(
                "TTB Confirm",
                "TTB Confirm",
                "TapTTBConfirm",
                eventData
            )
        }
    }

    /**
     * Hands the quote total, the order type "TTB" and the SKU to PurchaseInfoDataModel and routes
     * its result to loadPurchaseScreenUIDataCallback; both !! throw if the product state or its
     * SKU is missing.
     */
    private fun fetchUserInterfaceInfo() {
        val mPurchaseInfoDataModel = PurchaseInfoDataModel(
            mProductState!!.ttbQuote.total,
            "TTB",
            mProductState!!.sku!!
        )
        mPurchaseInfoDataModel.loadPurchaseScreenUIData({ loadPurchaseScreenUIDataCallback(it) })
    }

    /**
     * Expects exactly four items: a download status at index 0, UserAccountInfo at 1, the tax
     * download status at 2 and the tax response at 3. Any other shape, a failed tax download, a
     * null tax response or a non-zero tax status code shows the blocking error dialog; trouble
     * with the account data alone only hides the card text. The account data and tax response are
     * kept in fields for later taps.
     */
    private fun loadPurchaseScreenUIDataCallback(result: Array<out Any?>?) {

        if (result != null && result.size == 4) {
            val creditCardQueryDownloadStatus = result[0] as GBDownloaderStatusCodes
            val transactionTaxDownloadStatus = result[2] as GBDownloaderStatusCodes
            userAccountData = result[1] as UserAccountInfo?
            transactionTaxInfo = result[3] as PurchaseTaxationResponse?
            if (transactionTaxDownloadStatus != GBDownloaderStatusCodes.SUCCESS ||
                transactionTaxInfo == null ||
                transactionTaxInfo!!.status.statusCode != 0
            ) {
                requireView().findViewById<ProgressBar>(R.id.ttb_loading_progress_bar).visibility =
                    View.GONE
                renderErrorDialogVisible()
            } else {
                // The index-0 status is passed on as the account-data status, so it decides
                // whether setCreditCardInfo shows any card text.
                renderTryThenBuyUI(
                    userAccountData,
                    transactionTaxInfo,
                    creditCardQueryDownloadStatus
                )
            }
        } else {
            requireView().findViewById<ProgressBar>(R.id.ttb_loading_progress_bar).visibility =
                View.GONE
            renderErrorDialogVisible()
        }
    }

    /**
     * Shows a full-screen, non-cancellable dialog about the tax failure; its only way out is the
     * OK button, which dismisses it and goes back, so the price screen is never left usable
     * without tax data.
     */
    private fun renderErrorDialogVisible() {
        gbLogger.debug("ClosetFragment >> inside showTTBStatusDialog()")
        val lp = WindowManager.LayoutParams()
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_alert_view_layout)
        if (dialog.window != null) {
            lp.copyFrom(dialog.window!!.attributes)
            dialog.window!!.attributes = lp
        }

        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val regularFont = CustomFonts.proximaNovaSemiBold(mContext)
        val boldFont = CustomFonts.proximaNovaSemiBold(mContext)
        val tvDialogTitle = dialog.findViewById<View>(R.id.custom_alert_view_layout_title) as TextView
        tvDialogTitle.typeface = boldFont
        tvDialogTitle.textSize = 18.5f
        val tvDialogMessage =
            dialog.findViewById<View>(R.id.custom_alert_view_layout_message) as TextView
        tvDialogMessage.typeface = regularFont
        val tvDialogOKButton =
            dialog.findViewById<View>(R.id.custom_alert_view_layout_ok_button) as TextView
        tvDialogOKButton.typeface = boldFont
        tvDialogTitle.text = getString(R.string.ttb_tax_api_failure_dialog_title)
        tvDialogMessage.text = getString(R.string.ttb_tax_api_failure_dialog_message)
        tvDialogOKButton.text = resources.getString(R.string.ttb_thankyou_dialog_button_error_message)
        tvDialogOKButton.setOnClickListener {
            dialog.dismiss()
            requireActivity().onBackPressed()
        }
        dialog.show()
    }

    /**
     * Reveals the content, swaps the loading spinner for the shared progress bar, fills in card
     * text, prices and reward buttons, and logs which reward options were shown.
     * sendGAEventsOnTTBLaunch must run after setValuesInsideTTBScreen, because it reads the reward
     * flags and the final price text that call sets.
     */
    private fun renderTryThenBuyUI(
        userAccountInfo: UserAccountInfo?,
        transactionTaxInfo: PurchaseTaxationResponse?,
        userAccountDataDownloadStatus: GBDownloaderStatusCodes
    ) {
        requireView().findViewById<RelativeLayout>(R.id.ttb_parent_layout).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.ttb_loading_progress_bar).visibility =
            View.GONE
        // The progress bar stays up until the payment area is decided: setCreditCardInfo hides it
        // when there is no wallet path, otherwise the showUiLiveDataTTB observer or paymentMethod
        // does.
        showLoadingProgressBar(true)
        setCreditCardInfo(userAccountInfo, userAccountDataDownloadStatus, transactionTaxInfo)
        setValuesInsideTTBScreen(mProductState!!, transactionTaxInfo)
        sendGAEventsOnTTBLaunch(mProductState!!)
    }

    /**
     * With no account data, the card text is hidden. With card info on file, it asks
     * getPromotionMessage for a note, stores the after-tax base amount for the wallet, and either
     * posts the card's source to handlePaymentMethod or, when the source is null, shows the update
     * link. The note is shown whenever one was built, which depends only on cardType being
     * non-null.
     */
    private fun setCreditCardInfo(
        userAccountInfo: UserAccountInfo?,
        userAccountDataDownloadStatus: GBDownloaderStatusCodes,
        transactionTaxInfo: PurchaseTaxationResponse?
    ) {
        if (userAccountDataDownloadStatus != GBDownloaderStatusCodes.SUCCESS || userAccountInfo == null) {
            requireView().findViewById<TextView>(R.id.ttb_user_credit_card_info).visibility =
                View.GONE
            showLoadingProgressBar(false)
        } else {
            var promotionMessage: String? = null
            if (userAccountInfo.userSubscriptionInfo != null &&
                userAccountInfo.userSubscriptionInfo.creditCardInfo != null
            ) {
                val cardType = userAccountInfo.userSubscriptionInfo.creditCardInfo.cardType
                if (cardType != null) {
                    promotionMessage = getPromotionMessage(
                        mProductState!!.ttbQuote,
                        userAccountInfo,
                        cardType
                    )
                }
                // transactionTaxInfo!! holds here because the load callback renders only with a
                // non-null tax response; the first quote set's base amount is the wallet amount
                // until a reward tap replaces it.
                hashMap["amount"] =
                    getVertexBasedBaseAmtAndRewardQuotes(transactionTaxInfo!!)!!.baseAmountQuote!!.totalAmountAfterTax!!
                if (userAccountInfo.userSubscriptionInfo.creditCardInfo.source != null)
                    // Any non-null source goes through LiveData, so the wallet-or-notice choice is
                    // made later by the showUiLiveDataTTB observer; if wallet availability never
                    // gets a value, that observer never acts and the progress bar stays visible.
                    handlePaymentMethod(userAccountInfo.userSubscriptionInfo.creditCardInfo.source.toString())
                else {
                    view?.findViewById<FrameLayout>(R.id.fragmentContainer)!!.visibility = View.GONE
                    view?.findViewById<TextView>(R.id.updateMethod)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.store_payment)!!.visibility = View.GONE
                    view?.findViewById<TextView>(R.id.store_payment_is_not_available)!!.visibility = View.GONE

                    showLoadingProgressBar(false)
                }
            } else {
                requireView().findViewById<TextView>(R.id.ttb_user_credit_card_info).visibility =
                    View.GONE
                showLoadingProgressBar(false)
            }
            if (null != promotionMessage) {
                requireView().findViewById<TextView>(R.id.ttb_user_credit_card_info).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.ttb_user_credit_card_info).text =
                    promotionMessage
            } else {
                requireView().findViewById<TextView>(R.id.ttb_user_credit_card_info).visibility =
                    View.GONE
            }
        }
    }

    /**
     * Picks one of six notes. The quote counts as discounted when userDiscount and
     * userDollarDiscount are both non-empty and not "0"; a discounted quote with an expiry date
     * names the date, one without names an open-ended discount, and an undiscounted quote gets the
     * plain note. In each case a cardType equal to the payment_method_paypal string gets that
     * variant, and anything else is treated as a card and shows its last four digits.
     */
    private fun getPromotionMessage(
        ttbQuote: TTBQuote,
        userAccountInfo: UserAccountInfo,
        cardType: String
    ): String {
        var promotionMessage: String
        if (null != ttbQuote.userDiscount && ttbQuote.userDiscount.isNotEmpty() && ttbQuote.userDiscount != "0" &&
            null != ttbQuote.userDollarDiscount && ttbQuote.userDollarDiscount.isNotEmpty() && ttbQuote.userDollarDiscount != "0" &&
            !GBUtils.isStringNullOrEmpty(ttbQuote.expiryDate)
        ) {
            // getDateInEST formats the expiry, and uppercase follows the device's default locale,
            // so the casing of the date text depends on that locale.
            val expiryDate = GBUtils.getDateInEST(ttbQuote.expiryDate).uppercase(Locale.getDefault())
            promotionMessage = if (cardType == this.context!!.resources.getString(R.string.payment_method_paypal)) {
                this.context!!.resources.getString(
                    R.string.ttb_purchase_note_paypal_with_discount,
                    expiryDate
                )
            } else {
                val cardDigits = userAccountInfo.userSubscriptionInfo.creditCardInfo.last4Digits
                this.context!!.resources.getString(
                    R.string.ttb_purchase_note_credit_card_with_discount,
                    expiryDate, cardDigits
                )
            }
        } else if (null != ttbQuote.userDiscount && ttbQuote.userDiscount.isNotEmpty() && ttbQuote.userDiscount != "0" &&
            null != ttbQuote.userDollarDiscount && ttbQuote.userDollarDiscount.isNotEmpty() && ttbQuote.userDollarDiscount != "0" &&
            GBUtils.isStringNullOrEmpty(ttbQuote.expiryDate)
        ) {
            promotionMessage = if (cardType == this.context!!.resources.getString(R.string.payment_method_paypal)) {
                this.context!!.resources.getString(R.string.ttb_purchase_note_paypal_with_unknown_discount)
            } else {
                val cardDigits = userAccountInfo.userSubscriptionInfo.creditCardInfo.last4Digits
                this.context!!.resources.getString(
                    R.string.ttb_purchase_note_credit_card_with_unknown_discount,
                    cardDigits
                )
            }
        } else {
            promotionMessage = if (cardType == this.context!!.resources.getString(R.string.payment_method_paypal)) {
                this.context!!.resources.getString(R.string.ttb_purchase_note_paypal)
            } else {
                val cardDigits = userAccountInfo.userSubscriptionInfo.creditCardInfo.last4Digits
                this.context!!.resources.getString(R.string.ttb_purchase_note_credit_card, cardDigits)
            }
        }
        return promotionMessage
    }

    /**
     * Starting state: content hidden and loading spinner shown until the load callback either
     * renders the screen or shows the error dialog.
     */
    private fun renderInitialUserInterface() {
        requireView().findViewById<RelativeLayout>(R.id.ttb_parent_layout).visibility =
            View.GONE
        requireView().findViewById<ProgressBar>(R.id.ttb_loading_progress_bar).visibility =
            View.VISIBLE
    }

    /**
     * Fills product details, retail and member prices, the discount or percent-off section and the
     * tax lines; nothing is filled when ttbQuote is null. The rewards are set up before
     * setVisibilityOfRewardsSection so it sees the flags, and subPrice starts at the quote total.
     */
    private fun setValuesInsideTTBScreen(
        productState: ClosetProductState,
        taxationInfo: PurchaseTaxationResponse?
    ) {
        gbLogger.debug("TTBViewWithRewardsFragment >> setValuesInsideTTBScreen() called")
        mProductState = productState
        requireView().findViewById<ScrollView>(R.id.ttb_scroll_view).isVerticalScrollBarEnabled =
            false
        requireView().findViewById<ScrollView>(R.id.ttb_scroll_view)
            .isHorizontalScrollBarEnabled = false
        if (productState.ttbQuote != null) {
            gbLogger.debug(
                "TTBViewWithRewardsFragment >> setValuesInsideTTBScreen() for product : " +
                    productState.sku
            )
            setProductInfo(productState)
            gbLogger.debug(
                "TTBViewWithRewardsFragment >> setValuesInsideTTBScreen() setting retail price " +
                    productState.ttbQuote.retailPrice
            )
            requireView().findViewById<TextView>(R.id.ttb_retail_price_text_view).text =
                String.format(
                    mContext!!.resources.getString(R.string.purchase_retail_price_value),
                    productState.ttbQuote.retailPrice
                )

            // show rewards here from product state(quote list)
            determineRewardPointsView(productState)
            setVisibilityOfRewardsSection()
            subPrice = productState.ttbQuote.total
            // The member price layout is shown in both branches; if memberPrice is null, empty or
            // "0" the quote total takes its place, e.g. memberPrice "0" with total "49.00" shows
            // 49.00 through rf_member_price_value.
            if (productState.ttbQuote.memberPrice != null &&
                productState.ttbQuote.memberPrice.isNotEmpty() &&
                productState.ttbQuote.memberPrice != "0"
            ) {
                gbLogger.debug(
                    "TTBViewWithRewardsFragment >> setValuesInsideTTBScreen() setting member price " +
                        productState.ttbQuote.retailPrice
                )
                requireView().findViewById<RelativeLayout>(R.id.ttb_member_price_layout).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.ttb_member_price_text_view).text =
                    String.format(
                        mContext!!.getString(R.string.rf_member_price_value),
                        productState.ttbQuote.memberPrice
                    )
            } else {
                requireView().findViewById<RelativeLayout>(R.id.ttb_member_price_layout).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.ttb_member_price_text_view).text =
                    String.format(
                        mContext!!.getString(R.string.rf_member_price_value),
                        productState.ttbQuote.total
                    )
            }
            // Same discount test as getPromotionMessage: when it passes, the subtotal and
            // special-discount sections replace the standalone percent-off line; otherwise only
            // that line is shown.
            if (productState.ttbQuote.userDiscount != null &&
                productState.ttbQuote.userDiscount.isNotEmpty() &&
                productState.ttbQuote.userDiscount != "0" &&
                productState.ttbQuote.userDollarDiscount != null &&
                productState.ttbQuote.userDollarDiscount.isNotEmpty() &&
                productState.ttbQuote.userDollarDiscount != "0"
            ) {
                isUserDiscountApplicable = true
                requireView().findViewById<RelativeLayout>(R.id.ttb_rl_subtotal_section).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.ttb_subtotal_section_header).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.ttb_subtotal_price_value).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.ttb_percentage_retain_discount_subtotal).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.ttb_rl_special_discount_section).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.ttb_special_user_discount_header).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.ttb_subtotal_price_value).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.ttb_tv_percentage_retail_discount).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.ttb_special_user_discount_header).text =
                    productState.ttbQuote.discountMessage
                requireView().findViewById<TextView>(R.id.ttb_special_user_discount_value).text =
                    String.format(
                        getString(R.string.purchase_special_user_discount_value),
                        productState.ttbQuote.userDollarDiscount
                    )
                requireView().findViewById<TextView>(R.id.ttb_subtotal_price_value).text =
                    String.format(
                        getString(R.string.purchase_subtotal_price_value),
                        productState.ttbQuote.total
                    )
                requireView().findViewById<TextView>(R.id.ttb_percentage_retain_discount_subtotal).text =
                    String.format(
                        requireContext().getString(R.string.purchase_percentage_retail_discount),
                        productState.ttbQuote.percentDiscountOverRetail
                    )
            } else {
                requireView().findViewById<RelativeLayout>(R.id.ttb_rl_subtotal_section).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.ttb_rl_special_discount_section).visibility =
                    View.GONE

                requireView().findViewById<TextView>(R.id.ttb_tv_percentage_retail_discount).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.ttb_percentage_retain_discount_subtotal).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.ttb_tv_percentage_retail_discount).text =
                    String.format(
                        mContext!!.getString(R.string.purchase_percentage_retail_discount),
                        productState.ttbQuote.percentDiscountOverRetail
                    )
            }
            // All three tax lines come from the base quote of the first quote set; a null quote or
            // field throws through the !! chain.
            if (taxationInfo != null) {
                requireView().findViewById<TextView>(R.id.ttb_tax_rate_header).text =
                    String.format(
                        mContext!!.getString(R.string.purchase_tax_rate),
                        getVertexBasedBaseAmtAndRewardQuotes(taxationInfo)!!.baseAmountQuote!!.taxRate!!
                    )
                requireView().findViewById<TextView>(R.id.ttb_purchase_tax_value).text =
                    String.format(
                        mContext!!.getString(R.string.purchase_tax_value),
                        getVertexBasedBaseAmtAndRewardQuotes(taxationInfo)!!.baseAmountQuote!!.taxAmount!!
                    )
                requireView().findViewById<TextView>(R.id.ttb_final_price_value).text =
                    String.format(
                        mContext!!.getString(R.string.purchase_final_purcahse_price_value),
                        getVertexBasedBaseAmtAndRewardQuotes(taxationInfo)!!
                            .baseAmountQuote!!.totalAmountAfterTax!!
                    )
            }
        }
    }

    /**
     * Returns the first quote set of the tax response; every caller uses only this one, and an
     * empty result throws instead of returning null.
     */
    private fun getVertexBasedBaseAmtAndRewardQuotes(taxationInfo: PurchaseTaxationResponse): PurchaseTaxationQuotes? = taxationInfo.getVertexBasedBaseAmtAndRewardRedemptionQuotes()[0]

    /**
     * Enables a reward button only when its quote is enabled and the quote total, parsed as a
     * float, is strictly greater than the reward: with total "12.00" the $5 and $10 quotes can be
     * enabled but $15 cannot, and a total of exactly "10.00" leaves $10 disabled. Quotes with
     * other reward quantities are ignored, and a total that does not parse as a number throws
     * NumberFormatException.
     */
    private fun determineRewardPointsView(productState: ClosetProductState) {
        if (null != productState.ttbQuote.quote) {
            val quoteList = productState.ttbQuote.quote
            if (quoteList != null && quoteList.size > 0) {
                for (quote in quoteList) {
                    gbLogger.debug("TTBViewWithRewardsFragment >> reward available to the user " + GBAppConfig.getUUID() + " is " + quote.points)
                    gbLogger.debug("TTBViewWithRewardsFragment >> reward available to the user " + GBAppConfig.getUUID() + " $" + quote.rewardQuantity + " rewards is enabled" + quote.isEnabled)
                    if (quote.rewardQuantity == 5) {
                        if (quote.isEnabled && productState.ttbQuote.total.toFloat() > 5.0f) {
                            requireView().findViewById<ImageView>(R.id.ttb_dollar_five_images).setImageDrawable(
                                ContextCompat.getDrawable(mContext!!, R.drawable.ic_dollar_five_enabled)
                            )

                            // Appends in quote order; the analytics label code only checks
                            // membership and list size.
                            availableRewards.add(5)
                            requireView().findViewById<ImageView>(R.id.ttb_dollar_five_images).isEnabled = true
                            requireView().findViewById<ImageView>(R.id.ttb_dollar_five_images).isClickable = true
                            mDollarFiveEnabled = true
                        } else {
                            requireView().findViewById<ImageView>(R.id.ttb_dollar_five_images).setImageDrawable(
                                ContextCompat.getDrawable(mContext!!, R.drawable.ic_dollar_five_disabled)
                            )
                        }
                    }
                    if (quote.rewardQuantity == 10) {
                        if (quote.isEnabled && productState.ttbQuote.total.toFloat() > 10.0f) {
                            requireView().findViewById<ImageView>(R.id.ttb_dollar_ten_images).setImageDrawable(
                                ContextCompat.getDrawable(mContext!!, R.drawable.ic_dollar_ten_enabled)
                            )
                            requireView().findViewById<ImageView>(R.id.ttb_dollar_ten_images).isEnabled =
                                true
                            requireView().findViewById<ImageView>(R.id.ttb_dollar_ten_images).isClickable =
                                true
                            availableRewards.add(10)
                            mDollarTenEnabled = true
                        } else {
                            requireView().findViewById<ImageView>(R.id.ttb_dollar_ten_images).setImageDrawable(
                                ContextCompat.getDrawable(mContext!!, R.drawable.ic_dollar_ten_disabled)
                            )
                        }
                    }
                    if (quote.rewardQuantity == 15) {
                        if (quote.isEnabled && productState.ttbQuote.total.toFloat() > 15.0f) {
                            requireView().findViewById<ImageView>(R.id.ttb_dollar_fifteen_images)
                                .setImageDrawable(
                                    ContextCompat.getDrawable(
                                        mContext!!,
                                        R.drawable.ic_dollar_fifteen_enabled
                                    )
                                )
                            requireView().findViewById<ImageView>(R.id.ttb_dollar_fifteen_images).isEnabled =
                                true
                            requireView().findViewById<ImageView>(R.id.ttb_dollar_fifteen_images).isClickable =
                                true
                            mDollarFifteenEnabled = true
                            availableRewards.add(15)
                        } else {
                            requireView().findViewById<ImageView>(R.id.ttb_dollar_fifteen_images)
                                .setImageDrawable(
                                    ContextCompat.getDrawable(
                                        mContext!!,
                                        R.drawable.ic_dollar_fifteen_disabled
                                    )
                                )
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the image and fills brand, title and size. mSku is set only here, so a product without
     * productInfo leaves it null in analytics text and only shows a short toast.
     */
    private fun setProductInfo(productState: ClosetProductState) {
        if (productState.productInfo != null) {
            val imageUrl =
                ImageUtils.addHttpsToUrl(productState.productInfo.getImageUrlForType(1, "COMPACT"))
            GBImageLoader.get(mContext)
                .setImage(requireView().findViewById<ImageView>(R.id.ttb_product_image_view), imageUrl, mContext)
            mSku = productState.sku

            requireView().findViewById<TextView>(R.id.ttb_product_brand_text_view).text =
                productState.productInfo.productVendor
            requireView().findViewById<TextView>(R.id.ttb_product_desc_text_view).text =
                productState.productInfo.productTitle

            // A null size hides the size line instead of showing an empty formatted string.
            val size = ProductInfo.getVariantSize(productState.productInfo, productState.sku)
            if (size != null) {
                requireView().findViewById<TextView>(R.id.ttb_product_size_text_view).text =
                    String.format(
                        mContext!!.resources.getString(R.string.ttb_size_text),
                        size
                    )
            } else {
                requireView().findViewById<TextView>(R.id.ttb_product_size_text_view).visibility =
                    View.GONE
            }
        } else {
            gbLogger.debug(
                "TTBViewWithRewardsFragment >> setValuesInsideTTBScreen() for product : " +
                    productState.sku + " failed to fetch product info"
            )
            Toast.makeText(
                mContext,
                mContext!!.resources.getString(R.string.failed_to_fetch_product_info),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Hides the rewards section only when none of the three rewards was enabled; nothing here
     * shows it again, so its visible state comes from the layout.
     */
    private fun setVisibilityOfRewardsSection() {
        if (!mDollarFiveEnabled && !mDollarTenEnabled && !mDollarFifteenEnabled) {
            requireView().findViewById<RelativeLayout>(R.id.ttb_rl_redeem_coupons_section).visibility =
                View.GONE
        }
    }

    /**
     * Reports which reward options were shown at launch, with the user id and the final price
     * text. The branches go by the highest enabled reward, so with $15 enabled all three labels
     * are sent even if $5 or $10 was not enabled.
     */
    private fun sendGAEventsOnTTBLaunch(productState: ClosetProductState) {
        mProductState = productState
        if (mDollarFifteenEnabled) {
            GBGoogleAnalytics.pushCustomEvent(
                "My Points : At-Home Redemption",
                "My Points : At-Home Redemption",
                "ShowRedemptionOption",
                GBAppConfig.getUUID() + "," + requireView().findViewById<TextView>(R.id.ttb_final_price_value).text +
                    ", " + RedeemCoupons.DOLLAR_FIVE.gaLabel + "," +
                    RedeemCoupons.DOLLAR_TEN.gaLabel + ", " +
                    RedeemCoupons.DOLLAR_FIFTEEN.gaLabel
            )
        } else if (mDollarTenEnabled) {
            GBGoogleAnalytics.pushCustomEvent(
                "My Points : At-Home Redemption",
                "My Points : At-Home Redemption",
                "ShowRedemptionOption",
                GBAppConfig.getUUID() + "," + requireView().findViewById<TextView>(R.id.ttb_final_price_value).text +
                    ", " + RedeemCoupons.DOLLAR_FIVE.gaLabel + "," +
                    RedeemCoupons.DOLLAR_TEN.gaLabel
            )
        } else if (mDollarFiveEnabled) {
            GBGoogleAnalytics.pushCustomEvent(
                "My Points : At-Home Redemption",
                "My Points : At-Home Redemption",
                "ShowRedemptionOption",
                GBAppConfig.getUUID() + "," + requireView().findViewById<TextView>(R.id.ttb_final_price_value).text +
                    ", " + RedeemCoupons.DOLLAR_FIVE.gaLabel
            )
        } else {
            GBGoogleAnalytics.pushCustomEvent(
                "My Points : At-Home Redemption",
                "My Points : At-Home Redemption",
                "ShowRedemptionOption",
                GBAppConfig.getUUID() + "," + requireView().findViewById<TextView>(R.id.ttb_final_price_value).text +
                    ", NO REWARD OPTION"
            )
        }
    }

    /**
     * One listener serves the three reward images; onRewardOptionClick tells them apart by view
     * id.
     */
    private val mOnClickListener = View.OnClickListener { v -> onRewardOptionClick(v) }

    /**
     * Each button toggles: tapping the selected one reverts to the base tax quote and the
     * no-reward layout; tapping another selects it, clears the other two in the map and redraws
     * their enabled images. Fixed indexes are used: $5 reads rewardAmountQuotes[0] and quote[0],
     * $10 index 1, $15 index 2, so both lists must hold the three rewards in that order even when
     * only some are enabled.
     */
    private fun onRewardOptionClick(v: View) {
        when (v.id) {
            R.id.ttb_dollar_fifteen_images -> {
                gbLogger.debug("TTBViewWithRewardsFragment >> onClick() $15 rewards selected for redemption")
                if (mDollarRewardsSelectedMap[mContext!!.resources.getString(R.string.rewards_dollar_fifteen)]!!) {
                    mDollarRewardsSelectedMap[mContext!!.resources.getString(R.string.rewards_dollar_fifteen)] = false
                    requireView().findViewById<ImageView>(R.id.ttb_dollar_fifteen_images).setImageDrawable(
                        ContextCompat.getDrawable(mContext!!, R.drawable.ic_dollar_fifteen_enabled)
                    )
                    // Deselecting returns the final price, tax and wallet amount to the base quote
                    // before restoring the layout, and clears the points so the next order sends
                    // "0".
                    setPriceDescription(getVertexBasedBaseAmtAndRewardQuotes(transactionTaxInfo!!)!!.baseAmountQuote)
                    onLoyaltyPointsDeselected()
                    mIsRewardsApplicable = false
                    mPointsToRedeem = 0
                    selectedReward = 0
                } else {
                    mIsRewardsApplicable = true
                    mDollarRewardsSelectedMap[mContext!!.resources.getString(R.string.rewards_dollar_five)] = false
                    mDollarRewardsSelectedMap[mContext!!.resources.getString(R.string.rewards_dollar_ten)] = false
                    mDollarRewardsSelectedMap[mContext!!.resources.getString(R.string.rewards_dollar_fifteen)] =
                        true
                    // Only buttons that are enabled are redrawn, so disabled ones keep their
                    // disabled image.
                    if (requireView().findViewById<ImageView>(R.id.ttb_dollar_five_images).isEnabled) {
                        requireView().findViewById<ImageView>(R.id.ttb_dollar_five_images).setImageDrawable(
                            ContextCompat.getDrawable(mContext!!, R.drawable.ic_dollar_five_enabled)
                        )
                    }
                    if (requireView().findViewById<ImageView>(R.id.ttb_dollar_ten_images).isEnabled) {
                        requireView().findViewById<ImageView>(R.id.ttb_dollar_ten_images).setImageDrawable(
                            ContextCompat.getDrawable(mContext!!, R.drawable.ic_dollar_ten_enabled)
                        )
                    }
                    requireView().findViewById<ImageView>(R.id.ttb_dollar_fifteen_images)
                        .setImageDrawable(
                            ContextCompat.getDrawable(
                                mContext!!,
                                R.drawable.ic_dollar_fifteen_selected
                            )
                        )
                    // Shows the $15 quote's tax and after-tax total and pushes that total to the
                    // wallet; onLoyaltyPointsSelected then sets the subtotal to the same quote's
                    // priceAfterRewardDiscount.
                    setPriceDescription(
                        getVertexBasedBaseAmtAndRewardQuotes(transactionTaxInfo!!)!!
                            .rewardAmountQuotes[2]
                    )
                    onLoyaltyPointsSelected(mProductState!!.ttbQuote, mProductState!!.ttbQuote.quote[2])
                    // These points reach the order only while mIsRewardsApplicable is true, which
                    // selection sets above.
                    mPointsToRedeem = mProductState!!.ttbQuote.quote[2].points
                    selectedReward = 15
                }
            }
            R.id.ttb_dollar_five_images -> {
                gbLogger.debug("TTBViewWithRewardsFragment >> onClick() $5 rewards selected for redemption")
                if (mDollarRewardsSelectedMap[mContext!!.resources.getString(R.string.rewards_dollar_five)]!!) {
                    mDollarRewardsSelectedMap[mContext!!.resources.getString(R.string.rewards_dollar_five)] = false
                    requireView().findViewById<ImageView>(R.id.ttb_dollar_five_images).setImageDrawable(
                        ContextCompat.getDrawable(mContext!!, R.drawable.ic_dollar_five_enabled)
                    )
                    setPriceDescription(getVertexBasedBaseAmtAndRewardQuotes(transactionTaxInfo!!)!!.baseAmountQuote)
                    onLoyaltyPointsDeselected()
                    mIsRewardsApplicable = false
                    mPointsToRedeem = 0
                    selectedReward = 0
                } else {
                    mIsRewardsApplicable = true
                    // The $5 branch sets selectedReward and points before redrawing images, while
                    // $10 and $15 set them after; the end state is the same.
                    selectedReward = 5
                    mPointsToRedeem =
                        mProductState!!.ttbQuote.quote[0].points
                    mDollarRewardsSelectedMap[mContext!!.resources.getString(R.string.rewards_dollar_five)] = true
                    mDollarRewardsSelectedMap[mContext!!.resources.getString(R.string.rewards_dollar_ten)] = false
                    mDollarRewardsSelectedMap[mContext!!.resources.getString(R.string.rewards_dollar_fifteen)] =
                        false
                    requireView().findViewById<ImageView>(R.id.ttb_dollar_five_images).setImageDrawable(
                        ContextCompat.getDrawable(mContext!!, R.drawable.ic_dollar_five_selected)
                    )
                    if (requireView().findViewById<ImageView>(R.id.ttb_dollar_ten_images).isEnabled) {
                        requireView().findViewById<ImageView>(R.id.ttb_dollar_ten_images).setImageDrawable(
                            ContextCompat.getDrawable(mContext!!, R.drawable.ic_dollar_ten_enabled)
                        )
                    }
                    if (requireView().findViewById<ImageView>(R.id.ttb_dollar_fifteen_images).isEnabled) {
                        requireView().findViewById<ImageView>(R.id.ttb_dollar_fifteen_images)
                            .setImageDrawable(
                                ContextCompat.getDrawable(
                                    mContext!!,
                                    R.drawable.ic_dollar_fifteen_enabled
                                )
                            )
                    }
                    setPriceDescription(
                        getVertexBasedBaseAmtAndRewardQuotes(transactionTaxInfo!!)!!
                            .rewardAmountQuotes[0]
                    )
                    onLoyaltyPointsSelected(mProductState!!.ttbQuote, mProductState!!.ttbQuote.quote[0])
                }
            }
            R.id.ttb_dollar_ten_images -> {
                gbLogger.debug("TTBViewWithRewardsFragment >> onClick() $10 rewards selected for redemption")
                if (mDollarRewardsSelectedMap[mContext!!.resources.getString(R.string.rewards_dollar_ten)]!!) {
                    mDollarRewardsSelectedMap[mContext!!.resources.getString(R.string.rewards_dollar_ten)] = false
                    requireView().findViewById<ImageView>(R.id.ttb_dollar_ten_images).setImageDrawable(
                        ContextCompat.getDrawable(mContext!!, R.drawable.ic_dollar_ten_enabled)
                    )
                    setPriceDescription(getVertexBasedBaseAmtAndRewardQuotes(transactionTaxInfo!!)!!.baseAmountQuote)
                    onLoyaltyPointsDeselected()
                    mIsRewardsApplicable = false
                    mPointsToRedeem = 0
                    selectedReward = 0
                } else {
                    mIsRewardsApplicable = true
                    mDollarRewardsSelectedMap[mContext!!.resources.getString(R.string.rewards_dollar_five)] = false
                    mDollarRewardsSelectedMap[mContext!!.resources.getString(R.string.rewards_dollar_ten)] = true
                    mDollarRewardsSelectedMap[mContext!!.resources.getString(R.string.rewards_dollar_fifteen)] =
                        false
                    if (requireView().findViewById<ImageView>(R.id.ttb_dollar_five_images).isEnabled) {
                        requireView().findViewById<ImageView>(R.id.ttb_dollar_five_images).setImageDrawable(
                            ContextCompat.getDrawable(mContext!!, R.drawable.ic_dollar_five_enabled)
                        )
                    }
                    requireView().findViewById<ImageView>(R.id.ttb_dollar_ten_images).setImageDrawable(
                        ContextCompat.getDrawable(mContext!!, R.drawable.ic_dollar_ten_selected)
                    )
                    if (requireView().findViewById<ImageView>(R.id.ttb_dollar_fifteen_images).isEnabled) {
                        requireView().findViewById<ImageView>(R.id.ttb_dollar_fifteen_images)
                            .setImageDrawable(
                                ContextCompat.getDrawable(
                                    mContext!!,
                                    R.drawable.ic_dollar_fifteen_enabled
                                )
                            )
                    }
                    setPriceDescription(
                        getVertexBasedBaseAmtAndRewardQuotes(transactionTaxInfo!!)!!
                            .rewardAmountQuotes[1]
                    )
                    onLoyaltyPointsSelected(mProductState!!.ttbQuote, mProductState!!.ttbQuote.quote[1])
                    mPointsToRedeem = mProductState!!.ttbQuote.quote[1].points
                    selectedReward = 10
                }
            }
        }
    }

    /**
     * Shows the subtotal section with the reward quote's total percent discount and
     * priceAfterRewardDiscount, and updates subPrice for analytics. With a user discount the
     * special-discount rows stay visible too; without one they are hidden and only the subtotal
     * rows show.
     */
    private fun onLoyaltyPointsSelected(priceQuote: TTBQuote, quote: TTBQuote.Quote) {
        if (priceQuote.userDiscount != null && priceQuote.userDiscount.isNotEmpty() && priceQuote.userDiscount != "0" &&
            priceQuote.userDollarDiscount != null && priceQuote.userDollarDiscount.isNotEmpty() && priceQuote.userDollarDiscount != "0"
        ) {
            requireView().findViewById<RelativeLayout>(R.id.ttb_rl_subtotal_section).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.ttb_subtotal_section_header).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.ttb_subtotal_price_value).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.ttb_percentage_retain_discount_subtotal).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.ttb_special_user_discount_value).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.ttb_special_user_discount_header).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.ttb_rl_special_discount_section).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.ttb_tv_percentage_retail_discount).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.ttb_percentage_retain_discount_subtotal).text =
                String.format(
                    requireContext().getString(R.string.purchase_percentage_retail_discount),
                    quote.totalPercentDiscount.toString()
                )
            subPrice = quote.priceAfterRewardDiscount
            requireView().findViewById<TextView>(R.id.ttb_subtotal_price_value).text =
                String.format(
                    requireContext().getString(R.string.purchase_subtotal_price_value),
                    quote.priceAfterRewardDiscount
                )
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ttb_rl_subtotal_section).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.ttb_special_user_discount_value).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.ttb_special_user_discount_header).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ttb_rl_special_discount_section).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.ttb_tv_percentage_retail_discount).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.ttb_subtotal_price_value).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.ttb_subtotal_section_header).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.ttb_percentage_retain_discount_subtotal).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.ttb_percentage_retain_discount_subtotal).text =
                String.format(
                    mContext!!.getString(R.string.purchase_percentage_retail_discount),
                    quote.totalPercentDiscount.toString()
                )
            subPrice = quote.priceAfterRewardDiscount
            requireView().findViewById<TextView>(R.id.ttb_subtotal_price_value).text =
                String.format(
                    requireContext().getString(R.string.purchase_subtotal_price_value),
                    quote.priceAfterRewardDiscount
                )
        }
    }

    /**
     * Restores the no-reward layout and resets subPrice to the quote total. Without a user
     * discount (either field null, empty or "0") the subtotal and discount sections hide and the
     * standalone percent-off line returns; otherwise both sections stay and show the quote's total
     * and percent over retail.
     */
    private fun onLoyaltyPointsDeselected() {
        subPrice = mProductState!!.ttbQuote.total
        if (mProductState!!.ttbQuote.userDiscount == null ||
            mProductState!!.ttbQuote.userDiscount.isEmpty() ||
            mProductState!!.ttbQuote.userDiscount == "0" ||
            mProductState!!.ttbQuote.userDollarDiscount == null ||
            mProductState!!.ttbQuote.userDollarDiscount.isEmpty() ||
            mProductState!!.ttbQuote.userDollarDiscount == "0"
        ) {
            requireView().findViewById<RelativeLayout>(R.id.ttb_rl_subtotal_section).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.ttb_subtotal_section_header).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.ttb_subtotal_price_value).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.ttb_percentage_retain_discount_subtotal).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.ttb_special_user_discount_value).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.ttb_special_user_discount_header).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ttb_rl_special_discount_section).visibility =
                View.GONE

            requireView().findViewById<TextView>(R.id.ttb_tv_percentage_retail_discount).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.ttb_tv_percentage_retail_discount).text =
                String.format(
                    requireContext().getString(R.string.purchase_percentage_retail_discount),
                    mProductState!!.ttbQuote.percentDiscountOverRetail
                )
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ttb_rl_subtotal_section).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.ttb_subtotal_section_header).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.ttb_subtotal_price_value).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.ttb_percentage_retain_discount_subtotal).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.ttb_special_user_discount_value).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.ttb_special_user_discount_header).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.ttb_rl_special_discount_section).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.ttb_percentage_retain_discount_subtotal).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.ttb_tv_percentage_retail_discount).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.ttb_percentage_retain_discount_subtotal).text =
                String.format(
                    requireContext().getString(R.string.purchase_percentage_retail_discount),
                    mProductState!!.ttbQuote.percentDiscountOverRetail
                )
            requireView().findViewById<TextView>(R.id.ttb_subtotal_price_value).text =
                String.format(
                    requireContext().getString(R.string.purchase_subtotal_price_value),
                    mProductState!!.ttbQuote.total
                )
        }
    }

    /**
     * Writes the final price and tax from the given quote, stores its after-tax total in hashMap
     * for the wallet UI, and re-posts the payment source so the showUiLiveDataTTB observer
     * rebuilds the wallet button with the new amount. Without card info only the prices change;
     * with a null source the update link is shown.
     */
    private fun setPriceDescription(taxationRewardsRedemptionQuote: TaxationRewardsRedemptionQuote) {
        requireView().findViewById<TextView>(R.id.ttb_final_price_value).text =
            getFormattedFinalPrice(
                taxationRewardsRedemptionQuote.rewardUnit,
                taxationRewardsRedemptionQuote.totalAmountAfterTax
            )

        requireView().findViewById<TextView>(R.id.ttb_purchase_tax_value).text =
            String.format(
                mContext!!.getString(R.string.purchase_tax_value),
                taxationRewardsRedemptionQuote.taxAmount
            )

        hashMap["amount"] = (taxationRewardsRedemptionQuote.totalAmountAfterTax)
        // The outer if has no braces, so the whole inner if/else is its body.
        if (userAccountData?.userSubscriptionInfo != null && userAccountData!!.userSubscriptionInfo.creditCardInfo != null)
            if (userAccountData!!.userSubscriptionInfo.creditCardInfo.source != null)
                handlePaymentMethod(userAccountData!!.userSubscriptionInfo.creditCardInfo.source.toString())
            else {
                view?.findViewById<FrameLayout>(R.id.fragmentContainer)!!.visibility = View.GONE
                view?.findViewById<TextView>(R.id.updateMethod)!!.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.store_payment)!!.visibility = View.GONE
                view?.findViewById<TextView>(R.id.store_payment_is_not_available)!!.visibility = View.GONE
            }
    }

    /**
     * Formats through the ttb_final_price string with the unit and the price parsed to Float:
     * "42.50" becomes 42.5f before formatting, and a non-numeric price throws
     * NumberFormatException.
     */
    private fun getFormattedFinalPrice(unit: String, finalPrice: String): String {
        gbLogger.debug("TTBViewWithRewardsFragment >> getFormattedFinalPrice()  final price is  $$finalPrice")

        return mContext!!.resources.getString(
            R.string.ttb_final_price, unit,
            finalPrice.toFloat()
        )
    }

    /**
     * When the shared pending-transaction flag is set, every resume posts an
     * AddRecommendationFragmentEvent; the flag lives in the companion object, so it spans
     * instances, and nothing in this class changes it.
     */
    override fun onResume() {
        super.onResume()
        if (mIsLastTransactionPending) {
            EventBus.getDefault().post(AddRecommendationFragmentEvent())
        }
    }

    /**
     * Toggles the order-request spinner and, opposite to it, the close button, so the screen
     * cannot be dismissed through the X while a request runs.
     */
    private fun shouldShowProgress(showProgress: Boolean) {
        if (showProgress) {
            requireView().findViewById<ProgressBar>(R.id.ttb_sending_request_progress_bar).visibility =
                View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ttb_close_button).isEnabled = false
        } else {
            requireView().findViewById<ProgressBar>(R.id.ttb_sending_request_progress_bar).visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.ttb_close_button).isEnabled = true
        }
    }

    /**
     * Places an order in two steps: a GET of the closet endpoint for this SKU with store_id 1,
     * then, only if that succeeds, a form-encoded POST to the order endpoint. The confirm button
     * stays disabled until a callback re-enables it; with no network only a toast appears and
     * nothing is disabled. An empty paymentToken means the stored payment method; a wallet token
     * is passed through to the POST body.
     */
    private fun onConfirmButtonClick(
        customGaData: String,
        finalPrice: String,
        paymentToken: String = ""
    ) {
        // The product, reward flag and points are copied before any network call. The confirm
        // handler resets mIsRewardsApplicable from the selected reward as soon as this method
        // returns, and both requests finish later. The order must be built from these copies.
        val productForBuy = mProductState
        val isRewardsApplicable = mIsRewardsApplicable
        val pointsToRedeem = mPointsToRedeem
        gbLogger.debug("ClosetFragment >> inside onclick() of confirm button of TTB view")
        if (!NetworkService.getConnectivityInfo()
            .isConnected(requireActivity().applicationContext)
        ) {
            Toast.makeText(
                requireActivity().applicationContext,
                resources.getString(R.string.no_network_msg),
                Toast.LENGTH_SHORT,
            ).show()
        } else {
            // Disabling before the first request keeps a second tap from starting a parallel order
            // while the checks run.
            requireView().findViewById<Button>(R.id.ttb_confirm_button).isEnabled = false
            requireView().findViewById<Button>(R.id.ttb_confirm_button).isClickable = false
            // "{UUID}" is filled from Preference's userUUID.
            val request =
                GBNetworkRequest(
                    GBEndpointConfig.getInClosetURL().replace(
                        "{UUID}",
                        Preference.getInstance(activity as Context).userUUID
                    )
                )
            request.addParameter("store_id", "1")
            gbLogger.debug(
                "ClosetFragment >> inside onclick() of confirm button of TTB view for product " +
                    productForBuy!!.sku
            )
            // Only the one SKU being bought is checked.
            request.addParameter("list_skus", productForBuy.sku)
            gbLogger.debug("Closet Fragment >> onClick() on confirm button >> URL for check for product in closet $request")
            gbLogger.debug("Closet Fragment >> onClick() on confirm button >> Check for product in closet $productForBuy")
            shouldShowProgress(true)
            // The body is parsed as SkusInCloset, but only the download status is examined; any
            // non-SUCCESS status is reported as a product-not-found dialog.
            NetworkService.getDownloader().executeRequest(
                request,
                { closetCheckDownloadStatus: GBDownloaderStatusCodes?, _: Any? ->
                    if (view == null) return@executeRequest
                    shouldShowProgress(false)
                    if (closetCheckDownloadStatus != GBDownloaderStatusCodes.SUCCESS) {
                        val buyDialogMessage =
                            resources.getString(R.string.ttb_thankyou_dialog_error_title)
                        val buyDialogSuccessMessage =
                            resources.getString(R.string.ttb_product_not_found)
                        val buttonText =
                            resources.getString(R.string.ttb_thankyou_dialog_button_error_message)
                        showTTBStatusDialog(
                            false,
                            productForBuy,
                            buyDialogMessage,
                            buyDialogSuccessMessage,
                            buttonText
                        )
                        requireView().findViewById<Button>(R.id.ttb_confirm_button).isEnabled =
                            true
                        requireView().findViewById<Button>(R.id.ttb_confirm_button).isClickable =
                            true
                    } else {
                        gbLogger.debug(
                            "Closet Fragment >>  onClick() on confirm button Product " + productForBuy +
                                " present in closet at-home"
                        )
                        // The try covers only building and sending the POST; a JSON or IO error
                        // there is logged and the confirm button stays disabled, since the
                        // re-enable lines are inside the POST callback.
                        try {
                            gbLogger.debug(
                                "Closet Fragment >>  onClick() on confirm button order request URL is " +
                                    GBEndpointConfig.getsTTBOrderRequestURL()
                            )
                            // The order URL takes its UUID from NordatixConfig.userConfig, while
                            // the closet check above reads Preference.userUUID. "{ns}" is always
                            // filled with "0".
                            val URL = GBEndpointConfig.getsTTBOrderRequestURL()
                                .replace("{UUID}", NordatixConfig.userConfig.uuid).replace("{ns}", "0")
                            val request1 = GBNetworkRequest(URL)
                            request1.postData = request1.getPOSTQuery(
                                getPostDataForTTBRequest(
                                    requireActivity().applicationContext,
                                    productForBuy,
                                    isRewardsApplicable,
                                    pointsToRedeem,
                                    paymentToken

                                )
                            )
                            // Matches the form encoding that getPOSTQuery produces from the map.
                            request1.contentType = "application/x-www-form-urlencoded; charset=UTF-8"
                            request1.type = GBHttpClient.GBRequestType.POST
                            // 30 * 1000 gives a 30000 ms timeout; exceeding it shows up as the
                            // REQUEST_TIMOUT status handled below.
                            request1.requestTimeout = 30 * 1000
                            shouldShowProgress(true)
                            NetworkService.getDownloader().executeRequest(
                                request1,
                                { orderCloseDownloadStatus: GBDownloaderStatusCodes?, orderCloseDownloadData: Any? ->
                                    if (view == null) return@executeRequest
                                    shouldShowProgress(false)
                                    val response = orderCloseDownloadData as String?
                                    gbLogger.debug("response $response")
                                    // The label follows the token: an empty token reports "credit
                                    // card" and a wallet order reports "google pay".
                                    val paymentMethod: String = if (paymentToken.isEmpty())
                                        "credit card"
                                    else
                                        "google pay"
                                    // The outcome is read from substrings of the raw body, checked
                                    // in order: "move_to_history" means success, "cc-declined" a
                                    // declined payment, then a REQUEST_TIMOUT status, else a
                                    // generic failure. A body with both markers counts as success.
                                    if (response != null &&
                                        response.contains(
                                            "move_to_history"
                                        )
                                    ) {
                                        // The cross-sell screen opens first; the first-purchase
                                        // flag is true only if the body contains
                                        // "isFirstPurchaseTTB":true exactly as written, with no
                                        // spaces.
                                        openCrossSellAfterTTB(
                                            productForBuy,
                                            pointsToRedeem,
                                            response.contains("\"isFirstPurchaseTTB\":true")
                                        )
                                        // Only the JSON parse of the body is guarded here;
                                        // sendTTBSuccessGAEvent catches its own field errors.
                                        try {
                                            sendTTBSuccessGAEvent(
                                                "success",
                                                JSONObject(response),
                                                customGaData,
                                                productForBuy,
                                                finalPrice,
                                                paymentMethod
                                            )
                                        } catch (e: JSONException) {
                                            e.printStackTrace()
                                        }
                                        // Refreshes the rewards points, then posts three sticky
                                        // events so screens that subscribe later still receive the
                                        // completed purchase.
                                        GlobalDataFetcher.getUserRewardsPoints()
                                        EventBus.getDefault().postSticky(
                                            TTBTransactionCompleted(
                                                true,
                                                productForBuy
                                            )
                                        )
                                        EventBus.getDefault().postSticky(
                                            UpdateHomeAfterTTBTransactionCompleted(
                                                true,
                                                productForBuy
                                            )
                                        )
                                        EventBus.getDefault()
                                            .postSticky(UpdateClosetAssistant(true, "ttb"))
                                        // Hiding the confirm button keeps the same order from
                                        // being sent again.
                                        requireView().findViewById<Button>(R.id.ttb_confirm_button).visibility =
                                            View.GONE
                                    } else if (response != null &&
                                        response.contains(
                                            "cc-declined"
                                        )
                                    ) {
                                        sendTTBSuccessGAEvent(
                                            "failure",
                                            null,
                                            customGaData,
                                            productForBuy,
                                            finalPrice,
                                            paymentMethod
                                        )
                                        // The decline dialog uses the account data stored at load
                                        // time; if that data, its card info or cardType is null no
                                        // dialog appears, and only the re-enabled confirm button
                                        // remains.
                                        handleCreditCardDeclinedFailure(userAccountData)
                                    } else if (orderCloseDownloadStatus == GBDownloaderStatusCodes.REQUEST_TIMOUT) {
                                        sendTTBSuccessGAEvent(
                                            "failure",
                                            null,
                                            customGaData,
                                            productForBuy,
                                            finalPrice,
                                            paymentMethod
                                        )
                                        val buyDialogMessage =
                                            resources.getString(R.string.timout_error_dialog_error_title)
                                        val buyDialogSuccessMessage =
                                            resources.getString(R.string.purchase_timout_error_message)
                                        val buttonText =
                                            resources.getString(R.string.ttb_thankyou_dialog_button_error_message)
                                        showTTBStatusDialog(
                                            false,
                                            productForBuy,
                                            buyDialogMessage,
                                            buyDialogSuccessMessage,
                                            buttonText
                                        )
                                    } else {
                                        sendTTBSuccessGAEvent(
                                            "failure",
                                            null,
                                            customGaData,
                                            productForBuy,
                                            finalPrice,
                                            paymentMethod
                                        )
                                        val buyDialogMessage =
                                            resources.getString(R.string.ttb_thankyou_dialog_error_title)
                                        val buyDialogSuccessMessage =
                                            resources.getString(R.string.ttb_thankyou_dialog_error_message)
                                        val buttonText =
                                            resources.getString(R.string.ttb_thankyou_dialog_button_error_message)
                                        showTTBStatusDialog(
                                            false,
                                            productForBuy,
                                            buyDialogMessage,
                                            buyDialogSuccessMessage,
                                            buttonText
                                        )
                                    }
                                    // Runs after every outcome, including success, where the
                                    // button is already hidden.
                                    requireView().findViewById<Button>(R.id.ttb_confirm_button).isEnabled =
                                        true
                                    requireView().findViewById<Button>(R.id.ttb_confirm_button).isClickable =
                                        true
                                },
                                null
                            )
                        } catch (e: JSONException) {
                            gbLogger.debug("ClosetFragment >> onClick()for buy button JSON exception")
                            e.printStackTrace()
                        } catch (e: IOException) {
                            gbLogger.debug("ClosetFragment >> onClick()for buy button IO exception")
                            e.printStackTrace()
                        }
                    }
                },
                SkusInCloset::class.java
            )
        }
    }

    /**
     * Picks decline wording by card type, showing the last four digits for cards. The arguments
     * reach showTTBStatusDialog as title = ttb_thankyou_dialog_error_title, message = the decline
     * text and button = the decline button text; those button texts make the dialog's OK open
     * billing through the host activity. userSubscriptionInfo is dereferenced without a null
     * check.
     */
    private fun handleCreditCardDeclinedFailure(userAccountInfo: UserAccountInfo?) {
        if (userAccountInfo != null && userAccountInfo.userSubscriptionInfo.creditCardInfo != null) {
            val cardType = userAccountInfo.userSubscriptionInfo.creditCardInfo.cardType
            if (cardType != null) {
                val buyDialogMessage: String
                val buyDialogButtonMessage: String
                if (cardType == requireActivity().resources.getString(R.string.payment_method_paypal)) {
                    buyDialogMessage =
                        resources.getString(R.string.ttb_error_dialog_message_for_paypal_payment)
                    buyDialogButtonMessage =
                        requireActivity().resources.getString(R.string.ttb_error_dialog_button_message_for_paypal_payment)
                } else {
                    val cardDigits = userAccountInfo.userSubscriptionInfo.creditCardInfo.last4Digits
                    buyDialogMessage = resources.getString(
                        R.string.ttb_error_dialog_message_for_cc_declined,
                        cardDigits
                    )
                    buyDialogButtonMessage =
                        requireActivity().resources.getString(R.string.ttb_error_dialog_button_message_for_cc_declined)
                }
                // Passed as the dialog title, while the decline button text becomes the button
                // label.
                val buttonText = resources.getString(R.string.ttb_thankyou_dialog_error_title)
                showTTBStatusDialog(
                    false,
                    mProductState!!,
                    buttonText,
                    buyDialogMessage,
                    buyDialogButtonMessage
                )
            }
        }
    }

    /**
     * With a parsed response it builds a purchase record (transaction id, quote total as amount,
     * base tax, one line item), sends it with the final price stripped of "$", then stores orderId
     * on the product and pushes a TTB_BUY event. Without a response it sends only the status text
     * and the price as given. Any exception in the first path, such as a missing "transaction_id",
     * is printed and the remaining steps are skipped.
     */
    private fun sendTTBSuccessGAEvent(
        response: String,
        orderCloseDownloadData: JSONObject?,
        customGaData: String,
        productForBuy: ClosetProductState,
        finalPrice: String,
        paymentMethod: String
    ) {
        val purchase = GBEventPurchase()
        if (orderCloseDownloadData != null) {
            try {
                val productList = ArrayList<PurchaseProduct>()
                // getDouble returns a Double, so an id of 12345 is recorded as "12345.0".
                purchase.transId = "" + orderCloseDownloadData.getDouble("transaction_id")
                // Amount and line price are the pre-tax quote total, not the reward-adjusted or
                // after-tax price.
                purchase.amount = "" + productForBuy.ttbQuote.total
                if (transactionTaxInfo != null) {
                    purchase.tax =
                        (
                            transactionTaxInfo!!.getVertexBasedBaseAmtAndRewardRedemptionQuotes()[0]
                                as PurchaseTaxationQuotes
                            ).baseAmountQuote.taxAmount
                }
                val purchaseProduct = PurchaseProduct()
                purchaseProduct.brand = productForBuy.productInfo.brand
                purchaseProduct.category = "TTB"
                purchaseProduct.name = productForBuy.productInfo.title
                purchaseProduct.price = productForBuy.ttbQuote.total
                purchaseProduct.qty = 1
                purchaseProduct.sku = productForBuy.sku
                productList.add(purchaseProduct)
                purchase.productList = productList
                GBGoogleAnalytics.pushCustomEventWithValueData(
                    "TTB Thank you",
                    "TTB Thank you",
                    "SysTTBStatus",
                    customGaData + ", status = " + response + ",paymentmethod = " + paymentMethod + ", GBPaymentMethod = " + paymentMethod,
                    purchase,
                    finalPrice.replace("$", "")
                )
                // order_id must be set before pushTTBGBEvent, which reads it as the order item id
                // for TTB_BUY.
                productForBuy.order_id = orderCloseDownloadData.getLong("orderId")
                pushTTBGBEvent(GBEventTypes.TTB_BUY, productForBuy)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            GBGoogleAnalytics.pushCustomEventWithValueData(
                "TTB Thank you",
                "TTB Thank you",
                "SysTTBStatus",
                customGaData + ", status = " + response + ",paymentmethod = " + paymentMethod + ", GBPaymentMethod = " + paymentMethod,
                null,
                finalPrice
            )
        }
    }

    /**
     * Returns without sending when the product or its quote is null. Prices are passed with "0" as
     * the fallback to getDefaultStringIfNullOrEmpty and the user discount with "-1"; productType
     * is null and the view origin is fixed. The event goes through the host activity, which must
     * be a GBActivity or the cast throws.
     */
    private fun pushTTBGBEvent(event: GBEventTypes, clsProductState: ClosetProductState?) {
        if (clsProductState == null) return
        val gbEventInfo: PriceTTBSkuInfo
        val sku: String? = clsProductState.sku
        if (clsProductState.ttbQuote == null) return
        // Only TTB_BUY carries the stored order id; any other event type sends 0.
        val ttbOrderItemId: Long = if (event == GBEventTypes.TTB_BUY) clsProductState.order_id else 0
        val finalPrice: String = GBUtils.getDefaultStringIfNullOrEmpty(clsProductState.ttbQuote.total, "0")
        val msrp: String = GBUtils.getDefaultStringIfNullOrEmpty(clsProductState.ttbQuote.retailPrice, "0")
        val memberPrice: String = GBUtils.getDefaultStringIfNullOrEmpty(clsProductState.ttbQuote.memberPrice, "0")
        val userDiscount: String = GBUtils.getDefaultStringIfNullOrEmpty(
            clsProductState
                .ttbQuote.userDiscount,
            "-1"
        )
        val productType: String? = null
        val viewOrigin = "TTB - Confirmation"
        gbEventInfo = PriceTTBSkuInfo(
            ttbOrderItemId,
            sku,
            finalPrice,
            msrp,
            memberPrice,
            userDiscount,
            productType,
            viewOrigin,
            NordatixConfig.userConfig.uuid
        )
        (activity as GBActivity).pushTTBGBEvent(
            event,
            gbEventInfo,
            mEventInformation
        )
    }

    /**
     * Non-cancellable dialog whose OK action depends on its texts. With the DIALOGMESSAGE button
     * text: the timeout message removes the fragment tagged "TTBFragment" and posts the three
     * sticky completion events, the product-not-found message only posts the events, and any other
     * message just dismisses. Other button texts post the events unless they are one of the two
     * decline buttons, which open billing through the host activity. Every call in this class
     * passes false, so these events report a failed purchase.
     */
    private fun showTTBStatusDialog(
        isTransactionSucceeded: Boolean,
        productState: ClosetProductState,
        title: String,
        message: String,
        buttonMessage: String
    ) {
        gbLogger.debug("ClosetFragment >> inside showTTBStatusDialog()")
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_alert_view_layout)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        val regularFont = CustomFonts.proximaNovaSemiBold(mContext)
        val boldFont = CustomFonts.proximaNovaSemiBold(mContext)

        val tvDialogTitle = dialog.findViewById<View>(R.id.custom_alert_view_layout_title) as TextView
        tvDialogTitle.typeface = boldFont
        val tvDialogMessage =
            dialog.findViewById<View>(R.id.custom_alert_view_layout_message) as TextView
        tvDialogMessage.typeface = regularFont
        val tvDialogOKButton =
            dialog.findViewById<View>(R.id.custom_alert_view_layout_ok_button) as TextView
        tvDialogOKButton.typeface = boldFont

        tvDialogTitle.text = title
        tvDialogMessage.text = message
        tvDialogOKButton.text = buttonMessage

        tvDialogOKButton.setOnClickListener {
            gbLogger.debug("ClosetFragment >> inside showTTBStatusDialog() onClick()")
            if (buttonMessage == requireActivity().resources.getString(R.string.DIALOGMESSAGE)) {
                if (message == requireActivity().resources.getString(R.string.purchase_timout_error_message)) {
                    // The removal runs only if the tag resolves to a TTBFragment;
                    // fragmentManager!! throws once the fragment is detached.
                    if (fragmentManager!!.findFragmentByTag("TTBFragment") is TTBFragment) {
                        fragmentManager!!.beginTransaction()
                            .remove(fragmentManager!!.findFragmentByTag("TTBFragment")!!).commit()
                    }
                    EventBus.getDefault()
                        .postSticky(TTBTransactionCompleted(isTransactionSucceeded, productState))
                    EventBus.getDefault()
                        .postSticky(
                            UpdateHomeAfterTTBTransactionCompleted(
                                isTransactionSucceeded,
                                productState
                            )
                        )
                    EventBus.getDefault()
                        .postSticky(UpdateClosetAssistant(isTransactionSucceeded, "ttb"))
                } else if (message == requireActivity().resources.getString(R.string.ttb_product_not_found)) {
                    EventBus.getDefault()
                        .postSticky(TTBTransactionCompleted(isTransactionSucceeded, productState))
                    EventBus.getDefault()
                        .postSticky(
                            UpdateHomeAfterTTBTransactionCompleted(
                                isTransactionSucceeded,
                                productState
                            )
                        )
                    EventBus.getDefault()
                        .postSticky(UpdateClosetAssistant(isTransactionSucceeded, "ttb"))
                }
            } else if (buttonMessage != resources.getString(R.string.ttb_error_dialog_button_message_for_cc_declined) &&
                buttonMessage != resources.getString(R.string.ttb_error_dialog_button_message_for_paypal_payment)
            ) {
                // Generic failure dialogs post the same three sticky events, so subscribers
                // refresh after a failed attempt as well.
                EventBus.getDefault()
                    .postSticky(TTBTransactionCompleted(isTransactionSucceeded, productState))
                EventBus.getDefault()
                    .postSticky(
                        UpdateHomeAfterTTBTransactionCompleted(
                            isTransactionSucceeded,
                            productState
                        )
                    )
                EventBus.getDefault()
                    .postSticky(UpdateClosetAssistant(isTransactionSucceeded, "ttb"))
            } else if (activity != null) {
                (activity as GBActivity).onBillingClick()
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Generate a request query for POST request.
     *
     * @param productForBuy the product whose try then buy has to be made.
     * @return the http query.
     * @throws JSONException the json exception
     */
    @Throws(JSONException::class)
    fun getPostDataForTTBRequest(
        context: Context,
        productForBuy: ClosetProductState,
        isRewardsApplicable: Boolean,
        pointsToRedeem: Int,
        paymentToken: String
    ): HashMap<String, String> {
        gbLogger.debug("ClosetFragment  >>  getPostDataForTTBRequest() creating TTB request for user with uuid" + Preference.getInstance(context).userUUID)
        gbLogger.debug("ClosetFragment  >>  getPostDataForTTBRequest() creating TTB request for product $productForBuy")
        val postData = HashMap<String, String>()
        // Read before the try, so a null tax response or tax amount throws out of this method
        // instead of leaving a partial map.
        val taxAmount = getVertexBasedBaseAmtAndRewardQuotes(transactionTaxInfo!!)!!.baseAmountQuote!!.taxAmount!!
        try {
            postData["uuid"] =
                Preference.getInstance(context).userUUID
            postData["sku"] = productForBuy.sku
            postData["orderType"] = "ttb"
            // Points are sent only with the flag set; e.g. 4500 points with the flag false still
            // sends "0".
            if (isRewardsApplicable) {
                postData["pointsToRedeem"] = pointsToRedeem.toString()
            } else {
                postData["pointsToRedeem"] = "0"
            }
            postData["orderDate"] = getCurrentDate()
            postData["tax"] = taxAmount
            postData["price"] = productForBuy.ttbQuote.total
            postData["priceQuoteId"] = productForBuy.ttbQuote.quoteId
            postData["priceSignature"] = productForBuy.ttbQuote.signature
            if (paymentToken.isNotEmpty())
                postData["paymentToken"] = paymentToken

            // Adding the user discount tag.
            if (productForBuy.ttbQuote.userDiscount != null) {
                postData["userDiscount"] =
                    productForBuy.ttbQuote.userDiscount
            } else {
                postData["userDiscount"] = "0"
            }
            // The priceChangeUnit key is left out entirely when null.
            if (productForBuy.ttbQuote.priceChangeUnit != null) {
                postData["priceChangeUnit"] =
                    productForBuy.ttbQuote.priceChangeUnit
            }
        } catch (e: Exception) {
            // Any failure inside the try still returns the map built so far.
            e.printStackTrace()
            gbLogger.debug("GBHttpClient >> getPostDataForTTBRequest() exception in generating post data!!")
        }
        return postData
    }

    /**
     * Formats the current time in UTC with an offset and a trailing comma, keeps the part before
     * "+" and appends "Z": "yyyy-MM-ddTHH:mm:ss.SSS+0000," becomes "yyyy-MM-ddTHH:mm:ss.SSSZ". In
     * UTC the Z pattern letter prints "+0000", so the split always finds a "+".
     */
    private fun getCurrentDate(): String {
        val timezone = TimeZone.getTimeZone("UTC")
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ,", Locale.US)
        sdf.timeZone = timezone
        val date = sdf.format(Date()).split("\\+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val UTCdateString = "" + date[0] + "Z"
        gbLogger.debug("ClosetFragment >> getCurrentDate() date is $UTCdateString")
        return UTCdateString
    }

    /**
     * Builds the cross-sell fragment's arguments from the purchased product and swaps it in for
     * this fragment in FL_FragmentContent through the host GBActivity. The price passed is the
     * quote total minus the reward's dollar value; any point count other than 2500, 4500 or 6000
     * takes 0 off.
     */
    private fun openCrossSellAfterTTB(
        clsProductState: ClosetProductState,
        pointsToRedeem: Int,
        firstTTBPurchase: Boolean
    ) {
        var amount = 0
        val tryThenBuyCrossSellingFragment: Fragment = TTBCrossSellingFragment()
        val bundle = Bundle()
        bundle.putString("sku", clsProductState.sku)
        bundle.putBoolean("isFirstTTBPurchase", firstTTBPurchase)
        // Dollar value of the redeemed reward, keyed by the points spent on it
        when (pointsToRedeem) {
            2500 -> {
                amount = 5
            }
            4500 -> {
                amount = 10
            }
            6000 -> {
                amount = 15
            }
        }
        // With total "49.00" and 4500 points this is 49.0f - 10 = 39.0, stored as "39.0"; with no
        // reward the total itself is stored as a float string, e.g. "49.0".
        val discountAmount = clsProductState.ttbQuote.total.toFloat() - amount
        bundle.putString("price", "" + discountAmount)
        // productInfo is dereferenced without a null check here.
        bundle.putString("productType", clsProductState.productInfo.productType)
        bundle.putString(
            "imageUrl",
            clsProductState.productInfo.getImageUrl(1, "FULL")
        )
        bundle.putString("referral_id", referralId)
        bundle.putString("product_handle", productHandle)
        tryThenBuyCrossSellingFragment.arguments = bundle
        (activity as GBActivity).removeFragment(
            this,
            fragmentManager
        )
        (activity as GBActivity).addFragment(
            R.id.FL_FragmentContent,
            fragmentManager,
            tryThenBuyCrossSellingFragment,
            "TTBCrossSellingFragment"
        )
    }

    /**
     * Records wallet eligibility as an analytics event and installs either the wallet button or
     * the not-available notice. In the visible case it asks the wallet component for a GPAY entry
     * point with the current hashMap and walletPayResponseData, replaces the container's children
     * with the entry point's UI and swaps the card note for the wallet note; a null
     * walletComponent leaves the entry point null and the !! throws.
     */
    fun paymentMethod(isGpayVisible: Boolean) {
        // Set before getEntryPoint so the entry point and its UI see the button label alongside
        // the current "amount".
        hashMap["buttonText"] = "BuyWith"
        var walletPayEntryPoint: WalletPayEntryPoint? = null
        if (isGpayVisible) {
            GBGoogleAnalytics.pushCustomEvent(
                "TTB Confirm",
                "TTB Confirm",
                "SysWalletPayEligibiltyStatus",
                "walleteligibility=eligible, GBEligibilityStatus=eligible, type=GooglePay"
            )
            view?.findViewById<FrameLayout>(R.id.fragmentContainer)!!.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.updateMethod)!!.visibility = View.GONE
            view?.findViewById<TextView>(R.id.store_payment)!!.visibility = View.GONE
            view?.findViewById<TextView>(R.id.store_payment_is_not_available)!!.visibility = View.GONE
            walletPayEntryPoint =
                ComponentManager.walletComponent?.getEntryPoint(
                    activity as Activity,
                    hashMap,
                    walletPayResponseData,
                    PaymentMethodType.GPAY.toString()
                )
            val paymentGatewayContainer = walletPayEntryPoint!!.getUI(hashMap, requireContext())
            // Clearing first keeps repeated calls, such as one after each reward tap through
            // setPriceDescription, from stacking several buttons.
            view?.findViewById<FrameLayout>(R.id.fragmentContainer)!!.removeAllViews()
            view?.findViewById<FrameLayout>(R.id.fragmentContainer)!!.addView(paymentGatewayContainer)

            requireView().findViewById<TextView>(R.id.ttb_user_credit_card_info).text =
                this.context!!.resources.getString(R.string.ttb_purchase_note_Gpay_Wallet)
            showLoadingProgressBar(false)
        } else {
            // Ineligible: the wallet container and update link hide and the not-available texts
            // show, matching the observer's path for a non-"android_pay" source.
            GBGoogleAnalytics.pushCustomEvent(
                "TTB Confirm",
                "TTB Confirm",
                "SysWalletPayEligibiltyStatus",
                "walleteligibility=ineligible, GBEligibilityStatus=ineligible, type=NA"
            )
            view?.findViewById<FrameLayout>(R.id.fragmentContainer)!!.visibility = View.GONE
            view?.findViewById<TextView>(R.id.updateMethod)!!.visibility = View.GONE
            view?.findViewById<TextView>(R.id.store_payment)!!.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.store_payment_is_not_available)!!.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ttb_user_credit_card_info).text =
                this.context!!.resources.getString(R.string.update_payment_not_available)

            showLoadingProgressBar(false)
        }
    }

    /**
     * Same event data and reward-option rules as pushTapTTBConfirmEvent, but sent under the
     * TapBuyWithGooglePayButton action, for both successful and unsuccessful wallet responses.
     */
    private fun pushWalletEvent(pointSelectedToRedeem: String) {
        val source: String = if (isLaunchedFromAssistant) "Assistant" else if (isLaunchedFromLeonardo) "Home" else "At Home"
        var rewardOptions: String?
        rewardOptions = if (availableRewards.contains(15) && availableRewards.contains(10) && availableRewards.contains(5)) {
            RedeemCoupons.DOLLAR_FIVE.gaLabel + ", " + RedeemCoupons.DOLLAR_TEN
                .gaLabel + ", " + RedeemCoupons.DOLLAR_FIFTEEN.gaLabel
        } else if (availableRewards.size == 2 && availableRewards.contains(10) && availableRewards
                .contains(5)
        ) {
            RedeemCoupons.DOLLAR_FIVE.gaLabel + ", " + RedeemCoupons.DOLLAR_TEN
                .gaLabel
        } else if (availableRewards.size == 1 && availableRewards.contains(5)) {
            RedeemCoupons.DOLLAR_FIVE.gaLabel
        } else {
            ("NO REWARD OPTION")
        }

        val eventData = ("SKU = " + mSku + ", Price before Redemption = " +
            requireView().findViewById<TextView>(R.id.ttb_member_price_text_view).text +
            ", Selected reward = " + pointSelectedToRedeem +
            ", Price post redemption = $$subPrice" + ", Available Reward " +
            "Options = " + rewardOptions + ", SourceScreenName = " + source + ", Tax = " +
            requireView().findViewById<TextView>(R.id.ttb_purchase_tax_value).text +
            ", " +
            "Price after tax = " + requireView().findViewById<TextView>(R.id.ttb_final_price_value).text)

        if (isLaunchedFromLeonardo) {
            GBGoogleAnalytics.pushCustomEvent(
                "TTB Confirm",
                "TTB Confirm",
                "TapBuyWithGooglePayButton",
                eventData
            )
        } else {
            GBGoogleAnalytics.pushCustomEvent(
                "TTB Confirm",
                "TTB Confirm",
                "TapBuyWithGooglePayButton",
                eventData
            )
        }
    }

    /**
     * Property initializers run when the fragment is constructed, so these LiveData exist before
     * onViewCreated observes showUiLiveDataTTB even though they are declared below it.
     */
    val isGpayVisibleTTB = MutableLiveData<Boolean>()
    val isPaymentSourceAndroidPayTTB = MutableLiveData<Boolean>()
    val showUiLiveDataTTB = PairMediatorLiveData<Boolean, Boolean>(isGpayVisibleTTB, isPaymentSourceAndroidPayTTB)

    /**
     * observeForever keeps this observer registered regardless of lifecycle. Each boolean is
     * copied into isGpayVisibleTTB through postValue, so updates reach showUiLiveDataTTB on the
     * main thread. With a null walletComponent nothing is observed, the flag never gets a value
     * and the payment-area observer never fires.
     */
    fun isGpayAvailable(activity: Activity) {
        ComponentManager.walletComponent?.toShowEntryPoint(
            activity,
            PaymentMethodType.GPAY.toString()
        )?.observeForever {
            if (it) {
                isGpayVisibleTTB.postValue(true)
            } else {
                isGpayVisibleTTB.postValue(false)
            }
        }
    }

    /**
     * Only the exact source "android_pay" counts; any other value, e.g. "credit_card", posts false
     * and leads the observer to the not-available notice.
     */
    fun handlePaymentMethod(paymentSource: String) {
        if (paymentSource == "android_pay") {
            isPaymentSourceAndroidPayTTB.postValue(true)
        } else {
            isPaymentSourceAndroidPayTTB.postValue(false)
        }
    }
    /**
     * Shows or hides the view with id progress_bar from a library R class; the !! throws if the
     * fragment has no view.
     */
    fun showLoadingProgressBar(toShow: Boolean) {
        view?.findViewById<View>(com.facebook.R.id.progress_bar)!!.visibility = if (toShow) View.VISIBLE else View.GONE
    }

    companion object {
        @JvmField
        var mIsLastTransactionPending = false
    }
}
