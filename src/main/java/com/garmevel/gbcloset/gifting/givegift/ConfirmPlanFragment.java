/*
 * Runs the confirm step of the give-a-gift flow. It shows the chosen plan's price, tax, item
 * count, tenure and delivery date from the fragment arguments, then picks a payment control and
 * submits the purchase. onViewCreated asks ConfirmFragmentPresenter for Google Pay eligibility and
 * account data and observes three LiveData streams that decide whether to show the wallet button,
 * the plain confirm button or the update-payment panel. Both payment paths end in
 * postConfirmationData, which builds a GiftPostQuote from the arguments and hands it to the
 * presenter. The result arrives as a sticky GiftPurchaseSuccess event, received only between
 * onStart and onStop, which leads to the thank-you screen, a toast or a timeout dialog.
 */
package com.garmevel.gbcloset.gifting.givegift;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.nordatix.components.contracts.ComponentManager;
import com.nordatix.components.contracts.wallet.WalletPayResponse;
import com.nordatix.walletplugin.PaymentMethodType;
import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.WebView.CustomTabActivityHelper;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.objects.ToastMessageTypes;
import com.garmevel.gbcloset.common.objects.response.UserAccountInfo;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.utils.CustomFonts;
import com.garmevel.gbcloset.common.utils.DateFormatUtils;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.gifting.Response.Choice;
import com.garmevel.gbcloset.gifting.Response.GiftPostQuote;
import com.garmevel.gbcloset.gifting.Response.GiftWisherInfo;
import com.garmevel.gbcloset.gifting.Response.GiftingPurchaseResponse;
import com.garmevel.gbcloset.gifting.progressindicator.StateProgressBar;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import platform.nordatix.com.caastleinfa.config.NordatixConfig;

/**
 * Implements the presenter's view callbacks (loading, dialogs, navigation, submission), so the
 * presenter drives the UI through these methods.
 */
public class ConfirmPlanFragment extends BaseGiveAGiftFragment implements IConfirmGiftingContract.ConfirmFragmentView {
    /**
     * Argument keys for the GiftingThankYouFragment bundle built in navigateToThankYouPage; the
     * keys used to read this fragment's own arguments are separate literals.
     */
    public static final String MONTHS_OF_MEMBERSHIP = "months_of_membership";

    public static final String NO_ITEM_AT_ONE_TIME_STRING = "number_of_items";

    public static final String SENDER_EMAIL = "sender_email";

    public static final String RECIPIENT_EMAIL = "recipient_email";

    public static final String PLAN_TYPE = "plan_type";

    private Button mConfirmationButton;

    private TextView mTotalItemsTextView;

    private TextView mTotalMonthsTextView;

    private TextView mTotalPriceToDisplay;

    private TextView mEmailToDisplay;

    /**
     * Rebuilt on every submission, so it holds only the most recent request.
     */
    private GiftPostQuote mGiftPostQuote;

    /**
     * Plan read from the "giftingQuote" argument. It is used for the displayed amounts, the wallet
     * amount, the thank-you bundle and the analytics labels.
     */
    private Choice mChoice;

    /**
     * Set only inside setPostData, so they stay null until the first submission reaches that
     * point.
     */
    private String mSenderEmail, mRecipientEmail;

    /**
     * The same Bundle object as getArguments(), kept so later submissions can rebuild the request.
     */
    Bundle confirmBundle;

    private Typeface typeFaceProximaBold;

    private Typeface typeFaceProximaSemiBold;

    private ConfirmFragmentPresenter mConfirmFragmentPresenter;

    private ProgressDialog mProgressDialog;

    private TextView mGiftPriceToDisplay;

    private TextView mTermsandCondition;

    private TextView mOnPurchase;

    /**
     * Set to "credit card" or "google pay" on each submission and reused as a label in the
     * purchase-result analytics events.
     */
    String paymentMethodType;

    private TextView mPercentageTaxToDisplay;

    private TextView mTotalTaxToDisplay;

    private TextView mUpdateMethod;

