/*
 * Drives the purchase-from-history confirmation screen as a retained, UI-less Fragment that acts
 * as presenter for an IPurchaseFromHistoryConfirmationContract.View. setView and setData must be
 * called first. fetchUserAccountAndTransactionTaxationInformation then loads account and tax data
 * and fills the view through loadPurchaseFromHistoryQuoteInfo, which also decides which reward
 * coupons can be offered. A confirm tap posts the order, records a PENDING status and later the
 * result in CustomLruCache, and posts a sticky EventBus event. The fragment receives that event on
 * the main thread and shows the outcome dialog. Analytics events are pushed at confirm, at back
 * and at the result.
 */
package com.garmevel.gbcloset.closet.purchasefromhistory.objects;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData;
import com.garmevel.gbcloset.closet.objects.response.PurchaseTaxationResponse;
import com.garmevel.gbcloset.closet.purchasefromhistory.IPurchaseFromHistoryConfirmationContract;
import com.garmevel.gbcloset.closet.ui.PurchaseInfoDataModel;
import com.garmevel.gbcloset.common.cache.CustomLruCache;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.objects.response.UserAccountInfo;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import platform.caastle.com.caastleinfa.network.IUserSyncListener;
import com.garmevel.gbcloset.events.objects.GBEventTypes;
import com.garmevel.gbcloset.events.objects.request.ecommerce.GBEventPurchase;
import com.garmevel.gbcloset.events.objects.request.ecommerce.PurchaseProduct;
import com.garmevel.gbcloset.loyalty.objects.RedeemCoupons;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * Extends Fragment with no view of its own so that setRetainInstance can keep presenter state,
 * such as the selected coupon and the last transaction status, across activity recreation.
 */
public class PurchaseFromHistoryConfirmationPresenter extends Fragment implements IPurchaseFromHistoryConfirmationContract.Presenter {

    /**
     * Keys into CustomLruCache. These entries outlive the fragment instance so a recreated screen
     * can restore the coupon choice, the in-flight status and the server response.
     */
    private final String CONFIRMATION_RESPONSE = "PFH_CONFIRMATION_RESPONSE";
    private final String REDEEM_COUPON_SELECTED = "REDEEM_COUPON_SELECTED";
    private final String LAST_TRANSACTION_STATUS = "PFH_LAST_TRANSACTION_STATUS";
    private IPurchaseFromHistoryConfirmationContract.View mPurchaseFromHistoryConfirmationView;
    /**
     * Null means no order has been submitted or the last result was acknowledged. PENDING means a
     * request is running. Any other value is the finished request's status code, still awaiting
     * dialog dismissal.
     */
    private GBDownloaderStatusCodes mLastTransactionStatus;
    private GBLogger LOG = new GBLogger(this.getClass());