    /**
     * Filled by the presenter's account fetch; its observer passes each value to CardSource.
     */
    MutableLiveData<UserAccountInfo> userAccountInfoLiveData = new MutableLiveData<>();

    /**
     * Handed to the wallet component as its result channel; the observer below turns a successful
     * result into a submission.
     */
    MutableLiveData<WalletPayResponse> walletPayResponseData = new MutableLiveData<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.confirm_fragment_layout, container, false);

    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the inherited stateprogressbar and mBackImageView are used on the lines
        // below.
        injectCommonViews(view);
        pushOpenScreenEvent();
        typeFaceProximaBold = CustomFonts.proximaNovaBold(getActivity());
        typeFaceProximaSemiBold = CustomFonts.proximaNovaSemiBold(getActivity());
        // Marks this screen as step three on the shared progress indicator.
        stateprogressbar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
        mConfirmationButton = view.findViewById(R.id.gift_btn_confirmation);
        mUpdateMethod = view.findViewById(R.id.tv_update_method);
        mBackImageView.setOnClickListener(mOnClickListener);
        mConfirmationButton.setOnClickListener(mOnClickListener);
        mUpdateMethod.setOnClickListener(mOnClickListener);
        mTotalItemsTextView = view.findViewById(R.id.total_items_text_view);
        mTotalMonthsTextView = view.findViewById(R.id.gifting_months_membership_text);
        mTotalPriceToDisplay = view.findViewById(R.id.total_price_text);
        mGiftPriceToDisplay = view.findViewById(R.id.gift_price);
        mEmailToDisplay = view.findViewById(R.id.recepient_email_text);
        mPercentageTaxToDisplay = view.findViewById(R.id.tv_tax_percentage_value);
        mTotalTaxToDisplay = view.findViewById(R.id.tv_total_tax_value);
        mTermsandCondition = view.findViewById(R.id.ftv_terms_and_services);
        mTermsandCondition.setOnClickListener(mOnClickListener);
        mOnPurchase = view.findViewById(R.id.on_purchase_text);
        // The spinner stays up until one of the payment branches (CardSource, paymentMethod or the
        // showUi observer) has chosen a control and hides it.
        showLoadingProgressBar(true);

        Bundle bundle = getArguments();
        confirmBundle = bundle;
        if (bundle != null) {
            // The recipient email is read under the key "recepient_email", spelled exactly as the
            // earlier step stores it.
            mChoice = (Choice) confirmBundle.getSerializable("giftingQuote");
            mEmailToDisplay.setText(confirmBundle.getString("recepient_email"));

            if (mChoice != null) {
                // Total is discounted price plus tax amount, for example 50.00 + 4.50 = 54.50,
                // formatted through the dollar_price resource.
                mTotalPriceToDisplay.setText(getString(R.string.dollar_price, mChoice.getDiscountedPrice() + mChoice.getTaxAmount()));
                mGiftPriceToDisplay.setText(getString(R.string.dollar_price, mChoice.getDiscountedPrice()));
                mTotalTaxToDisplay.setText(getString(R.string.dollar_price, mChoice.getTaxAmount()));
                mPercentageTaxToDisplay.setText(getString(R.string.total_taxes, mChoice.getTax()));
                // getNumItems picks the plural form and also fills the format argument; the result
                // is uppercased, and that uppercase text is later passed on to the thank-you
                // screen.
                mTotalItemsTextView.setText(getResources().getQuantityString(R.plurals.number_of_items,
                        mChoice.getNumItems(), mChoice.getNumItems()).toUpperCase());
                mTotalMonthsTextView.setText(getString(R.string.membership_months, mChoice.getGiftingTenure(),
                        mChoice.getGiftTenureUnit()).toUpperCase());
                // When the gift is not immediately available, the "date" argument is parsed as
                // yyyy-MM-dd and shown as "ON " followed by the month name, day and year in the
                // "MMMM dd, yyyy" pattern.
                if (confirmBundle.getBoolean("immediately_available")) {
                    mOnPurchase.setText(getString(R.string.on_purchase));
                } else {
                    String date = "ON " + DateFormatUtils.getFormattedDate("MMMM dd, yyyy",
                            DateFormatUtils.getDateObject(confirmBundle.getString("date"), "yyyy-MM-dd"));
                    mOnPurchase.setText(date);
                }
            }
        }

        // Both requests start before the observers are attached; LiveData still hands its latest
        // value to a newly attached active observer, so an early result is not lost.
        mConfirmFragmentPresenter = new ConfirmFragmentPresenter(this);
        mConfirmFragmentPresenter.isGpayAvailable(getActivity());
        mConfirmFragmentPresenter.fetchUserAccountAndTransactionTaxationInformation(getActivity(), userAccountInfoLiveData);
        // Observers are bound to the view lifecycle, so they stop firing once this fragment's view
        // is destroyed.
        userAccountInfoLiveData.observe(getViewLifecycleOwner(), new Observer<UserAccountInfo>() {
            @Override
            public void onChanged(UserAccountInfo userAccountInfo) {
                CardSource(userAccountInfo,view);
            }
        });
        // The raw value is cast to Pair<Boolean, Boolean>. If either half is null, nothing happens
        // and the spinner stays visible. If the second half is true, the first is passed to
        // paymentMethod as the Google Pay eligibility flag. Otherwise both purchase controls are
        // hidden and only the update-payment panel is shown.
        mConfirmFragmentPresenter.showUiLiveData.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                Pair<Boolean, Boolean> pair = (Pair<Boolean, Boolean>) o;
                if (pair.getFirst() != null && pair.getSecond() != null) {
                    if (pair.getSecond().equals(true)) {
                        paymentMethod(pair.getFirst(), view);
                    } else {
                        view.findViewById(R.id.fragmentContainer).setVisibility(View.GONE);
                        view.findViewById(R.id.gift_btn_confirmation).setVisibility(View.GONE);
                        view.findViewById(R.id.update_method_layout).setVisibility(View.VISIBLE);
                        showLoadingProgressBar(false);
                    }
                }
            }
        });
        // A "success" status submits the wallet token with the gateway "stripe". Any other status
        // only logs the Google Pay tap event. A null response is ignored.
        walletPayResponseData.observe(getViewLifecycleOwner(), new Observer<WalletPayResponse>() {
            @Override
            public void onChanged(WalletPayResponse walletPayResponse) {
                if (walletPayResponse != null) {
                    if(walletPayResponse.getStatus().equals("success")){
                        postConfirmationData(walletPayResponse.getPaymentToken(),"stripe");
                    } else{
                        sendGpayConfirmGAEvent();
                    }
                }
            }
        });
    }
    @Override
    public void showLoading() {
        showTransactionProcessingDialog(true);

    }

    @Override
    public void hideLoading() {
        showTransactionProcessingDialog(false);

    }

    @Override
    public void pushOpenScreenEvent() {
        GBGoogleAnalytics.pushOpenScreenEvent("Give A Gift Confirm");
    }


    @Override
    public void onBackIconClick() {
        getActivity().onBackPressed();
    }

    /**
     * One listener serves the back icon, terms link, confirm button and update-payment link,
     * switching on the clicked view's id.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_icon:
                    onBackIconClick();
                    break;
                case R.id.ftv_terms_and_services:
                    ((GBActivity) getActivity()).onTermsOfServiceClick();
                    break;
                case R.id.gift_btn_confirmation:
                    // Empty nonce and gateway mean the card on file. postConfirmationData labels
                    // this "credit card", and setPostData leaves both payment fields unset.
                    postConfirmationData("", "");
                    break;
                case R.id.tv_update_method:
                    GBGoogleAnalytics.pushCustomEvent("Give A Gift Confirm", "Give A Gift Confirm", "TapUpdatePaymentButton", "");
                    Bundle bundle = new Bundle();
                    bundle.putInt("ClickFrom", GBActivity.FROM_UPDATE_PAYMENT);
                    // Opens the update-payment page in a custom tab. The URL is the endpoint plus
                    // "?cluster=app.android&" and "name=value" from the configured cookie.
                    String uriUpdateGiveAGift = GBEndpointConfig.getUpdatePaymentGiveAGiftURL().concat("?cluster=app.android&")
                            .concat(NordatixConfig.userConfig.getCookieName()).concat("=").concat(NordatixConfig.userConfig.getCookieValue());
                    CustomTabActivityHelper customTabActivityHelper = new CustomTabActivityHelper();
                    customTabActivityHelper.openCustomTab(getActivity(), uriUpdateGiveAGift, true);
            }
        }
    };

    @Override
    public void showErrorToast() {
        ((GBActivity) getActivity()).showToast(ToastMessageTypes.SOMETHING_WENT_WRONG);
    }

    /**
     * Pops back through "ChoosePlanFragment" inclusive so the earlier flow screens leave the
     * stack. It then adds the thank-you screen, passing the displayed item and tenure texts, the
     * emails captured by setPostData and the plan type. An IllegalStateException from either
     * fragment operation is reported to the activity, not thrown. Because popBackStack is
     * asynchronous, this fragment's text views are still readable when the bundle is built.
     */
    @Override
    public void navigateToThankYouPage() {
        try {
            getActivity().getSupportFragmentManager().popBackStack("ChoosePlanFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException e){
            ((GBActivity) getActivity()).reportException(new IllegalStateException("Non App crash " + "custom Exception Gifting", e));
        }
        Bundle bundle = new Bundle();
        bundle.putString(NO_ITEM_AT_ONE_TIME_STRING, mTotalItemsTextView.getText().toString());
        bundle.putString(SENDER_EMAIL, mSenderEmail);
        bundle.putString(RECIPIENT_EMAIL, mRecipientEmail);
        bundle.putString(MONTHS_OF_MEMBERSHIP, mTotalMonthsTextView.getText().toString());
        bundle.putString(PLAN_TYPE, mChoice.getGiftType());
        Fragment fragment = new GiftingThankYouFragment();
        fragment.setArguments(bundle);
        try {
            FragmentTransaction transction;
            transction = getActivity().getSupportFragmentManager().beginTransaction();
            transction.add(R.id.content_fragment, fragment, "GiftingThankyouFragment");
            transction.addToBackStack("GiftingThankyouFragment");
            transction.commit();
        } catch (IllegalStateException e) {
            ((GBActivity) getActivity()).reportException(new IllegalStateException("Non App crash " + "custom Exception Gifting", e));
        }
    }

    @Override
    public void postConfirmationData(String paymentNonce, String gateway) {
        // Submits only while the fragment is attached and not being removed; otherwise the call
        // does nothing. With no connectivity it shows a toast and sends nothing.
        if (isAdded() && !isRemoving() && !isDetached()) {
            if (!NetworkService.getConnectivityInfo().isConnected(getActivity())) {
                ((GBActivity) getActivity()).showToast(ToastMessageTypes.NO_NETWORK);
            } else {
                // A non-empty nonce can only come from the wallet path, so it is labelled Google
                // Pay and the tap event is logged.
                if (paymentNonce.isEmpty()) {
                    paymentMethodType = "credit card";
                } else {
                    sendGpayConfirmGAEvent();
                    paymentMethodType = "google pay";
                }
                mGiftPostQuote = setPostData(confirmBundle, paymentNonce, gateway);
                mConfirmFragmentPresenter.postData(mGiftPostQuote);
            }
        }
    }

    @Override
    public void showDialog(String errorTitle, String errorMessage, String dialogButtonText) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_view_layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView headerView = dialog.findViewById(R.id.if_dialog_title);
        headerView.setTypeface(typeFaceProximaBold);

        TextView messageView = dialog.findViewById(R.id.if_dialog_message);
        messageView.setTypeface(typeFaceProximaSemiBold);

        Button btnOk = dialog.findViewById(R.id.if_dialog_got_it_button);
        btnOk.setTypeface(typeFaceProximaBold);

        headerView.setText(errorTitle);
        messageView.setText(errorMessage);
        btnOk.setText(dialogButtonText);
        dialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                hideLoading();
            }
        });
    }

    /**
     * Builds the purchase request from the fragment arguments. As a side effect it stores the
     * sender and recipient emails in fields that navigateToThankYouPage reads later. The plan is
     * read again from "giftingQuote" rather than taken from mChoice. "index" falls back to 0 when
     * absent, as Bundle.getInt does.
     */
    private GiftPostQuote setPostData(Bundle bundle, String paymentNonce, String gateway) {
        GiftPostQuote giftPostData = new GiftPostQuote();

        mRecipientEmail = bundle.getString("recepient_email");
        mSenderEmail = bundle.getString("sender_email");

        GiftWisherInfo mGiftee = new GiftWisherInfo();
        GiftWisherInfo mGifter = new GiftWisherInfo();

        mGiftee.setGiftWisherEmail(mRecipientEmail);
        mGifter.setGiftWisherEmail(mSenderEmail);
        mGifter.setGiftWisherName(bundle.getString("sender_name"));
        mGiftee.setGiftWisherName(bundle.getString("recepient_name"));
        // Only the giftee gets the notified date, passed on as the raw yyyy-MM-dd argument string.
        mGiftee.setNotifiedDate(bundle.getString("date"));

        giftPostData.setSelectedChoice(bundle.getInt("index"));
        giftPostData.setSelectedGiftPlan((Choice) bundle.getSerializable("giftingQuote"));
        giftPostData.setUuid(GBAppConfig.getUUID());
        giftPostData.setGiftee(mGiftee);
        giftPostData.setGifter(mGifter);

        // Nonce and gateway are set only when non-empty, so a card-on-file request carries neither
        // field.
        if (!paymentNonce.isEmpty()) {
            giftPostData.setPaymentNonce(paymentNonce);
        }
        if (!gateway.isEmpty()) {
            giftPostData.setPaymentGateway(gateway);
        }
        return giftPostData;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is limited to onStart–onStop. Because the subscription is sticky, a result
        // posted while the fragment was stopped is delivered on the next onStart.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvents.GiftPurchaseSuccess event) {
        GBDownloaderStatusCodes status = event.getStatus();
        GiftingPurchaseResponse data = (GiftingPurchaseResponse) event.getObject();
        if (status == GBDownloaderStatusCodes.SUCCESS) {
            if (data != null && data.getStatus() != null) {
                if (data.getStatus().getStatusCode() == 0) {
                    navigateToThankYouPage();
                    hideLoading();
                    GBGoogleAnalytics.pushCustomEvent("Give A Gift Confirm", "Give A Gift Confirm", "TapConfirmGiftPurchaseSuccess", "ps=success,giftplan=" + mChoice.getGiftType() + ", paymentmethod = " + paymentMethodType + ", GBPaymentMethod=" + paymentMethodType );
                } else {
                    showErrorToast();
                    hideLoading();
                    GBGoogleAnalytics.pushCustomEvent("Give A Gift Confirm", "Give A Gift Confirm", "TapConfirmGiftPurchaseFailure", "ps=failure,giftplan=" + mChoice.getGiftType() + ",em=" + data.getStatus().getMessage() + ", paymentmethod = " + paymentMethodType + ", GBPaymentMethod=" + paymentMethodType);
                }
            } else {
                showErrorToast();
                hideLoading();
            }
        } else if (status == GBDownloaderStatusCodes.REQUEST_TIMOUT) {
            GBGoogleAnalytics.pushCustomEvent("Give A Gift Confirm", "Give A Gift Confirm", "TapConfirmGiftPurchaseFailure", "ps=transactiontimedout, paymentmethod = " + paymentMethodType + ", GBPaymentMethod=" + paymentMethodType);
            showDialog(getResources().getString(R.string.timout_error_dialog_error_title),
                    getResources().getString(R.string.transaction_timed_out_gifting),
                    getResources().getString(R.string.ttb_thankyou_dialog_button_error_message));
        } else {
            showErrorToast();
            hideLoading();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void showLoadingProgressBar(boolean status) {
        // The spinner id comes from com.facebook.R. The lookup goes through getView(), so this is
        // only valid while the fragment's view exists.
        getView().findViewById(com.facebook.R.id.progress_bar).setVisibility(status ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        // Dismisses a still-visible transaction dialog so it does not outlive the fragment.
        super.onDestroy();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The dialog is created on first use and reused afterwards. It is not cancelable, so the user
     * cannot dismiss it while a transaction is pending.
     */
    private void showTransactionProcessingDialog(boolean toShow) {
        LOG.debug("showTransactionProcessingDialog()....toShow:" + toShow);
        if (toShow) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(getContext());
                mProgressDialog.setMessage(getString(R.string.dialog_transaction_message_gifting));
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.show();
        } else {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        GBGoogleAnalytics.pushCustomEvent("Give A Gift Confirm", "Give A Gift Confirm", "TapBackButton", "giftplan=" + mChoice.getGiftType());
        popBackStack();
        return true;
    }

    /**
     * If the account has a card source, the presenter decides the payment UI from it, which
     * normally comes back through showUiLiveData. If not, only the plain confirm button is shown
     * and the spinner is hidden.
     */
    public void CardSource(UserAccountInfo userAccountInfo, View view){
        if (userAccountInfo.getUserSubscriptionInfo().getCreditCardInfo().getSource() != null) {
            mConfirmFragmentPresenter.handlePaymentMethod(userAccountInfo.getUserSubscriptionInfo().getCreditCardInfo().getSource());
        } else {
            view.findViewById(R.id.fragmentContainer).setVisibility(View.GONE);
            view.findViewById(R.id.gift_btn_confirmation).setVisibility(View.VISIBLE);
            view.findViewById(R.id.update_method_layout).setVisibility(View.GONE);
            showLoadingProgressBar(false);
        }
    }

    /**
     * The wallet amount is the same total shown on screen, formatted with two decimals, for
     * example 50 + 4.5 gives "54.50". The same metadata map goes to both the entry point and its
     * UI. When Google Pay is eligible, the plain confirm button is hidden and the wallet button is
     * added to fragmentContainer. When it is not, only the update-payment panel is shown. Both
     * branches log the eligibility result and hide the spinner.
     */
    void paymentMethod( Boolean eligibleGpay,  View view){
        HashMap<String, Object> metadata = new HashMap<>();
        metadata.put("amount", new DecimalFormat("0.00").format(mChoice.getDiscountedPrice() + mChoice.getTaxAmount()));
        metadata.put("buttonText", "BuyWith");

        if (eligibleGpay) {
            GBGoogleAnalytics.pushCustomEvent("Give A Gift Confirm", "Give A Gift Confirm", "SysWalletPayEligibiltyStatus",
                    "walleteligibility=eligible, GBEligibilityStatus=eligible, type=GooglePay");
            view.findViewById(R.id.fragmentContainer).setVisibility(View.VISIBLE);
            view.findViewById(R.id.gift_btn_confirmation).setVisibility(View.GONE);
            view.findViewById(R.id.update_method_layout).setVisibility(View.GONE);
            View gPayButton = ComponentManager.INSTANCE.getWalletComponent().getEntryPoint(
                    getActivity(), metadata, walletPayResponseData, PaymentMethodType.GPAY.toString())
                    .getUI(metadata, getContext());
            ((FrameLayout) view.findViewById(R.id.fragmentContainer)).addView(gPayButton);
            showLoadingProgressBar(false);

        } else {
            GBGoogleAnalytics.pushCustomEvent("Give A Gift Confirm", "Give A Gift Confirm", "SysWalletPayEligibiltyStatus",
                    "walleteligibility=ineligible, GBEligibilityStatus=ineligible, type=NA");
            view.findViewById(R.id.fragmentContainer).setVisibility(View.GONE);
            view.findViewById(R.id.gift_btn_confirmation).setVisibility(View.GONE);
            view.findViewById(R.id.update_method_layout).setVisibility(View.VISIBLE);
            showLoadingProgressBar(false);
        }
    }

    /**
     * Sent both when a wallet token is submitted and when the wallet returns a non-success status.
     */
    void sendGpayConfirmGAEvent(){
        GBGoogleAnalytics.pushCustomEvent("Give A Gift Confirm", "Give A Gift Confirm", "TapBuyWithGooglePayButton", "");
    }
}