    /**
     * Null when no coupon is chosen. onConfirmationButtonClicked reads it to set pointsToRedeem,
     * so it must track the view's selection.
     */
    private RedeemCoupons mSelectedRedeemCoupon;
    private ReturnedFavoriteGarment mReturnedFavoriteGarment;
    /**
     * Filled by the sync callback and read by every price, tax and coupon path. Most of those
     * paths index into it without a null check, so they assume a successful load.
     */
    private PurchaseTaxationResponse transactionTaxInfo;
    private UserAccountInfo userAccountData;
    /**
     * Raw body of the order response, kept alongside the cached copy under CONFIRMATION_RESPONSE.
     */
    private String mResponse;
    /**
     * Created lazily by getCustomLruCache. loadPurchaseFromHistoryQuoteInfo calls that getter, so
     * the field is set before onConfirmationButtonClicked writes to it directly.
     */
    private CustomLruCache mCustomLruCache;
    private UserAccountInfo mUserAccountInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and its fields, alive when the host activity is recreated, instead
        // of building a fresh presenter with empty state.
        setRetainInstance(true);
    }

    @Override
    public PurchaseTaxationResponse getTaxData() {
        return transactionTaxInfo;
    }

    @Override
    public void setTaxData(PurchaseTaxationResponse mTransactionTaxInfo) {
        this.transactionTaxInfo = mTransactionTaxInfo;
    }

    @Override
    public void setData(ReturnedFavoriteGarment returnedFavoriteGarment) {
        mReturnedFavoriteGarment = returnedFavoriteGarment;
    }

    @Override
    public void fetchUserAccountAndTransactionTaxationInformation() {
        // Requires setData to have run, since the quote total and sku come from
        // mReturnedFavoriteGarment. "PFH" is passed as the flow tag.
        PurchaseInfoDataModel mDataModel = new PurchaseInfoDataModel(mReturnedFavoriteGarment.getTtbQuote().getTotal(), "PFH", mReturnedFavoriteGarment.getSku());
        mDataModel.loadPurchaseScreenUIData(new IUserSyncListener() {

            @Override
            public void onUserDataSynced(Object... args) {
                // expects user account status, user account data, taxation status and taxation data
                if (args != null && args.length == 4) {
                    GBDownloaderStatusCodes userAccountStatusCode = (GBDownloaderStatusCodes) args[0];
                    GBDownloaderStatusCodes taxationServiceQuoteStatusCode = (GBDownloaderStatusCodes) args[2];
                    // A null slot stores null rather than leaving the field untouched, so data
                    // from an earlier load is not reused.
                    Object argIndexOne = args[1];
                    if (argIndexOne == null) {
                        userAccountData = null;
                    } else {
                        userAccountData = (UserAccountInfo) argIndexOne;
                    }
                    Object argIndexThree = args[3];
                    if (argIndexThree == null) {
                        setTaxData(null);
                    } else {
                        setTaxData((PurchaseTaxationResponse) argIndexThree);
                    }
                    // The null check on getTaxData() comes before transactionTaxInfo.getStatus()
                    // and the || short-circuits, so a missing tax response never reaches the
                    // status read. A non-zero inner status code counts as failure even when the
                    // transport status is SUCCESS.
                    if (taxationServiceQuoteStatusCode != GBDownloaderStatusCodes.SUCCESS || getTaxData() == null
                            || transactionTaxInfo.getStatus().getStatusCode() != 0) {
                        mPurchaseFromHistoryConfirmationView.onNetworkFailureReceived();
                    } else {
                        // Runs only after setTaxData, because loadPurchaseFromHistoryQuoteInfo
                        // reads the tax data for its tax fields and coupon prices.
                        loadPurchaseFromHistoryQuoteInfo();
                        mPurchaseFromHistoryConfirmationView.toggleViewVisibilityOnDataFetched();
                        // A failed account lookup does not block the screen. The card text is then
                        // drawn from the quote alone with the flag set to false.
                        if (userAccountStatusCode == GBDownloaderStatusCodes.SUCCESS && userAccountData != null) {
                            mPurchaseFromHistoryConfirmationView
                                    .updateUserCardInformationText(userAccountData, mReturnedFavoriteGarment.getTtbQuote(), true);
                        } else {
                            mPurchaseFromHistoryConfirmationView
                                    .updateUserCardInformationText(null, mReturnedFavoriteGarment.getTtbQuote(), false);
                        }
                    }
                } else {
                    mPurchaseFromHistoryConfirmationView.onNetworkFailureReceived();
                }
            }
        });
    }


    @Override
    public void setView(IPurchaseFromHistoryConfirmationContract.View mPurchaseFromHistoryConfirmationView) {
        LOG.debug("setView : " + mPurchaseFromHistoryConfirmationView);
        this.mPurchaseFromHistoryConfirmationView = mPurchaseFromHistoryConfirmationView;
    }

    @Override
    public void loadPurchaseFromHistoryQuoteInfo() {
        ProductInfo mProductInfo = mReturnedFavoriteGarment.getProductInfo();

        // Image index 1 in the "COMPACT" variant is what the product header shows. Rating, size
        // and source come from the returned garment itself.
        mPurchaseFromHistoryConfirmationView.updateProductDetails(mProductInfo.getImageUrl(1, "COMPACT"), mProductInfo.getBrand(),
                mReturnedFavoriteGarment.getFeedback().getRatingInteger(), mProductInfo.getProductTitle(), mReturnedFavoriteGarment.getSize(),
                mReturnedFavoriteGarment.getSource());

        mPurchaseFromHistoryConfirmationView.setPriceDetails(mReturnedFavoriteGarment.getTtbQuote().getRetailPrice(), mReturnedFavoriteGarment.getTtbQuote().getMemberPrice(),
                mReturnedFavoriteGarment.getTtbQuote().getUserDiscount(), mReturnedFavoriteGarment.getTtbQuote().getTotal(),
                mReturnedFavoriteGarment.getTtbQuote().getDollarDiscountOverRetail(), mReturnedFavoriteGarment.getTtbQuote().getPercentDiscountOverRetail(),
                mReturnedFavoriteGarment.getTtbQuote());

        mPurchaseFromHistoryConfirmationView.setTaxAssociatedFields(getTaxData(), userAccountData);

        float floatPriceMinusCoupon;
        // The quote total is a string. Float.parseFloat throws on null or non-numeric text, and
        // every coupon decision below depends on this value.
        float userFloatPrice = Float.parseFloat(mReturnedFavoriteGarment.getTtbQuote().getTotal());
        int userRewardsPoints = GBAppConfig.getUserRewardsPoints();

        // Each tier is tested on its own, so several can be active at once. Example: with a total
        // of 12.00 and a coupon amount of 15, 12 - 15 = -3 fails the >= 0 test whatever the points
        // balance, while an amount of 10 leaves 2 and passes if the points suffice.
        if (isRedeemCouponActive(RedeemCoupons.DOLLAR_FIFTEEN, userRewardsPoints, userFloatPrice)) {
            mPurchaseFromHistoryConfirmationView.makeRedeemCouponActive(RedeemCoupons.DOLLAR_FIFTEEN, true);
        }

        if (isRedeemCouponActive(RedeemCoupons.DOLLAR_TEN, userRewardsPoints, userFloatPrice)) {
            mPurchaseFromHistoryConfirmationView.makeRedeemCouponActive(RedeemCoupons.DOLLAR_TEN, true);
        }

        if (isRedeemCouponActive(RedeemCoupons.DOLLAR_FIVE, userRewardsPoints, userFloatPrice)) {
            mPurchaseFromHistoryConfirmationView.makeRedeemCouponActive(RedeemCoupons.DOLLAR_FIVE, true);
        }

        // The section is shown exactly when the DOLLAR_FIVE test passes. !(x < 0) is the same
        // check as isRedeemCouponActive's x >= 0 for ordinary numbers.
        floatPriceMinusCoupon = getFinalPrice(userFloatPrice, RedeemCoupons.DOLLAR_FIVE.getAmount());
        if (userRewardsPoints >= RedeemCoupons.DOLLAR_FIVE.getMinimumPointsToRedeem() && !(floatPriceMinusCoupon < 0)) {
            mPurchaseFromHistoryConfirmationView.makeRedeemCouponSectionVisible(true);
        } else {
            mPurchaseFromHistoryConfirmationView.makeRedeemCouponSectionVisible(false);
        }

        // Reads back what a previous instance cached, so a screen rebuilt mid-flow reflects the
        // coupon choice and any order already sent.
        mSelectedRedeemCoupon = (RedeemCoupons) getCustomLruCache().getObjectFromMemCache(REDEEM_COUPON_SELECTED);
        mLastTransactionStatus = (GBDownloaderStatusCodes) getCustomLruCache().getObjectFromMemCache(LAST_TRANSACTION_STATUS);
        mResponse = (String) getCustomLruCache().getObjectFromMemCache(CONFIRMATION_RESPONSE);


        // Re-applies the choice through the toggle handler. This selects the coupon only while the
        // view does not already show it as selected; otherwise the handler would deselect it.
        if (mSelectedRedeemCoupon != null) {
            onRedeemCouponClicked(mSelectedRedeemCoupon);
        }

        // Any cached status locks the UI, whether finished or not. Only PENDING reopens the
        // progress dialog; a finished result is shown when the sticky PFHTransactionEvent is
        // handled.
        if (mLastTransactionStatus != null) {
           mPurchaseFromHistoryConfirmationView.enableUI(false);
           LOG.debug("loadPurchaseFromHistoryQuoteInfo -->status" + mLastTransactionStatus.name());
            if (mLastTransactionStatus == GBDownloaderStatusCodes.PENDING) {
                mPurchaseFromHistoryConfirmationView.showTransactionProcessingDialog(true);
            }
        }
    }

    /* Extracts the braintree transaction information of a successful payment,
     * it is required while pushing the data to GA
     */
    private JSONObject getSuccessfulPurchaseTxnObject(String response){
        // Same attribute walk as isTransactionSuccessful. The first attribute named
        // PaymentTransactionResponse, in any case, decides the result: its value is a JSON string
        // parsed a second time, and only status.code 0 yields braintreeTransactionInfo. A null
        // response, a missing key or bad JSON gives null.
        if(response == null){
            return null;
        }
        try {
            JSONObject jsonResponse = new JSONObject(response);
            JSONArray orderAttributes = jsonResponse.getJSONArray("orderAttributes");
            for(int i = 0; i < orderAttributes.length(); i++) {
                JSONObject obj = orderAttributes.getJSONObject(i);
                if(obj.getString("attribute").equalsIgnoreCase("PaymentTransactionResponse")) {
                    JSONObject obj1 = new JSONObject(obj.getString("value"));
                    if(obj1.getJSONObject("status").getInt("code") == 0){
                        return obj1.getJSONObject("braintreeTransactionInfo");
                    }
                    return null;
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    @Override
    public void onConfirmationButtonClicked(String paymentNonce) {
        // An empty nonce is treated as the stored credit card and a non-empty one as a Google Pay
        // token. The nonce must not be null, since isEmpty is called on it here and in
        // getPostDataForPFHRequest.
        boolean isPaymentMethodCreditCard = paymentNonce.isEmpty();
        // Fills the {UUID} and {ns} placeholders of the order URL template; {ns} is fixed to "0".
        String urlPFHOrderRequest = GBEndpointConfig.getsTTBOrderRequestURL().replace("{UUID}", NordatixConfig.userConfig.getUuid()).replace("{ns}", "0");
        GBNetworkRequest pfhOrderRequest = new GBNetworkRequest(urlPFHOrderRequest);
        // Sends the chosen coupon's minimum point cost as the points to spend, or 0 when no coupon
        // is selected.
        int pointsToRedeem = mSelectedRedeemCoupon == null ? 0 : mSelectedRedeemCoupon.getMinimumPointsToRedeem();
        try {
            // If encoding fails, the method returns before the dialog, UI lock or PENDING status
            // is applied, so the screen stays usable.
            pfhOrderRequest.setPostData(pfhOrderRequest.getPOSTQuery(getPostDataForPFHRequest(GBAppConfig.getUUID(), mReturnedFavoriteGarment,
                    pointsToRedeem, paymentNonce)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }

        pfhOrderRequest.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
        pfhOrderRequest.setType(GBHttpClient.GBRequestType.POST);
        // 30000 ms. A timeout arrives as REQUEST_TIMOUT, which handleResponse maps to dialog 4.
        pfhOrderRequest.setRequestTimeout(30000);
        pfhOrderRequest.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.HIGH);
        mPurchaseFromHistoryConfirmationView.showTransactionProcessingDialog(true);
        mPurchaseFromHistoryConfirmationView.enableUI(false);
        // PENDING is cached before the request starts. A screen recreated mid-request then shows
        // the progress dialog, and onBackPressed refuses to leave.
        mLastTransactionStatus = GBDownloaderStatusCodes.PENDING;
        mCustomLruCache.addObjectToMemoryCache(LAST_TRANSACTION_STATUS, mLastTransactionStatus);
        // The confirm analytics read the current coupon selection before the request is sent.
        // paymentMethod is set here for the result label built later in sendPFHSuccessGAEvent.
        if(isPaymentMethodCreditCard){
            sendTapPFHConfirmGAEvent(mReturnedFavoriteGarment);
            paymentMethod = "credit card";
        } else {
            sendGpayConfirmGAEvent(mReturnedFavoriteGarment);
            paymentMethod = "google pay";
        }
        NetworkService.getDownloader().executeRequest(pfhOrderRequest, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes resultCode, Object obj) {
                // The callback does no view work. It stores the status and body, then lets the
                // EventBus subscriber, on whichever instance is started, turn them into a dialog.
                String result = (String) obj;
                LOG.debug("response is " + result);
                mLastTransactionStatus = resultCode;
                mResponse = result;
                // Removing and re-adding replaces the cached PENDING with the final status code.
                getCustomLruCache().removeObjectFromCache(LAST_TRANSACTION_STATUS);
                getCustomLruCache().addObjectToMemoryCache(LAST_TRANSACTION_STATUS, mLastTransactionStatus);
                getCustomLruCache().addObjectToMemoryCache(CONFIRMATION_RESPONSE, result);
                // The sticky event carries no data; the subscriber reads status and body from the
                // cache. Being sticky, it is still delivered if the fragment is stopped now and
                // registers again in onStart.
                EventBus.getDefault().postSticky(new EventBusEvents.PFHTransactionEvent(null));
            }
        }, null);
    }

    private void handleResponse(GBDownloaderStatusCodes resultCode, String result) {
        // Branch order matters. A body whose payment status is 0 counts as success whatever
        // resultCode says. Next comes a "cc-declined" marker anywhere in the raw body, then the
        // timeout code, then any other failure. The dialog ids 0, 1, 4 and -1 are the cases
        // handled in onDialogOkButtonClicked.
        mPurchaseFromHistoryConfirmationView.showTransactionProcessingDialog(false);
        if (isTransactionSuccessful(result)) {
            mPurchaseFromHistoryConfirmationView.showDialog(null, 0);
            GlobalDataFetcher.getUserRewardsPoints();
            // Only the success path passes the body, since only then can the payment transaction
            // object be extracted for purchase analytics.
            sendPFHSuccessGAEvent(mReturnedFavoriteGarment, "success", result);

        } else if (result != null && result.contains("cc-declined")) {
            mPurchaseFromHistoryConfirmationView.showDialog(mUserAccountInfo, 1);
            sendPFHSuccessGAEvent(mReturnedFavoriteGarment, "failure", null);

        } else if (resultCode == GBDownloaderStatusCodes.REQUEST_TIMOUT) {
            mPurchaseFromHistoryConfirmationView.showDialog(null, 4);
            sendPFHSuccessGAEvent(mReturnedFavoriteGarment, "failure", null);

        } else {
            mPurchaseFromHistoryConfirmationView.showDialog(null, -1);
            sendPFHSuccessGAEvent(mReturnedFavoriteGarment, "failure", null);
        }
    }

    @Override
    public void onRedeemCouponClicked(RedeemCoupons newSelectedRedeemCoupon) {
        // Toggle handler. Clicking the selected coupon clears it; clicking another clears all
        // active tiers and selects the new one.
        float userFloatPrice = Float.parseFloat(mReturnedFavoriteGarment.getTtbQuote().getTotal());
        int userRewardsPoints = GBAppConfig.getUserRewardsPoints();
        // Read before the deselection below, which would otherwise change what the view reports
        // for this coupon.
        boolean isCouponPreviouslySelected = mPurchaseFromHistoryConfirmationView.isRedeemCouponSelected(newSelectedRedeemCoupon);
        /*
         * If the coupon is clickable then every coupon needs to be unselected before a new coupon is selected.
         */
        if (isRedeemCouponActive(RedeemCoupons.DOLLAR_FIFTEEN, userRewardsPoints, userFloatPrice)) {
            mPurchaseFromHistoryConfirmationView.makeRedeemCouponSelected(RedeemCoupons.DOLLAR_FIFTEEN, false);
        }

        if (isRedeemCouponActive(RedeemCoupons.DOLLAR_TEN, userRewardsPoints, userFloatPrice)) {
            mPurchaseFromHistoryConfirmationView.makeRedeemCouponSelected(RedeemCoupons.DOLLAR_TEN, false);
        }

        if (isRedeemCouponActive(RedeemCoupons.DOLLAR_FIVE, userRewardsPoints, userFloatPrice)) {
            mPurchaseFromHistoryConfirmationView.makeRedeemCouponSelected(RedeemCoupons.DOLLAR_FIVE, false);
        }

        if (!isCouponPreviouslySelected) {
            mPurchaseFromHistoryConfirmationView.makeRedeemCouponSelected(newSelectedRedeemCoupon, true);
        }

        /*
         * If coupon was previously selected. Unselect it.
         * Reset the product page to original cost.
         */
        if (isCouponPreviouslySelected) {
            // Deselecting restores the no-reward base quote. The field and the cached key are both
            // cleared, so confirm sends 0 points and a rebuilt screen does not re-select.
            mPurchaseFromHistoryConfirmationView.onLoyaltyPointsDeselected(mReturnedFavoriteGarment.getTtbQuote());
            mPurchaseFromHistoryConfirmationView.updateFinalPriceOnCouponStateToggled(getTaxData().
                    getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getBaseAmountQuote(), userAccountData);
            mSelectedRedeemCoupon = null;
            getCustomLruCache().removeObjectFromCache(REDEEM_COUPON_SELECTED);
        } else {
            // Tiers map to list positions 5 to 0, 10 to 1 and 15 to 2, in both the tax response's
            // reward quotes and the TTB quote list. This path needs tax data loaded.
            if (newSelectedRedeemCoupon == RedeemCoupons.DOLLAR_FIVE) {
                /*
                 * Reflect the new cost of the selected coupon.
                 */
                // NOTE: this assumes that the order of coupon's in getTaxData().
                // getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getRewardAmountQuotes()  is the same as
                // mReturnedFavoriteGarment.getTtbQuote().getQuote(). Format is 5, then 10, then 15
                mPurchaseFromHistoryConfirmationView.updateFinalPriceOnCouponStateToggled(getTaxData().
                        getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getRewardAmountQuotes().get(0), userAccountData);
                mPurchaseFromHistoryConfirmationView.onLoyaltyPointsSelected(mReturnedFavoriteGarment.getTtbQuote(),
                        mReturnedFavoriteGarment.getTtbQuote().getQuote().get(0));
            } else if (newSelectedRedeemCoupon == RedeemCoupons.DOLLAR_TEN) {
                // NOTE: this assumes that the order of coupon's in getTaxData().
                // getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getRewardAmountQuotes()  is the same as
                // mReturnedFavoriteGarment.getTtbQuote().getQuote(). Format is 5, then 10, then 15
                mPurchaseFromHistoryConfirmationView.updateFinalPriceOnCouponStateToggled(getTaxData().
                        getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getRewardAmountQuotes().get(1), userAccountData);
                mPurchaseFromHistoryConfirmationView.onLoyaltyPointsSelected(mReturnedFavoriteGarment.getTtbQuote(),
                        mReturnedFavoriteGarment.getTtbQuote().getQuote().get(1));
            } else if (newSelectedRedeemCoupon == RedeemCoupons.DOLLAR_FIFTEEN){
                // NOTE: this assumes that the order of coupon's in getTaxData().
                // getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getRewardAmountQuotes()  is the same as
                // mReturnedFavoriteGarment.getTtbQuote().getQuote(). Format is 5, then 10, then 15
                mPurchaseFromHistoryConfirmationView.updateFinalPriceOnCouponStateToggled(getTaxData().
                        getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getRewardAmountQuotes().get(2), userAccountData);
                mPurchaseFromHistoryConfirmationView.onLoyaltyPointsSelected(mReturnedFavoriteGarment.getTtbQuote(),
                        mReturnedFavoriteGarment.getTtbQuote().getQuote().get(2));
            }
            // Any other coupon value skips the price update but is still stored. The field feeds
            // pointsToRedeem, and the cache lets loadPurchaseFromHistoryQuoteInfo restore the
            // choice.
            mSelectedRedeemCoupon = newSelectedRedeemCoupon;
            getCustomLruCache().addObjectToMemoryCache(REDEEM_COUPON_SELECTED, mSelectedRedeemCoupon);
        }
    }

    @Override
    public void onDialogOkButtonClicked(int dialogIdentifier) {
        // Ids are the ones chosen in handleResponse and showDialog. 0 is success, so the purchased
        // garment is reported. 4 is a timeout, reported with null. Unknown ids, including -1, only
        // re-enable the UI so the user can try again on this screen.
        switch (dialogIdentifier) {
            case 0:
                mPurchaseFromHistoryConfirmationView.closeScreen();
                mPurchaseFromHistoryConfirmationView.notifyItemPurchased(mReturnedFavoriteGarment);
                break;
            case 1:
            case 2:
            case 3:
                mPurchaseFromHistoryConfirmationView.closeScreen();
                break;
            case 4:
                mPurchaseFromHistoryConfirmationView.closeScreen();
                mPurchaseFromHistoryConfirmationView.notifyItemPurchased(null);
                mPurchaseFromHistoryConfirmationView.enableUI(true);
                break;
            default:
                mPurchaseFromHistoryConfirmationView.enableUI(true);
                break;
        }
        // Runs after every dialog: the coupon, status and response are dropped, so a recreated
        // screen neither replays the dialog nor keeps blocking back.
        clearCache(false);
    }

    @Override
    public void onBackPressed(boolean skipClosingTheScreen) {
        // Any non-null status blocks leaving, including a finished result whose dialog has not
        // been dismissed, because only onDialogOkButtonClicked clears the status.
        boolean isTransactionStatusPending = mLastTransactionStatus != null;
        if (isTransactionStatusPending) {
            return;
        }
        // Keeps the cached coupon while dropping status and response. Callers passing true close
        // the screen themselves, but the cancel event below is still pushed.
        clearCache(true);
        if(!skipClosingTheScreen) {
            mPurchaseFromHistoryConfirmationView.closeScreen();
        }
        GBGoogleAnalytics.pushCustomEvent("PFH Confirm", "PFH Confirm", "TapPFHCancel", "sku=" + mReturnedFavoriteGarment.getSku());
    }

    /**
     * Active means enough points and a non-negative price after the discount. Example: total 9.00
     * with a coupon amount of 10 gives -1.0, so it is inactive even with ample points.
     */
    private boolean isRedeemCouponActive(RedeemCoupons redeemCoupon, int availableUserRedeemPoints, float productPrice) {
        float floatPriceMinusCoupon = getFinalPrice(productPrice, redeemCoupon.getAmount());
        return availableUserRedeemPoints >= redeemCoupon.getMinimumPointsToRedeem() && floatPriceMinusCoupon >= 0;
    }

    /**
     * Set on each confirm tap and read by sendPFHSuccessGAEvent for its label; null until the
     * first confirm.
     */
    String paymentMethod;
    /**
     * Called with the returned garment, so ReturnedFavoriteGarment must be a ClosetProductState.
     * The tax sent is taken from the base-amount quote whether or not a coupon is selected.
     */
    public HashMap<String, String> getPostDataForPFHRequest(String uuid, ClosetResponseData.ClosetProductState productState, int minimumPointsToRedeem, String paymentNonce) {
        String methodName = "getPostDataForPFHRequest()";
        LOG.debug(methodName + " creating PFH request for user with uuid" + uuid);
        LOG.debug(methodName + " creating PFH request for product " + productState.toString());

        HashMap<String, String> postData = new HashMap<>();
        // Evaluated outside the try, so missing tax data throws out of this method instead of
        // being caught below.
        String tax = getTaxData().getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getBaseAmountQuote().getTaxAmount();
        try {
            postData.put("sku", productState.getSku());
            postData.put("orderType", "pfh");
            postData.put("uuid", uuid);
            postData.put("price", productState.getTtbQuote().getTotal());
            postData.put("tax", tax);
            postData.put("pointsToRedeem", String.valueOf(minimumPointsToRedeem));
            postData.put("orderDate", getCurrentDate());
            postData.put("priceQuoteId", productState.getTtbQuote().getQuoteId());
            postData.put("priceSignature", productState.getTtbQuote().getSignature());
            // A null or empty user discount is sent as "0", so the field is present in every
            // request.
            if ((productState.getTtbQuote().getUserDiscount() != null) && !productState.getTtbQuote().getUserDiscount().equals("")) {
                postData.put("userDiscount", productState.getTtbQuote().getUserDiscount());
            } else {
                postData.put("userDiscount", "0");
            }
            // Only the Google Pay path sends a token; an empty nonce means the stored card is
            // charged.
            if(!paymentNonce.isEmpty()) {
                postData.put("paymentToken", paymentNonce);
            }
            if ((productState.getTtbQuote().getPriceChangeUnit() != null) && !productState.getTtbQuote().getPriceChangeUnit().equals("")) {
                postData.put("priceChangeUnit", productState.getTtbQuote().getPriceChangeUnit());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.debug("GBHttpClient >> getPostDataForTTBRequest() exception in generating post data!!");
        }

        return postData;

    }

    public String getCurrentDate() {

        // The pattern renders the UTC offset as "+0000" followed by a literal comma. Splitting on
        // "+" keeps the part before it, so "...:05.123+0000," becomes "...:05.123" and then
        // "...:05.123Z".
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ,", Locale.US);
        df.setTimeZone(tz);
        String nowAsISO = df.format(new Date());
        String[] toks = nowAsISO.split("\\+");
        String date = toks[0] + "Z";
        LOG.debug("ClosetFragment >> getCurrentDate() date is " + date);
        return date;
    }

    private boolean isTransactionSuccessful(String response) {

        // Same walk as getSuccessfulPurchaseTxnObject, but it answers only whether the first
        // PaymentTransactionResponse attribute has status.code 0; braintreeTransactionInfo need
        // not exist. Null, malformed or attribute-less responses are false.
        if (response == null) {
            return false;
        }
        try {
            JSONObject jsonResponse = new JSONObject(response);
            JSONArray orderAttributes = jsonResponse.getJSONArray("orderAttributes");
            for (int i = 0; i < orderAttributes.length(); i++) {
                JSONObject obj = orderAttributes.getJSONObject(i);
                if (obj.getString("attribute").equalsIgnoreCase("PaymentTransactionResponse")) {
                    JSONObject obj1 = new JSONObject(obj.getString("value"));
                    if (obj1.getJSONObject("status").getInt("code") == 0) {
                        return true;
                    }
                    return false;
                }
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }

    private float getFinalPrice(float originalPrice, float couponAmount){
        // May go negative; callers treat a negative result as "coupon not applicable" rather than
        // clamping.
        return originalPrice-couponAmount;
    }

    private void sendPFHSuccessGAEvent(ReturnedFavoriteGarment garment, String status, String response) {

        String sku;
        String recType;
        String rentedSize;
        String selectedSize;
        String redeemedPoints = null;
        String redeemedDollars = null;
        String category;
        String brand;
        String title;
        String priceInCart;
        String retailPrice;
        String totalDiscount;
        String finalPrice;
        String transactionId;
        String amount;
        JSONObject successfulPurchaseTxnObject = getSuccessfulPurchaseTxnObject(response);

        sku = garment.getSku();
        // "history" source is labelled Returned and reports the garment size as the rented size;
        // any other source gets Recommended and a null rented size.
        recType = "history".equals(garment.getSource()) ? "Returned" : "Recommended";
        rentedSize = "history".equals(garment.getSource()) ? garment.getSize() : null;
        selectedSize = garment.getSize();
        priceInCart = garment.getTtbQuote().getTotal();

        float floatPriceMinusCoupon;
        float userFloatPrice = Float.parseFloat(garment.getTtbQuote().getTotal());
        RedeemCoupons selectedRedeemCoupon = RedeemCoupons.DOLLAR_ZERO;

        // The selection is read back from the view, checked from 15 down to 5, and defaults to
        // DOLLAR_ZERO. Example: total 40.00 with DOLLAR_TEN at amount 10 gives finalPrice "30.0",
        // untaxed.
        if (mPurchaseFromHistoryConfirmationView.isRedeemCouponSelected(RedeemCoupons.DOLLAR_FIFTEEN)) {
            selectedRedeemCoupon = RedeemCoupons.DOLLAR_FIFTEEN;
        } else if (mPurchaseFromHistoryConfirmationView.isRedeemCouponSelected(RedeemCoupons.DOLLAR_TEN)) {
            selectedRedeemCoupon = RedeemCoupons.DOLLAR_TEN;
        } else if (mPurchaseFromHistoryConfirmationView.isRedeemCouponSelected(RedeemCoupons.DOLLAR_FIVE)) {
            selectedRedeemCoupon = RedeemCoupons.DOLLAR_FIVE;
        }

        floatPriceMinusCoupon = getFinalPrice(userFloatPrice, selectedRedeemCoupon.getAmount());
        finalPrice = String.valueOf(floatPriceMinusCoupon);
        if (selectedRedeemCoupon != RedeemCoupons.DOLLAR_ZERO) {
            redeemedPoints = selectedRedeemCoupon.getMinimumPointsToRedeem() + "";
            redeemedDollars = selectedRedeemCoupon.getAmount() + "";
        }

        totalDiscount = garment.getTtbQuote().getDollarDiscountOverRetail();
        retailPrice = garment.getTtbQuote().getRetailPrice();

        String eventLabel = "sku = " + sku + ", recType = " + recType + ", rentedSize = " + rentedSize + ", selectedSize =  " + selectedSize +
                ", redeemedPoints = " + redeemedPoints + ", redeemedDollars = " + redeemedDollars + ", finalPrice = " + finalPrice
                + ", retailPrice = " + retailPrice + ", discount = " + totalDiscount + ", status = " + status + ", paymentmethod = " + paymentMethod + ", GBPaymentMethod="+ paymentMethod;


        GBEventPurchase purchaseData = new GBEventPurchase();
        // Purchase data is attached only when the response holds a successful payment object.
        // Otherwise the else branch pushes the same label without it.
        if (successfulPurchaseTxnObject != null) {
            category = "PFH";
            brand = garment.getProductInfo().getBrand();
            title = garment.getProductInfo().getTitle();

            ArrayList<PurchaseProduct> productList = new ArrayList<>();
            try {
                // The order id comes from the top-level response, while the transaction id and
                // amount come from the payment object. If any of these reads throws, the catch
                // skips the analytics push and both EventBus posts.
                long orderId = new JSONObject(response).getLong("orderId");
                transactionId = String.valueOf(successfulPurchaseTxnObject.get("orderId"));
                amount = String.valueOf(successfulPurchaseTxnObject.get("amount"));
                purchaseData.setTransId(transactionId);
                purchaseData.setAmount(amount);
                PurchaseProduct product = new PurchaseProduct();
                product.setBrand(brand);
                product.setCategory(category);
                product.setName(title);
                product.setPrice(priceInCart);
                product.setQty(1);
                product.setSku(sku);
                productList.add(product);
                purchaseData.setProductList(productList);
                GBGoogleAnalytics.pushCustomEventWithValueData("PFH Thank You Pop Up", "PFH Thank You Pop Up", "SysPFHStatus", eventLabel, purchaseData, String.valueOf(floatPriceMinusCoupon));
                // The order id is written onto the garment before the sticky events are posted, so
                // their subscribers see it.
                garment.setOrder_id(orderId);
                EventBus.getDefault().postSticky(new EventBusEvents.PFHGBEvent(null, GBEventTypes.PFH_BUY, garment));
                EventBus.getDefault().postSticky(new EventBusEvents.PFHRaphaelGBEvent(null, GBEventTypes.PFH_BUY, garment));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else{
            GBGoogleAnalytics.pushCustomEventWithValueData("PFH Thank You Pop Up", "PFH Thank You Pop Up","SysPFHStatus", eventLabel, null, String.valueOf(floatPriceMinusCoupon));
        }
    }

    private void sendTapPFHConfirmGAEvent(ReturnedFavoriteGarment garment){
        // Builds the card-confirm analytics label from coupon availability, the current selection,
        // and the matching tax and price quotes. sendGpayConfirmGAEvent repeats this logic with a
        // different action, so edits should be mirrored there.
        String availableRewardOptions;
        String selectedReward;
        String finalPrice = "";
        String priceAfterTax;
        String tax;
        String sourcePage;
        String recType;
        String discount;
        String suggestedRentedSize;
        String chosenSize;
        String price;

        float floatPriceMinusCoupon;
        float userFloatPrice = Float.parseFloat(garment.getTtbQuote().getTotal());
        int userRewardsPoints = GBAppConfig.getUserRewardsPoints();

        ArrayList<String> availableRewardList = new ArrayList<>();

        // Labels are collected in 15, 10, 5 order and joined with ", " below.
        if (isRedeemCouponActive(RedeemCoupons.DOLLAR_FIFTEEN, userRewardsPoints, userFloatPrice)) {
            availableRewardList.add(RedeemCoupons.DOLLAR_FIFTEEN.getGALabel());
        }

        if (isRedeemCouponActive(RedeemCoupons.DOLLAR_TEN, userRewardsPoints, userFloatPrice)) {
            availableRewardList.add(RedeemCoupons.DOLLAR_TEN.getGALabel());
        }

        if (isRedeemCouponActive(RedeemCoupons.DOLLAR_FIVE, userRewardsPoints, userFloatPrice)) {
            availableRewardList.add(RedeemCoupons.DOLLAR_FIVE.getGALabel());
        }

        // Uses the same DOLLAR_FIVE test as the coupon section, so the label reads "NO REWARDS
        // AVAILABLE" exactly when that section is hidden.
        floatPriceMinusCoupon = getFinalPrice(userFloatPrice, RedeemCoupons.DOLLAR_FIVE.getAmount());
        if (userRewardsPoints >= RedeemCoupons.DOLLAR_FIVE.getMinimumPointsToRedeem() && !(floatPriceMinusCoupon < 0)) {
            availableRewardOptions = TextUtils.join(", ", availableRewardList);
        } else {
            availableRewardOptions = "NO REWARDS AVAILABLE";
        }

        RedeemCoupons selectedRedeemCoupon = RedeemCoupons.DOLLAR_ZERO;
        int newRewardPoints = 0;
        // If the view reports several tiers selected, their labels are concatenated and the last
        // one checked, the lowest tier, sets newRewardPoints.
        if (mPurchaseFromHistoryConfirmationView.isRedeemCouponSelected(RedeemCoupons.DOLLAR_FIFTEEN)) {
            selectedReward = RedeemCoupons.DOLLAR_FIFTEEN.getGALabel() + "";
            selectedRedeemCoupon = RedeemCoupons.DOLLAR_FIFTEEN;
            // Holds the dollar tier (15, 10 or 5), used only to choose the quote index below, not
            // a point count.
            newRewardPoints = 15;
        } else {
            selectedReward = "";
        }

        if (mPurchaseFromHistoryConfirmationView.isRedeemCouponSelected(RedeemCoupons.DOLLAR_TEN)) {
            selectedReward += RedeemCoupons.DOLLAR_TEN.getGALabel();
            selectedRedeemCoupon = RedeemCoupons.DOLLAR_TEN;
            newRewardPoints = 10;
        }

        if (mPurchaseFromHistoryConfirmationView.isRedeemCouponSelected(RedeemCoupons.DOLLAR_FIVE)) {
            selectedReward += RedeemCoupons.DOLLAR_FIVE.getGALabel();
            selectedRedeemCoupon = RedeemCoupons.DOLLAR_FIVE;
            newRewardPoints = 5;
        }

        if (selectedReward.length() == 0) {
            selectedReward = "NO REWARD SELECTED";
            selectedRedeemCoupon = RedeemCoupons.DOLLAR_ZERO;
            newRewardPoints = 0;
        }

        // Index 2, 1 or 0 follows the same 5/10/15 ordering relied on in onRedeemCouponClicked.
        // Tax figures come from the tax response; the post-reward price comes from the TTB quote.
        if (newRewardPoints == 15) {
            priceAfterTax = String.valueOf(getTaxData().
                    getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getRewardAmountQuotes().get(2).getTotalAmountAfterTax());
            tax =  String.valueOf(getTaxData().
                    getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getRewardAmountQuotes().get(2).getTaxAmount());
            finalPrice = String.valueOf(garment.getTtbQuote().getQuote().get(2).getPriceAfterRewardDiscount());

        } else if (newRewardPoints == 10) {
            priceAfterTax = String.valueOf(getTaxData().
                    getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getRewardAmountQuotes().get(1).getTotalAmountAfterTax());
            tax =  String.valueOf(getTaxData().
                    getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getRewardAmountQuotes().get(1).getTaxAmount());
            finalPrice = String.valueOf(garment.getTtbQuote().getQuote().get(1).getPriceAfterRewardDiscount());
        } else if (newRewardPoints == 5) {
            priceAfterTax = String.valueOf(getTaxData().
                    getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getRewardAmountQuotes().get(0).getTotalAmountAfterTax());
            tax =  String.valueOf(getTaxData().
                    getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getRewardAmountQuotes().get(0).getTaxAmount());
            finalPrice = String.valueOf(garment.getTtbQuote().getQuote().get(0).getPriceAfterRewardDiscount());
        } else {
            priceAfterTax = String.valueOf(getTaxData().
                    getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getBaseAmountQuote().getTotalAmountAfterTax());
            tax =  String.valueOf(getTaxData().
                    getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getBaseAmountQuote().getTaxAmount());
            finalPrice = String.valueOf(garment.getTtbQuote().getTotal());
        }

        sourcePage =  mPurchaseFromHistoryConfirmationView.fetchParentSourceScreen();
        // Uses different recType wording than sendPFHSuccessGAEvent; both label sets are kept as
        // they are.
        recType = "history".equals(garment.getSource()) ?  "UserHistory" : "RFRecommendations";

        // && binds tighter than ?:, so every check must hold. Example: userDiscount "10" and
        // userDollarDiscount "4.50" gives "4.50"; userDiscount "0" or an empty dollar discount
        // gives "0".
        discount = ((garment.getTtbQuote().getUserDiscount()!=null && !garment.getTtbQuote().getUserDiscount().isEmpty() &&
                !garment.getTtbQuote().getUserDiscount().equals("0"))) &&
                garment.getTtbQuote().getUserDollarDiscount()!=null && !garment.getTtbQuote().getUserDollarDiscount().isEmpty()
                && !garment.getTtbQuote().getUserDollarDiscount().equals("0")? garment.getTtbQuote().getUserDollarDiscount() : "0";

        suggestedRentedSize = "history".equals(garment.getSource())? garment.getSize() : null;
        chosenSize = garment.getSize();
        price = garment.getTtbQuote().getTotal();

        String eventLabel = "sku = " + garment.getSku() + ", recType = " + recType + ", discount = " + discount +
                ", InventoryType = " + recType + ", SuggestedRentedSize = " + suggestedRentedSize
                + ", ChosenSize = " + chosenSize + ", Price before Redemption = " + "$" + price
                + ", Selected reward = " + selectedReward + ", Price post redemption = " + "$" + finalPrice + ", " + "Available Reward " +
                "Options" + " = " + availableRewardOptions + ", SourceScreenName = " + sourcePage + ", Tax = " + "$" + tax +
                ", Price after tax = " + "$" + priceAfterTax;

        // Action "TapRFConfirm" marks the credit-card confirm; the Google Pay variant uses its own
        // action.
        GBGoogleAnalytics.pushCustomEvent("PFH Confirm", "PFH Confirm", "TapRFConfirm", eventLabel);
    }

    private CustomLruCache getCustomLruCache() {
        // Fragment.getContext() returns null while the fragment is detached, so the first call
        // must happen while attached.
        if (mCustomLruCache == null) {
            mCustomLruCache = CustomLruCache.createInstance(getContext());
        }
        return mCustomLruCache;
    }

    public void clearCache(boolean retainCoupon){
        // true keeps the coupon choice for back navigation; false, used after a result dialog,
        // drops it as well.
        if(!retainCoupon) {
            getCustomLruCache().removeObjectFromCache(REDEEM_COUPON_SELECTED);
        }
        getCustomLruCache().removeObjectFromCache(LAST_TRANSACTION_STATUS);
        getCustomLruCache().removeObjectFromCache(CONFIRMATION_RESPONSE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart lets a sticky PFHTransactionEvent posted while stopped be
        // delivered as soon as the screen is visible again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvents.PFHTransactionEvent event) {
        // The event carries nothing; status and body come from the cache. A PENDING status is
        // ignored, leaving the progress dialog up until the final event arrives.
        mLastTransactionStatus = (GBDownloaderStatusCodes) getCustomLruCache().getObjectFromMemCache(LAST_TRANSACTION_STATUS);
        mResponse = (String) getCustomLruCache().getObjectFromMemCache(CONFIRMATION_RESPONSE);

        if (mLastTransactionStatus != null && mLastTransactionStatus != GBDownloaderStatusCodes.PENDING) {
            handleResponse(mLastTransactionStatus, mResponse);
        }
        // Removing the sticky event stops it from being delivered again at the next onStart
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void sendGpayConfirmGAEvent(ReturnedFavoriteGarment garment){
        String availableRewardOptions;
        String selectedReward;
        String finalPrice = "";
        String priceAfterTax;
        String tax;
        String sourcePage;
        String recType;
        String discount;
        String suggestedRentedSize;
        String chosenSize;
        String price;

        float floatPriceMinusCoupon;
        float userFloatPrice = Float.parseFloat(garment.getTtbQuote().getTotal());
        int userRewardsPoints = GBAppConfig.getUserRewardsPoints();

        ArrayList<String> availableRewardList = new ArrayList<>();

        // Availability uses the same isRedeemCouponActive rule as the on-screen coupons, in 15,
        // 10, 5 order.
        if (isRedeemCouponActive(RedeemCoupons.DOLLAR_FIFTEEN, userRewardsPoints, userFloatPrice)) {
            availableRewardList.add(RedeemCoupons.DOLLAR_FIFTEEN.getGALabel());
        }

        if (isRedeemCouponActive(RedeemCoupons.DOLLAR_TEN, userRewardsPoints, userFloatPrice)) {
            availableRewardList.add(RedeemCoupons.DOLLAR_TEN.getGALabel());
        }

        if (isRedeemCouponActive(RedeemCoupons.DOLLAR_FIVE, userRewardsPoints, userFloatPrice)) {
            availableRewardList.add(RedeemCoupons.DOLLAR_FIVE.getGALabel());
        }

        floatPriceMinusCoupon = getFinalPrice(userFloatPrice, RedeemCoupons.DOLLAR_FIVE.getAmount());
        if (userRewardsPoints >= RedeemCoupons.DOLLAR_FIVE.getMinimumPointsToRedeem() && !(floatPriceMinusCoupon < 0)) {
            availableRewardOptions = TextUtils.join(", ", availableRewardList);
        } else {
            availableRewardOptions = "NO REWARDS AVAILABLE";
        }

        RedeemCoupons selectedRedeemCoupon = RedeemCoupons.DOLLAR_ZERO;
        int newRewardPoints = 0;
        // As in the card variant, the last selected tier checked wins and its dollar value picks
        // the quote index.
        if (mPurchaseFromHistoryConfirmationView.isRedeemCouponSelected(RedeemCoupons.DOLLAR_FIFTEEN)) {
            selectedReward = RedeemCoupons.DOLLAR_FIFTEEN.getGALabel() + "";
            selectedRedeemCoupon = RedeemCoupons.DOLLAR_FIFTEEN;
            newRewardPoints = 15;
        } else {
            selectedReward = "";
        }

        if (mPurchaseFromHistoryConfirmationView.isRedeemCouponSelected(RedeemCoupons.DOLLAR_TEN)) {
            selectedReward += RedeemCoupons.DOLLAR_TEN.getGALabel();
            selectedRedeemCoupon = RedeemCoupons.DOLLAR_TEN;
            newRewardPoints = 10;
        }

        if (mPurchaseFromHistoryConfirmationView.isRedeemCouponSelected(RedeemCoupons.DOLLAR_FIVE)) {
            selectedReward += RedeemCoupons.DOLLAR_FIVE.getGALabel();
            selectedRedeemCoupon = RedeemCoupons.DOLLAR_FIVE;
            newRewardPoints = 5;
        }

        if (selectedReward.length() == 0) {
            selectedReward = "NO REWARD SELECTED";
            selectedRedeemCoupon = RedeemCoupons.DOLLAR_ZERO;
            newRewardPoints = 0;
        }
        // Index 2, 1 or 0 for the 15, 10 and 5 tiers; with no coupon the base-amount quote and
        // plain total are reported.
        if (newRewardPoints == 15) {
            priceAfterTax = String.valueOf(getTaxData().
                    getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getRewardAmountQuotes().get(2).getTotalAmountAfterTax());
            tax =  String.valueOf(getTaxData().
                    getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getRewardAmountQuotes().get(2).getTaxAmount());
            finalPrice = String.valueOf(garment.getTtbQuote().getQuote().get(2).getPriceAfterRewardDiscount());

        } else if (newRewardPoints == 10) {
            priceAfterTax = String.valueOf(getTaxData().
                    getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getRewardAmountQuotes().get(1).getTotalAmountAfterTax());
            tax =  String.valueOf(getTaxData().
                    getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getRewardAmountQuotes().get(1).getTaxAmount());
            finalPrice = String.valueOf(garment.getTtbQuote().getQuote().get(1).getPriceAfterRewardDiscount());
        } else if (newRewardPoints == 5) {
            priceAfterTax = String.valueOf(getTaxData().
                    getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getRewardAmountQuotes().get(0).getTotalAmountAfterTax());
            tax =  String.valueOf(getTaxData().
                    getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getRewardAmountQuotes().get(0).getTaxAmount());
            finalPrice = String.valueOf(garment.getTtbQuote().getQuote().get(0).getPriceAfterRewardDiscount());
        } else {
            priceAfterTax = String.valueOf(getTaxData().
                    getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getBaseAmountQuote().getTotalAmountAfterTax());
            tax =  String.valueOf(getTaxData().
                    getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getBaseAmountQuote().getTaxAmount());
            finalPrice = String.valueOf(garment.getTtbQuote().getTotal());
        }

        sourcePage =  mPurchaseFromHistoryConfirmationView.fetchParentSourceScreen();
        recType = "history".equals(garment.getSource()) ?  "UserHistory" : "RFRecommendations";

        // Reports the dollar discount only when both discount fields are present and non-zero;
        // otherwise "0".
        discount = ((garment.getTtbQuote().getUserDiscount()!=null && !garment.getTtbQuote().getUserDiscount().isEmpty() &&
                !garment.getTtbQuote().getUserDiscount().equals("0"))) &&
                garment.getTtbQuote().getUserDollarDiscount()!=null && !garment.getTtbQuote().getUserDollarDiscount().isEmpty()
                && !garment.getTtbQuote().getUserDollarDiscount().equals("0")? garment.getTtbQuote().getUserDollarDiscount() : "0";

        suggestedRentedSize = "history".equals(garment.getSource())? garment.getSize() : null;
        chosenSize = garment.getSize();
        price = garment.getTtbQuote().getTotal();

        String eventLabel = "sku = " + garment.getSku() + ", recType = " + recType + ", discount = " + discount +
                ", InventoryType = " + recType + ", SuggestedRentedSize = " + suggestedRentedSize
                + ", ChosenSize = " + chosenSize + ", Price before Redemption = " + "$" + price
                + ", Selected reward = " + selectedReward + ", Price post redemption = " + "$" + finalPrice + ", " + "Available Reward " +
                "Options" + " = " + availableRewardOptions + ", SourceScreenName = " + sourcePage + ", Tax = " + "$" + tax +
                ", Price after tax = " + "$" + priceAfterTax;

        // Action "TapBuyWithGooglePayButton" separates Google Pay confirms from card confirms.
        GBGoogleAnalytics.pushCustomEvent("PFH Confirm", "PFH Confirm", "TapBuyWithGooglePayButton", eventLabel);
    }

}
