/*
 * Shows the confirmation screen for buying a garment from history: the product summary, the price
 * breakdown with discounts and tax, reward coupons, the payment area and the result dialogs. The
 * fragment acts as the view of a presenter that lives in the same FragmentManager under the tag
 * "PurchaseFromHistoryConfirmationPresenter". onCreateView reads the arguments, finds or creates
 * that presenter, hands it this view and the garment, and wires clicks and LiveData observers.
 * onStart then shows a loader and asks the presenter to fetch account and taxation data, and the
 * presenter answers through the overridden contract methods. Which payment widget appears depends
 * on two LiveData values, wallet availability and card source, which a PairMediatorLiveData joins
 * into one pair.
 */
package com.garmevel.gbcloset.closet.purchasefromhistory;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.nordatix.components.contracts.ComponentManager;
import com.nordatix.components.contracts.wallet.WalletPayResponse;
import com.nordatix.walletplugin.PaymentMethodType;
import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.WebView.CustomTabActivityHelper;
import com.garmevel.gbcloset.closet.objects.TTBQuote;
import com.garmevel.gbcloset.closet.objects.response.PurchaseTaxationResponse;
import com.garmevel.gbcloset.closet.objects.response.TaxationRewardsRedemptionQuote;
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.PurchaseFromHistoryConfirmationPresenter;
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment;
import com.garmevel.gbcloset.closet.utils.PairMediatorLiveData;
import com.garmevel.gbcloset.common.objects.response.UserAccountInfo;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.ui.ShapeDrawableRatingBar;
import com.garmevel.gbcloset.common.utils.CustomFonts;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.common.utils.PixelConverterUtils;
import com.garmevel.gbcloset.loyalty.objects.RedeemCoupons;
import com.garmevel.gbcloset.product.ui.ProductActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;

import platform.nordatix.com.caastleinfa.config.NordatixConfig;

/**
 * Most overridden contract methods only change widgets found through getView(), so they must run
 * while the view exists. The pricing, coupon and dialog decisions arrive from the presenter as
 * arguments.
 */
public class PurchaseFromHistoryConfirmationFragment extends GBFragment implements IPurchaseFromHistoryConfirmationContract.View {
    /**
     * Bundle key for the serialized ReturnedFavoriteGarment. It is written in newInstance and read
     * back in onCreateView.
     */
    private static final String ARG_RETURNED_FAVORITE_GARMENT = "RETURNED_FAVORITE_GARMENT";
    /**
     * Request code given to startActivityForResult when the product screen is opened.
     * onActivityResult matches on it to close this screen when that activity returns.
     */
    public static final int CLOSE_PFH_SCREEN = 9999;
    /**
     * Key for the chosen-size flag. updateProductDetails uses that flag to choose between the
     * chosen, rented and suggested size texts.
     */
    public static final String ARG_IS_CHOSEN_SIZE = "IS_CHOSEN_SIZE";
    /**
     * With the next key, a launch-origin flag. fetchParentSourceScreen turns the flags into a
     * screen label.
     */
    public static final String IS_COMING_FROM_RF_COLLECTION = "is_launched_from_rf_collection";
    public static final String IS_COMING_FROM_PRODUCT_SCREEN = "is_launched_from_product_screen";
    /**
     * Parameter map handed to the wallet component. setTaxAssociatedFields and
     * updateFinalPriceOnCouponStateToggled store "amount" in it, and paymentMethod stores
     * "buttonText". The same instance is passed every time, so it carries the last amount stored.
     */
    HashMap<String, Object> hashMap = new HashMap<>();

    /**
     * Replaces the final price text with the given value formatted through
     * dollar_old_price_string. It throws if the view has been destroyed.
     */
    @Override public void updateFinalPrice(String finalPrice) {
        ((TextView) (Objects
                .requireNonNull(getView()).findViewById(R.id.rf_final_price_value)))
                .setText(getString(R.string.dollar_old_price_string, finalPrice));
    }

    /**
     * The texts come from taxationQuote. Of the string arguments, only memberPrice is read, and
     * only to pick the member-price branch.
     */
    @Override public void setPriceDetails(String msrp, String memberPrice, String finalPrice, String taxRate, String taxAmout, String finalPriceAfterTax,
            TTBQuote taxationQuote) {
        ((TextView) Objects.requireNonNull(getView()).findViewById(R.id.rf_retail_price)).setText(getString(R.string.purchase_retail_price_value, taxationQuote.getRetailPrice()));
        // When memberPrice is null, empty or "0", the member price row shows the quote's total;
        // otherwise it shows the quote's member price. Both branches make the row visible.
        if (memberPrice == null || memberPrice.isEmpty() || memberPrice.equals("0")) {
            getView().findViewById(R.id.rf_member_price_layout).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.rf_member_price_value)).setText(
                    String.format(
                            Objects.requireNonNull(getContext()).getString(R.string.rf_member_price_value), taxationQuote.getTotal()));
        } else {
            getView().findViewById(R.id.rf_member_price_layout).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.rf_member_price_value)).setText(
                     String.format(
                             Objects.requireNonNull(getContext()).getString(R.string.rf_member_price_value), taxationQuote.getMemberPrice()));
        }

        // Collapses the discount rows when either the user discount or the dollar discount is
        // null, empty or "0". For example, a discount of "10" with a dollar discount of "0" takes
        // this branch: the subtotal and special-discount sections are hidden and the percentage
        // moves under the member price.
        if ((taxationQuote.getUserDiscount() == null || taxationQuote.getUserDiscount().isEmpty() ||
                taxationQuote.getUserDiscount().equals("0")) || (taxationQuote.getUserDollarDiscount() == null ||
                taxationQuote.getUserDollarDiscount().isEmpty() || taxationQuote.getUserDollarDiscount().equals("0"))) {
            getView().findViewById(R.id.rf_rl_subtotal_section).setVisibility(View.GONE);
            getView().findViewById(R.id.rf_rl_special_discount_section).setVisibility(View.GONE);
            getView().findViewById(R.id.rf_percentage_retail_discount_member_price).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.rf_percentage_retail_discount_subtotal).setVisibility(View.GONE);
            ((TextView) getView().findViewById(R.id.rf_percentage_retail_discount_member_price)).
                    setText(String.format(getContext().getString(R.string.purchase_percentage_retail_discount),
                            taxationQuote.getPercentDiscountOverRetail()));
        } else {
            // Both discounts are present, so the subtotal and special-discount rows are shown. The
            // percentage label moves from under the member price to under the subtotal, and the
            // quote's discount message becomes the section header.
            getView().findViewById(R.id.rf_rl_subtotal_section).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.rf_subtotal_section_header).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.rf_subtotal_price_value).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.rf_percentage_retail_discount_subtotal).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.rf_rl_special_discount_section).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.rf_special_user_discount_header).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.rf_special_discount_value).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.rf_percentage_retail_discount_member_price).setVisibility(View.GONE);

            ((TextView) getView().findViewById(R.id.rf_special_user_discount_header)).
                    setText(taxationQuote.getDiscountMessage());

            ((TextView) getView().findViewById(R.id.rf_special_discount_value)).setText(
                    String.format(getString(R.string.purchase_special_user_discount_value),
                            taxationQuote.getUserDollarDiscount()));

            ((TextView) getView().findViewById(R.id.rf_subtotal_price_value))
                    .setText(String.format(getString(R.string.purchase_subtotal_price_value), taxationQuote.getTotal()));

            ((TextView) getView().findViewById(R.id.rf_percentage_retail_discount_subtotal))
                    .setText(String.format(getContext().getString(R.string.purchase_percentage_retail_discount),
                            taxationQuote.getPercentDiscountOverRetail()));
        }
    }

    /**
     * Reads only the first entry of the quote list for tax rate, tax amount and total after tax.
     * get(0) throws if the list is empty.
     */
    @Override public void setTaxAssociatedFields(PurchaseTaxationResponse response, UserAccountInfo userAccountInfo) {
        ((TextView) Objects.requireNonNull(getView()).findViewById(R.id.rf_tax_rate_header))
                .setText(String.format(
                        Objects.requireNonNull(this.getContext()).getString(R.string.purchase_tax_rate), response.getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getBaseAmountQuote().getTaxRate()));

        ((TextView) Objects.requireNonNull(getView()).findViewById(R.id.rf_purchase_tax_value))
                .setText(String.format(this.getContext().getString(R.string.purchase_tax_value),
                        response.getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getBaseAmountQuote().getTaxAmount()));

        ((TextView) getView().findViewById(R.id.rf_final_price_value))
                .setText(String.format(this.getContext().getString(R.string.purchase_final_purcahse_price_value), String.valueOf(response.getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getBaseAmountQuote().getTotalAmountAfterTax())));
        // The wallet entry point created in paymentMethod receives this map, so the amount must be
        // stored before the payment area is built.
        hashMap.put("amount", response.getVertexBasedBaseAmtAndRewardRedemptionQuotes().get(0).getBaseAmountQuote().getTotalAmountAfterTax());
        // The spinner on the button stays up until the payment area is decided. CardSource,
        // paymentMethod or the showUiLiveData observer hides it again.
        showButtonLoadingProgressBar(true);
        // CardSource dereferences the subscription and card info without checks, so both are
        // tested here first.
        if (userAccountInfo.getUserSubscriptionInfo() != null && userAccountInfo.getUserSubscriptionInfo().getCreditCardInfo() != null) {
            CardSource(userAccountInfo);
        }
    }

    /**
     * Toggles the page-level loading indicator, not the button spinner controlled by
     * showButtonLoadingProgressBar.
     */
    @Override public void showLoadingProgressBar(boolean toShow) {
        Objects.requireNonNull(getView()).findViewById(R.id.pb_loading_progress_bar).setVisibility(toShow ? View.VISIBLE : View.GONE);

    }

    /**
     * Creates one non-cancellable ProgressDialog on first use and reuses it for later shows.
     * Hiding only dismisses a dialog that exists and is showing, so hiding twice or hiding before
     * any show does nothing.
     */
    @Override public void showTransactionProcessingDialog(boolean toShow) {
        LOG.debug("showTransactionProcessingDialog()....toShow:" + toShow);
        if (toShow) {
            if (this.mProgressDialog == null) {
                this.mProgressDialog = new ProgressDialog(this.getContext());
                this.mProgressDialog.setMessage("Please wait while processing your request...\nKeep App in Foreground!!");
                this.mProgressDialog.setCancelable(false);
            }
            this.mProgressDialog.show();
        } else {
            if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
                this.mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Packs every launch option into the arguments Bundle that onCreateView reads, so the options
     * survive fragment re-creation. Bundle keys here and in onCreateView must stay identical.
     */
    public static PurchaseFromHistoryConfirmationFragment newInstance(ReturnedFavoriteGarment returnedFavoriteGarment,
                                                                      boolean isChosenSize, boolean isLaunchedFromLeonardo, boolean isLaunchedFromAssistant,
                                                                      boolean isLaunchedFromRfCollection, boolean isLaunchedFromProductScreen) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_RETURNED_FAVORITE_GARMENT, returnedFavoriteGarment);
        // Stored through putSerializable as a boxed Boolean. onCreateView still reads it with
        // getBoolean, which works because the stored object is a Boolean.
        args.putSerializable(ARG_IS_CHOSEN_SIZE, isChosenSize);
        // Literal keys shared only with onCreateView; renaming one side silently turns that flag
        // to its default of false.
        args.putBoolean("from_leonardo_screen", isLaunchedFromLeonardo);
        args.putBoolean("from_assistant", isLaunchedFromAssistant);
        args.putBoolean(IS_COMING_FROM_RF_COLLECTION, isLaunchedFromRfCollection);
        args.putBoolean(IS_COMING_FROM_PRODUCT_SCREEN, isLaunchedFromProductScreen);
        PurchaseFromHistoryConfirmationFragment fragment = new PurchaseFromHistoryConfirmationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onAttach and used to build the product-screen Intent.
     */
    private Context context;
    /**
     * Always holds a PurchaseFromHistoryConfirmationPresenter in practice, because onCreateView
     * either casts the fragment found by tag or creates a new one.
     */
    private IPurchaseFromHistoryConfirmationContract.Presenter mPurchaseFromHistoryConfirmationPresenter;
    /**
     * Created lazily by showTransactionProcessingDialog and dismissed in onDestroy if it is still
     * showing.
     */
    private ProgressDialog mProgressDialog;
    private boolean isChosenSize;
    private boolean isLaunchedFromLeonardo;
    private boolean isLaunchedFromAssistant;
    private boolean isLaunchedFromRFCollection = false;
    private boolean isLaunchedFromProductScreen = false;
    /**
     * Garment read from the arguments. It feeds the presenter, the analytics events and the
     * product screen.
     */
    ReturnedFavoriteGarment returnedFavoriteGarment;
    /**
     * Given to the wallet entry point in paymentMethod. The observer in onCreateView reacts to
     * each wallet response posted here.
     */
    MutableLiveData<WalletPayResponse> walletPayResponseData = new MutableLiveData<>();
    /**
     * Receives true or false from isGpayAvailable. It is the first element of the pair in
     * showUiLiveData.
     */
    MutableLiveData isGpayVisible = new MutableLiveData<>();
    /**
     * Receives true or false from handlePaymentMethod. It is the second element of the pair.
     */
    MutableLiveData isPaymentSourceAndroidPay = new MutableLiveData<>();

    /**
     * Emits a Pair of the two sources above. The observer in onCreateView acts only when both
     * halves are non-null, so nothing happens until both have been posted.
     */
    MediatorLiveData showUiLiveData = new PairMediatorLiveData(isGpayVisible, isPaymentSourceAndroidPay);

    /**
     * Runs on every start, so coming back from another screen hides the content and fetches again.
     * renderInitialUserInterface comes first so the loader is visible before any presenter
     * callback can reveal content.
     */
    @Override public void onStart() {
        super.onStart();
        renderInitialUserInterface();
        // The presenter already has this view from onCreateView, which runs before onStart.
        mPurchaseFromHistoryConfirmationPresenter.fetchUserAccountAndTransactionTaxationInformation();
    }

    /**
     * Any result for CLOSE_PFH_SCREEN closes this screen, whatever the result code. The loop only
     * checks that a fragment of this class is attached. It then removes the presenter fragment,
     * pops the back stack once and stops.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CLOSE_PFH_SCREEN) {
            List<Fragment> listFragments = getActivity().getSupportFragmentManager().getFragments();
            if (listFragments != null && listFragments.size() > 0) {
                for (Fragment fragment : listFragments) {
                    if (fragment instanceof PurchaseFromHistoryConfirmationFragment) {
                        Fragment purchaseFromHistoryConfirmationFragment =
                                getFragmentManager().findFragmentByTag("PurchaseFromHistoryConfirmationPresenter");
                        if (purchaseFromHistoryConfirmationFragment != null) {
                            getFragmentManager().beginTransaction().remove(purchaseFromHistoryConfirmationFragment).commit();
                        }
                        popBackStack();
                        break;
                    }
                }
            }
        }
    }
    /**
     * Picks the purchase note for card or PayPal-type accounts. If the discount is missing or
     * empty, the plain note is used whatever the expiry. If there is a discount but no expiry, the
     * "unknown discount" note is used. If both are present, the expiry is formatted by
     * GBUtils.getDateInEST and upper-cased. The card variants need subscription and card info,
     * because they read the last four digits.
     */
    public String getPromotionMessage(TTBQuote taxationQuote, UserAccountInfo userAccountInfo, String cardType, Activity activity) {
        if (GBUtils.isStringNullOrEmpty(taxationQuote.getUserDiscount()) || GBUtils.isStringNullOrEmpty(taxationQuote.getExpiryDate())) {
            if (!GBUtils.isStringNullOrEmpty(taxationQuote.getUserDiscount()) && GBUtils.isStringNullOrEmpty(taxationQuote.getExpiryDate())) {
                // cardType is compared with the payment_method_paypal string resource. Any other
                // value is treated as a card and needs the last four digits.
                if (cardType.equals(activity.getResources().getString(R.string.payment_method_paypal))) {
                    return activity.getResources().getString(R.string.pfh_purchase_note_paypal_with_unknown_discount);
                } else {
                    String last4Digits = userAccountInfo.getUserSubscriptionInfo().getCreditCardInfo().getLast4Digits();
                    return activity.getResources().getString(R.string.pfh_purchase_note_credit_card_with_unknown_discount, last4Digits);
                }
            } else {
                if (cardType.equals(activity.getResources().getString(R.string.payment_method_paypal))) {
                    return activity.getResources().getString(R.string.pfh_purchase_note_paypal);
                } else {
                    String last4Digits = userAccountInfo.getUserSubscriptionInfo().getCreditCardInfo().getLast4Digits();
                    return activity.getResources().getString(R.string.pfh_purchase_note_credit_card, last4Digits);
                }
            }
        } else {
            // Only reached when both the discount and the expiry date are non-empty.
            String formattedDate = GBUtils.getDateInEST(taxationQuote.getExpiryDate()).toUpperCase();
            if (cardType.equals(activity.getResources().getString(R.string.payment_method_paypal))) {
                return activity.getResources().getString(R.string.pfh_purchase_note_paypal_with_discount, formattedDate);
            } else {
                String last4Digits = userAccountInfo.getUserSubscriptionInfo().getCreditCardInfo().getLast4Digits();
                return activity.getResources().getString(R.string.pfh_purchase_note_credit_card_with_discount, formattedDate, last4Digits);
            }
        }
    }

    /**
     * Restores the arguments, binds the presenter and wires listeners and observers. Data loading
     * waits until onStart.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.purchase_confirmation_layout_pfh, container, false);

        // getArguments must be non-null, which holds when the fragment is built through
        // newInstance.
        returnedFavoriteGarment = (ReturnedFavoriteGarment) getArguments().getSerializable(ARG_RETURNED_FAVORITE_GARMENT);
        isChosenSize = getArguments().getBoolean(ARG_IS_CHOSEN_SIZE, false);
        isLaunchedFromLeonardo = getArguments().getBoolean("from_leonardo_screen", false);
        isLaunchedFromAssistant = getArguments().getBoolean("from_assistant", false);
        isLaunchedFromRFCollection = getArguments().getBoolean(IS_COMING_FROM_RF_COLLECTION, false);
        isLaunchedFromProductScreen = getArguments().getBoolean(IS_COMING_FROM_PRODUCT_SCREEN, false);
        FragmentManager fragmentManager = getFragmentManager();

        // The presenter is itself a fragment, found by tag so that the one already in this
        // FragmentManager is reused. If none is found, a new one gets clearCache(false) and is
        // added under the same tag. commit is asynchronous, but the field holds the reference, so
        // the presenter can be used right away.
        mPurchaseFromHistoryConfirmationPresenter = (PurchaseFromHistoryConfirmationPresenter) fragmentManager
                .findFragmentByTag("PurchaseFromHistoryConfirmationPresenter");
        if (mPurchaseFromHistoryConfirmationPresenter == null) {
            LOG.debug("No Retained instance found for PurchaseFromHistoryConfirmationPresenter, creating new instance...");
            mPurchaseFromHistoryConfirmationPresenter = new PurchaseFromHistoryConfirmationPresenter();
            ((PurchaseFromHistoryConfirmationPresenter) mPurchaseFromHistoryConfirmationPresenter).clearCache(false);
            fragmentManager.beginTransaction()
                    .add((PurchaseFromHistoryConfirmationPresenter) mPurchaseFromHistoryConfirmationPresenter,
                            "PurchaseFromHistoryConfirmationPresenter")
                    .commit();
        }
        // Starts watching wallet availability so that isGpayVisible gets a value before the
        // payment area is decided.
        isGpayAvailable(getActivity());
        // setView must come before setData and before the fetch in onStart, because the presenter
        // answers through this view. onDetach clears it again.
        mPurchaseFromHistoryConfirmationPresenter.setView(this);
        mPurchaseFromHistoryConfirmationPresenter.setData(returnedFavoriteGarment);

        view.findViewById(R.id.rf_screen_back_button).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The on-screen back button passes false, while the system back in onBackPressed
                // passes true.
                mPurchaseFromHistoryConfirmationPresenter.onBackPressed(false);
            }
        });

        view.findViewById(R.id.rf_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The card path confirms with an empty payment token. The wallet path calls the
                // same method with the token from the wallet response.
                mPurchaseFromHistoryConfirmationPresenter.onConfirmationButtonClicked("");
            }
        });

        view.findViewById(R.id.btn_update_cc_details).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Builds the update-payment URL from the endpoint config plus a cluster parameter
                // and the session cookie name and value, then opens it in a custom tab.
                GBGoogleAnalytics.pushCustomEvent("PFH Confirm", "PFH Confirm",
                        "TapUpdatePaymentButton", "");
                String urlToAddCC = GBEndpointConfig.getUpdatePaymentUrl() + "?" + "cluster=app.android"
                        + "&" + NordatixConfig.userConfig.getCookieName() + "=" + NordatixConfig.userConfig.getCookieValue();
                CustomTabActivityHelper customTabActivityHelper = new CustomTabActivityHelper();
                customTabActivityHelper.openCustomTab(getActivity(), urlToAddCC, true);
            }
        });
        // One listener is shared by six product views. Each records an analytics event, then opens
        // the product screen.
        View.OnClickListener openProductPdpListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                sendGAEventForOpeningProductActivity(returnedFavoriteGarment, v);
                openProductActivity(returnedFavoriteGarment);
            }
        };

        view.findViewById(R.id.tv_product_details_pfh_confirm).setOnClickListener(openProductPdpListener);
        view.findViewById(R.id.rf_screen_product_image).setOnClickListener(openProductPdpListener);
        view.findViewById(R.id.rf_product_brand_name).setOnClickListener(openProductPdpListener);
        view.findViewById(R.id.rb_rating).setOnClickListener(openProductPdpListener);
        view.findViewById(R.id.tv_product_search_title).setOnClickListener(openProductPdpListener);
        view.findViewById(R.id.tv_size).setOnClickListener(openProductPdpListener);
        // Bound to the view lifecycle, so no updates arrive after the view is destroyed. The
        // pair's first value is wallet availability and its second is whether the card source is
        // "android_pay".
        showUiLiveData.observe(getViewLifecycleOwner(), new Observer() {
            @Override public void onChanged(Object stateData) {
                Pair<Boolean, Boolean> statePair = (Pair<Boolean, Boolean>) stateData;
                if (statePair.getFirst() != null && statePair.getSecond() != null) {
                    // The account's source is not "android_pay": the wallet container is hidden,
                    // the confirm button made invisible and the update-payment layout shown with
                    // its note. Wallet availability does not matter in this case.
                    if (!statePair.getSecond().equals(true)) {
                        view.findViewById(R.id.fragmentContainer).setVisibility(View.GONE);
                        view.findViewById(R.id.rf_confirm_button).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.update_method_layout).setVisibility(View.VISIBLE);
                        TextView tvPaymentLabel = view.findViewById(R.id.tv_note);
                        tvPaymentLabel.setText(R.string.pfh_purchase_note_update_method);
                        showButtonLoadingProgressBar(false);
                    } else {
                        // The source is "android_pay", so paymentMethod decides by wallet
                        // availability whether to show the wallet button or the update-payment
                        // layout.
                        paymentMethod(statePair.getFirst(), view);
                    }
                }
            }
        });

        // Null responses are ignored. Status "success" confirms the purchase with the wallet's
        // payment token. Any other status only sends the presenter's wallet analytics event.
        walletPayResponseData.observe(getViewLifecycleOwner(), new Observer<WalletPayResponse>() {
            @Override public void onChanged(WalletPayResponse response) {

                if (response != null) {
                    if (response.getStatus().equals("success")) {
                        mPurchaseFromHistoryConfirmationPresenter.onConfirmationButtonClicked(response.getPaymentToken());
                    } else {
                        mPurchaseFromHistoryConfirmationPresenter.sendGpayConfirmGAEvent(returnedFavoriteGarment);
                    }
                }

            }
        });

        return view;
    }

    /**
     * Called only by the showUiLiveData observer once both pair values are non-null, so unboxing
     * isGpayEligible does not meet a null.
     */
    void paymentMethod(Boolean isGpayEligible, View view) {
        hashMap.put("buttonText", "BuyWith");
        // Eligible: records the eligibility event, shows the wallet container and fills it with
        // the wallet component's UI. The confirm button stays invisible, so payment goes through
        // the wallet button.
        if (isGpayEligible) {
            GBGoogleAnalytics.pushCustomEvent("PFH Confirm", "PFH Confirm",
                    "SysWalletPayEligibiltyStatus",
                    "walleteligibility=eligible, GBEligibilityStatus=eligible, type=GooglePay");
            view.findViewById(R.id.fragmentContainer).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rf_confirm_button).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.update_method_layout).setVisibility(View.GONE);
            FrameLayout frameLayout = view.findViewById(R.id.fragmentContainer);
            // Clears earlier content so repeated emissions do not stack several wallet buttons in
            // the container.
            frameLayout.removeAllViews();
            View template = ComponentManager.INSTANCE.getWalletComponent()
                    .getEntryPoint(getActivity(), hashMap,
                            walletPayResponseData, PaymentMethodType.GPAY.toString()).getUI(hashMap, getContext());
            frameLayout.addView(template);
            showButtonLoadingProgressBar(false);
        } else {
            GBGoogleAnalytics.pushCustomEvent("PFH Confirm", "PFH Confirm",
                    "SysWalletPayEligibiltyStatus",
                    "walleteligibility=ineligible, GBEligibilityStatus=ineligible, type=NA");
            view.findViewById(R.id.fragmentContainer).setVisibility(View.GONE);
            view.findViewById(R.id.rf_confirm_button).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.update_method_layout).setVisibility(View.VISIBLE);
            TextView tvPaymentLabel = view.findViewById(R.id.tv_note);
            tvPaymentLabel.setText(R.string.pfh_purchase_note_update_method);
            showButtonLoadingProgressBar(false);
        }
    }

    /**
     * The wallet-pay version of getPromotionMessage, with the same three cases on discount and
     * expiry. It needs no card details, because no last digits are shown.
     */
    public String getPromotionGpayMessage(TTBQuote taxationQuote, Activity activity) {
        if (GBUtils.isStringNullOrEmpty(taxationQuote.getUserDiscount()) || GBUtils.isStringNullOrEmpty(taxationQuote.getExpiryDate())) {
            if (!GBUtils.isStringNullOrEmpty(taxationQuote.getUserDiscount()) && GBUtils.isStringNullOrEmpty(taxationQuote.getExpiryDate())) {
                return activity.getResources().getString(R.string.pfh_purchase_note_wallet_pay_with_unknown_discount);
            } else {
                return activity.getResources().getString(R.string.pfh_purchase_note_wallet_pay);
            }
        } else {
            String formattedDate = GBUtils.getDateInEST(taxationQuote.getExpiryDate()).toUpperCase();
            return activity.getResources().getString(R.string.pfh_purchase_note_wallet_pay_with_discount, formattedDate);
        }
    }

    /**
     * Labels the product "Returned" when its source is exactly "history" and "Recommended"
     * otherwise. ImageView taps record TapPFHImage with SKU and quote total. Other views record
     * ClickProductReviewsandDetails with SKU and label.
     */
    private void sendGAEventForOpeningProductActivity(ReturnedFavoriteGarment returnedFavoriteGarment, View v) {
        String whichProduct = "";
        if ("history".equals(returnedFavoriteGarment.getSource())) {
            whichProduct = "Returned";
        } else {
            whichProduct = "Recommended";
        }
        if (!(v instanceof ImageView)) {
            GBGoogleAnalytics
                    .pushCustomEvent("PFH Confirm", "PFH Confirm",
                            "ClickProductReviewsandDetails", returnedFavoriteGarment.getSku() + ", " + whichProduct);
        } else {
            GBGoogleAnalytics.pushCustomEvent("PFH Confirm", "PFH Confirm",
                    "TapPFHImage",
                    "sku = " + returnedFavoriteGarment.getSku() + ", price = " + returnedFavoriteGarment.getTtbQuote().getTotal());
        }
    }

    /**
     * Does nothing for a null garment. Otherwise it starts the product screen with a one-item list
     * at index 0 and a result request, so onActivityResult closes this screen when the product
     * screen returns.
     */
    private void openProductActivity(ReturnedFavoriteGarment returnedFavoriteGarment) {
        if (returnedFavoriteGarment == null) {
            return;
        }
        Intent intent = new Intent(context, ProductActivity.class);
        ArrayList<ReturnedFavoriteGarment> productList = new ArrayList<>();
        productList.add(returnedFavoriteGarment);
        intent.putExtra("PRODUCT_INDEX", 0);
        // The list is passed through GBUtils.stripPFHProductListForCloset before going into the
        // Intent.
        intent.putExtra("PRODUCT_LIST", GBUtils.stripPFHProductListForCloset(productList));
        // PRODUCT_TO_NOT_FETCH true and launched_from "pfh" are extras handed to the product
        // screen.
        intent.putExtra("PRODUCT_TO_NOT_FETCH", true);
        intent.putExtra("launched_from", "pfh");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.startActivityForResult(intent, CLOSE_PFH_SCREEN);
    }

    /**
     * Parses the subtotal with Float.valueOf before formatting it with the reward unit. A null or
     * non-numeric subtotal throws instead of returning a string.
     */
    private String getFormattedFinalPrice(String rewardUnitQuoteValue, String rewardQuoteSubtotalPrice) {
        return Objects.requireNonNull(getContext()).getString(R.string.ttb_final_price, rewardUnitQuoteValue,
                Float.valueOf(rewardQuoteSubtotalPrice));
    }

    /**
     * Redraws the final price and tax from the chosen reward quote and stores the new total in the
     * wallet map. It then reruns CardSource, which, for an account with a non-null source, posts
     * isPaymentSourceAndroidPay again; the observer then rebuilds a shown wallet button with the
     * updated amount.
     */
    @Override public void updateFinalPriceOnCouponStateToggled(TaxationRewardsRedemptionQuote rewardsRedemptionQuote, UserAccountInfo userAccountInfo) {
        ((TextView) getView().findViewById(R.id.rf_final_price_value))
                .setText(getFormattedFinalPrice(rewardsRedemptionQuote.getRewardUnit(), rewardsRedemptionQuote.getTotalAmountAfterTax()));
        ((TextView) getView().findViewById(R.id.rf_purchase_tax_value))
                .setText(String.format(getContext().getString(R.string.purchase_tax_value), rewardsRedemptionQuote.getTaxAmount()));
        hashMap.put("amount", rewardsRedemptionQuote.getTotalAmountAfterTax());
        if (userAccountInfo.getUserSubscriptionInfo() != null && userAccountInfo.getUserSubscriptionInfo().getCreditCardInfo() != null) {
            CardSource(userAccountInfo);
        }
    }

    /**
     * Overwrites the final price text as given, with no formatting.
     */
    @Override public void setFinalPriceTextLabel(String labelToSet) {
        ((TextView) getView().findViewById(R.id.rf_final_price_value)).setText(labelToSet);
    }

    /**
     * Maps each coupon to its icon. A coupon counts as selected only if its icon is both enabled
     * (from makeRedeemCouponActive) and selected (from makeRedeemCouponSelected). Enum values
     * without a case return false.
     */
    @Override
    public boolean isRedeemCouponSelected(RedeemCoupons coupon) {
        ImageView redeemCoupon = null;
        switch (coupon) {
            case DOLLAR_FIVE:
                redeemCoupon = (ImageView) getView().findViewById(R.id.rf_dollar_five_images);
                break;
            case DOLLAR_TEN:
                redeemCoupon = (ImageView) getView().findViewById(R.id.rf_dollar_ten_images);
                break;
            case DOLLAR_FIFTEEN:
                redeemCoupon = (ImageView) getView().findViewById(R.id.rf_dollar_fifteen_images);
                break;
        }

        if (redeemCoupon != null) {
            return redeemCoupon.isEnabled() && redeemCoupon.isSelected();
        }
        return false;
    }

    /**
     * Disabling the button also dims it to 40% opacity; enabling restores full opacity.
     */
    @Override public void disableConfirmationButton(boolean disabled) {
        Button confirmationButton = ((Button) getView().findViewById(R.id.rf_confirm_button));
        confirmationButton.setEnabled(!disabled);
        confirmationButton.setAlpha(disabled ? 0.4f : 1.0f);
    }

    /**
     * Builds a modal result dialog whose texts depend on dialogType. Case 0 gives the thank-you
     * text, "GO BACK" and the account link. Cases 1 and 2 give payment-error texts from the card
     * details. Case 3 gives the generic error with its button text, case 4 the timeout texts, and
     * the default case the generic error with "Close".
     */
    @Override
    public void showDialog(UserAccountInfo userAccountInfo, int dialogType) {
        String title = null;
        String message = null;
        String buttonMessage = "Close";
        switch (dialogType) {
            case 0:
                title = getResources().getString(R.string.ttb_thankyou_dialog_title);
                message = getResources().getString(R.string.pfh_thankyou_dialog_message);
                buttonMessage = "GO BACK";
                break;
            case 1:
            case 2:
                // With card info present, the card type picks PayPal-type error texts or
                // card-declined texts that include the last four digits. If the card type is null,
                // title and message stay null and the button text is set to null.
                if (userAccountInfo != null && userAccountInfo.getUserSubscriptionInfo() != null
                    && userAccountInfo.getUserSubscriptionInfo().getCreditCardInfo() != null) {
                    String creditCardType = userAccountInfo.getUserSubscriptionInfo().getCreditCardInfo().getCardType();
                    if (creditCardType != null) {
                        if (creditCardType.equals(getActivity().getResources().getString(R.string.payment_method_paypal))) {
                            message = getResources().getString(R.string.ttb_error_dialog_message_for_paypal_payment);
                            buttonMessage = getActivity().getResources().getString(R.string.ttb_error_dialog_button_message_for_paypal_payment);
                        } else {
                            String last4Digits = userAccountInfo.getUserSubscriptionInfo().getCreditCardInfo().getLast4Digits();
                            message = getResources().getString(R.string.ttb_error_dialog_message_for_cc_declined,
                                    last4Digits);
                            buttonMessage = getActivity().getResources().getString(R.string.ttb_error_dialog_button_message_for_cc_declined);
                        }
                        title = getResources().getString(R.string.ttb_thankyou_dialog_error_title);
                    } else {
                        buttonMessage = null;
                    }
                } else {
                    title = getResources().getString(R.string.ttb_thankyou_dialog_error_title);
                    message = getResources().getString(R.string.something_went_wrong);
                }
                break;
            case 3:
                title = getResources().getString(R.string.ttb_thankyou_dialog_error_title);
                message = getResources().getString(R.string.ttb_thankyou_dialog_error_message);
                buttonMessage = getResources().getString(R.string.ttb_thankyou_dialog_button_error_message);
                break;
            case 4:
                title = getResources().getString(R.string.timout_error_dialog_error_title);
                message = getResources().getString(R.string.purchase_timout_error_message);
                buttonMessage = getResources().getString(R.string.ttb_thankyou_dialog_button_error_message);
                break;
            default:
                title = getResources().getString(R.string.ttb_thankyou_dialog_error_title);
                message = getResources().getString(R.string.something_went_wrong);
                break;
        }
        Typeface typefaceBold = CustomFonts.proximaNovaSemiBold(getActivity().getApplicationContext());
        Typeface typefaceBoldProximaNova = CustomFonts.proximaNovaSemiBold(getActivity().getApplicationContext());

        // The dialog cannot be cancelled by touch or back, so the button or the account link is
        // the only way out. Both also notify the presenter.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_view_layout);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView tvTitle = dialog.findViewById(R.id.tv_alert_title);
        tvTitle.setTypeface(typefaceBold);
        TextView tvMessage = dialog.findViewById(R.id.tv_alert_message);
        tvMessage.setTypeface(typefaceBoldProximaNova);
        if (dialogType == 0) {
            dialog.findViewById(R.id.tv_view_your_account).setVisibility(View.VISIBLE);
        }
        final Button btnOk = dialog.findViewById(R.id.btn_alert_ok);
        btnOk.setTypeface(typefaceBold);

        tvTitle.setText(title);
        // For the thank-you dialog only, the first "Account" in the link text becomes clickable. A
        // tap dismisses the dialog, opens accounts through the activity if it is a GBActivity,
        // then reports dialogType to the presenter.
        if (dialogType == 0 && dialog.findViewById(R.id.tv_view_your_account) != null) {
            String textToSet = ((TextView) dialog.findViewById(R.id.tv_view_your_account)).getText().toString();
            if (textToSet.contains("Account")) {
                SpannableString ss = new SpannableString(textToSet);
                ClickableSpan accountsClick = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        dialog.dismiss();
                        if (getActivity() instanceof GBActivity) {
                            ((GBActivity) getActivity()).onAccountsClick();
                        }

                        mPurchaseFromHistoryConfirmationPresenter.onDialogOkButtonClicked(dialogType);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.advisor_grey));
                        ds.setUnderlineText(true);
                    }
                };
                // For example, in "View your Account" indexOf returns 10, so the span covers
                // characters 10 to 17. Text without "Account" is skipped by the check above.
                int accountIndex = textToSet.indexOf("Account");
                ss.setSpan(accountsClick, accountIndex, accountIndex + "Account".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ((TextView) dialog.findViewById(R.id.tv_view_your_account)).setText(ss);
                ((TextView) dialog.findViewById(R.id.tv_view_your_account)).setMovementMethod(LinkMovementMethod.getInstance());
                ((TextView) dialog.findViewById(R.id.tv_view_your_account)).setHighlightColor(Color.TRANSPARENT);

            }
        }

        tvMessage.setText(message);

        btnOk.setText(buttonMessage);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Notifies the presenter before dismissing, so the presenter handles the result
                // while the dialog is still up.
                mPurchaseFromHistoryConfirmationPresenter.onDialogOkButtonClicked(dialogType);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Removes the presenter fragment so the next launch builds a fresh one, then pops the back
     * stack. When hosted in ProductActivity, the whole activity is also finished.
     */
    @Override public void closeScreen() {
        Fragment purchaseFromHistoryConfirmationFragment =
                getFragmentManager().findFragmentByTag("PurchaseFromHistoryConfirmationPresenter");
        if (purchaseFromHistoryConfirmationFragment != null) {
            getFragmentManager().beginTransaction().remove(purchaseFromHistoryConfirmationFragment).commit();
        }
        popBackStack();
        if (getActivity() instanceof ProductActivity) {
            getActivity().finish();
        }
    }

    /**
     * Loads the image and fills brand, rating and title. The size label comes from isChosenSize
     * first: chosen size, or else rented size for source "history", or suggested size for any
     * other source. A null source throws at equals.
     */
    @Override public void updateProductDetails(String imageUrl, String brandName, int rating, String productSearchTitle, String size, String source) {
        GBImageLoader.get(getContext())
                .setImage(((ImageView) getView().findViewById(R.id.rf_screen_product_image)), imageUrl, getContext());
        ((TextView) getView().findViewById(R.id.rf_product_brand_name)).setText(brandName);
        ((ShapeDrawableRatingBar) getView().findViewById(R.id.rb_rating)).setRating(rating);
        ((TextView) getView().findViewById(R.id.tv_product_search_title)).setText(productSearchTitle);
        if (isChosenSize) {
            ((TextView) getView().findViewById(R.id.tv_size)).setText(getString(R.string.chosen_size_x, size));
        } else {
            if (source.equals("history")) {
                ((TextView) getView().findViewById(R.id.tv_size)).setText(getString(R.string.rented_size_x, size));
            } else {
                ((TextView) getView().findViewById(R.id.tv_size)).setText(getString(R.string.suggested_size_x, size));
            }
        }

        // The rating shows only for "history" items. INVISIBLE keeps its space in the layout, so
        // the rows around it do not shift.
        if (source.equals("history")) {
            getView().findViewById(R.id.rb_rating).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.rb_rating).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Besides the root view's enabled flag, only the confirm button changes: it is dimmed to 40%
     * opacity when disabled.
     */
    @Override public void enableUI(boolean toEnable) {
        Objects.requireNonNull(getView()).setEnabled(toEnable);
        View confirmPurchase = getView().findViewById(R.id.rf_confirm_button);
        confirmPurchase.setEnabled(toEnable);
        confirmPurchase.setAlpha(toEnable ? 1.0f : 0.4f);
    }

    /**
     * Returns at once if the view is gone. With shouldShow, it writes a card or PayPal-type note
     * when the card type is set and the source is null, and a wallet note when the source is
     * "android_pay". Any other source leaves message null, so tv_note keeps its earlier text.
     * Without shouldShow, the note is hidden.
     */
    @Override public void updateUserCardInformationText(UserAccountInfo userAccountInfo, TTBQuote taxationQuote, boolean shouldShow) {
        String message = null;
        View view = getView();
        if (view == null) {
            return;
        }
        if (shouldShow) {
            if (userAccountInfo.getUserSubscriptionInfo() != null && userAccountInfo.getUserSubscriptionInfo().getCreditCardInfo() != null) {
                String cardType = userAccountInfo.getUserSubscriptionInfo().getCreditCardInfo().getCardType();
                String source = userAccountInfo.getUserSubscriptionInfo().getCreditCardInfo().getSource();
                if (cardType != null && source == null) {
                    message = getPromotionMessage(taxationQuote, userAccountInfo, cardType, getActivity());
                } else {
                    if("android_pay".equals(source)) {
                        message = getPromotionGpayMessage(taxationQuote, getActivity());
                    }
                }
            }
            if (message != null) {
                TextView tvNote = view.findViewById(R.id.tv_note);
                tvNote.setText(message);
            }
        } else {
            view.findViewById(R.id.tv_note).setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the attaching context for openProductActivity.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Swaps the icon to its enabled or disabled drawable. Active icons get a click listener that
     * reports the coupon to the presenter. Inactive ones are disabled and lose the listener, so
     * taps do nothing, and isRedeemCouponSelected then reports false.
     */
    @Override public void makeRedeemCouponActive(final RedeemCoupons redeemCoupon, boolean active) {
        ImageView redeemRewardIcon = null;
        switch (redeemCoupon) {
            case DOLLAR_FIVE:
                redeemRewardIcon = getView().findViewById(R.id.rf_dollar_five_images);
                redeemRewardIcon.setImageResource(active ? R.drawable.ic_dollar_five_enabled : R.drawable.ic_dollar_five_disabled);
                break;
            case DOLLAR_TEN:
                redeemRewardIcon = getView().findViewById(R.id.rf_dollar_ten_images);
                redeemRewardIcon.setImageResource(active ? R.drawable.ic_dollar_ten_enabled : R.drawable.ic_dollar_ten_disabled);
                break;
            case DOLLAR_FIFTEEN:
                redeemRewardIcon = getView().findViewById(R.id.rf_dollar_fifteen_images);
                redeemRewardIcon.setImageResource(active ? R.drawable.ic_dollar_fifteen_enabled : R.drawable.ic_dollar_fifteen_disabled);
                break;
        }

        if (redeemRewardIcon != null) {
            if (active) {
                redeemRewardIcon.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        mPurchaseFromHistoryConfirmationPresenter.onRedeemCouponClicked(redeemCoupon);
                    }
                });
                redeemRewardIcon.setEnabled(true);
            } else {
                redeemRewardIcon.setEnabled(false);
                redeemRewardIcon.setOnClickListener(null);
            }
        }
    }

    /**
     * A selected icon shows its selected drawable; deselecting restores the enabled drawable, not
     * the disabled one. The view's selected flag is what isRedeemCouponSelected reads.
     */
    @Override public void makeRedeemCouponSelected(RedeemCoupons redeemCoupon, boolean selected) {
        ImageView redeemRewardIcon = null;
        switch (redeemCoupon) {
            case DOLLAR_FIVE:
                redeemRewardIcon = getView().findViewById(R.id.rf_dollar_five_images);
                redeemRewardIcon.setImageResource(selected ? R.drawable.ic_dollar_five_selected : R.drawable.ic_dollar_five_enabled);
                redeemRewardIcon.setSelected(selected);
                break;
            case DOLLAR_TEN:
                redeemRewardIcon = getView().findViewById(R.id.rf_dollar_ten_images);
                redeemRewardIcon.setImageResource(selected ? R.drawable.ic_dollar_ten_selected : R.drawable.ic_dollar_ten_enabled);
                redeemRewardIcon.setSelected(selected);
                break;
            case DOLLAR_FIFTEEN:
                redeemRewardIcon = getView().findViewById(R.id.rf_dollar_fifteen_images);
                redeemRewardIcon.setImageResource(selected ? R.drawable.ic_dollar_fifteen_selected : R.drawable.ic_dollar_fifteen_enabled);
                redeemRewardIcon.setSelected(selected);
                break;
        }
    }

    /**
     * Hiding the coupon section also sets the member price layout's top margin to 24dp in pixels,
     * so the price block keeps a gap from the content above it.
     */
    @Override public void makeRedeemCouponSectionVisible(boolean visible) {
        if (visible) {
            Objects.requireNonNull(getView()).findViewById(R.id.rf_rl_redeem_coupons_section).setVisibility(View.VISIBLE);
        } else {
            Objects.requireNonNull(getView()).findViewById(R.id.rf_rl_redeem_coupons_section).setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) (getView().findViewById(R.id.rf_member_price_layout).getLayoutParams()));
            params.topMargin = (int) PixelConverterUtils.convertDpToPixel(24, Objects.requireNonNull(getContext()));

        }
    }

    /**
     * 30sp when a large font is asked for, else 17.4sp, both in scale-independent units.
     */
    @Override public void showFinalPriceTextWithLargeFont(boolean isLargeFontNeeded) {
        ((TextView) Objects.requireNonNull(getView()).findViewById(R.id.rf_final_price_value)).setTextSize(TypedValue.COMPLEX_UNIT_SP, isLargeFontNeeded ? 30 : 17.4f);
    }

    /**
     * The same discount test as setPriceDetails, inverted. With both discounts present, the
     * special-discount rows stay visible. Otherwise they are hidden but the subtotal still shows.
     * In both cases, percentage and subtotal come from the reward quote instead of the base quote.
     */
    @Override public void onLoyaltyPointsSelected(TTBQuote taxationQuote, TTBQuote.Quote rewardQuote) {
        if (taxationQuote.getUserDiscount() != null && !taxationQuote.getUserDiscount().isEmpty()
                && !taxationQuote.getUserDiscount().equals("0") && taxationQuote.getUserDollarDiscount() != null
                && !taxationQuote.getUserDollarDiscount().isEmpty() && !taxationQuote.getUserDollarDiscount().equals("0")) {
            Objects.requireNonNull(getView()).findViewById(R.id.rf_rl_subtotal_section).setVisibility(View.VISIBLE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_subtotal_section_header).setVisibility(View.VISIBLE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_subtotal_price_value).setVisibility(View.VISIBLE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_special_discount_value).setVisibility(View.VISIBLE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_special_user_discount_header).setVisibility(View.VISIBLE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_rl_special_discount_section).setVisibility(View.VISIBLE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_percentage_retail_discount_subtotal).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.rf_percentage_retail_discount_member_price).setVisibility(View.GONE);
            ((TextView) getView().findViewById(R.id.rf_percentage_retail_discount_subtotal))
                    .setText(String.format(Objects.requireNonNull(getContext())
                                    .getString(R.string.purchase_percentage_retail_discount),
                            String.valueOf(rewardQuote.getTotalPercentDiscount())));
            ((TextView) getView().findViewById(R.id.rf_subtotal_price_value))
                    .setText(String.format(getContext().getString(R.string.purchase_subtotal_price_value),
                            String.valueOf(rewardQuote.getPriceAfterRewardDiscount())));
        } else {
            Objects.requireNonNull(getView()).findViewById(R.id.rf_rl_subtotal_section).setVisibility(View.VISIBLE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_special_discount_value).setVisibility(View.GONE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_special_user_discount_header).setVisibility(View.GONE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_rl_special_discount_section).setVisibility(View.GONE);
            getView().findViewById(R.id.rf_percentage_retail_discount_member_price).setVisibility(View.GONE);
            getView().findViewById(R.id.rf_percentage_retail_discount_subtotal).setVisibility(View.VISIBLE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_subtotal_price_value).setVisibility(View.VISIBLE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_subtotal_section_header).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.rf_percentage_retail_discount_subtotal))
                    .setText(String.format(Objects.requireNonNull(getContext())
                                    .getString(R.string.purchase_percentage_retail_discount),
                            String.valueOf(rewardQuote.getTotalPercentDiscount())));
            ((TextView) getView().findViewById(R.id.rf_subtotal_price_value))
                    .setText(String.format(getContext().getString(R.string.purchase_subtotal_price_value),
                            String.valueOf(rewardQuote.getPriceAfterRewardDiscount())));
        }
    }

    /**
     * Restores what setPriceDetails shows for the base quote. With both discounts present,
     * subtotal and percentage come from taxationQuote. Otherwise every subtotal and
     * special-discount row is collapsed and the percentage moves back under the member price.
     */
    @Override public void onLoyaltyPointsDeselected(TTBQuote taxationQuote) {
        if (taxationQuote.getUserDiscount() != null && !taxationQuote.getUserDiscount().isEmpty()
                && !taxationQuote.getUserDiscount().equals("0") && taxationQuote.getUserDollarDiscount() != null
                && !taxationQuote.getUserDollarDiscount().isEmpty() && !taxationQuote.getUserDollarDiscount().equals("0")) {
            Objects.requireNonNull(getView()).findViewById(R.id.rf_rl_subtotal_section).setVisibility(View.VISIBLE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_subtotal_section_header).setVisibility(View.VISIBLE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_subtotal_price_value).setVisibility(View.VISIBLE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_special_discount_value).setVisibility(View.VISIBLE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_special_user_discount_header).setVisibility(View.VISIBLE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_rl_special_discount_section).setVisibility(View.VISIBLE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_percentage_retail_discount_subtotal).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.rf_percentage_retail_discount_member_price).setVisibility(View.GONE);
            ((TextView) getView().findViewById(R.id.rf_percentage_retail_discount_subtotal))
                    .setText(String.format(Objects.requireNonNull(getContext())
                            .getString(R.string.purchase_percentage_retail_discount), taxationQuote.getPercentDiscountOverRetail()));
            ((TextView) getView().findViewById(R.id.rf_subtotal_price_value))
                    .setText(String.format(getContext().getString(R.string.purchase_subtotal_price_value),
                            taxationQuote.getTotal()));
        } else {
            getView().findViewById(R.id.rf_rl_subtotal_section).setVisibility(View.GONE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_subtotal_section_header).setVisibility(View.GONE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_subtotal_price_value).setVisibility(View.GONE);
            getView().findViewById(R.id.rf_percentage_retail_discount_subtotal).setVisibility(View.GONE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_special_discount_value).setVisibility(View.GONE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_special_user_discount_header).setVisibility(View.GONE);
            Objects.requireNonNull(getView()).findViewById(R.id.rf_rl_special_discount_section).setVisibility(View.GONE);
            getView().findViewById(R.id.rf_percentage_retail_discount_member_price).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.rf_percentage_retail_discount_member_price))
                    .setText(String.format(getContext().getString(R.string.purchase_percentage_retail_discount),
                            taxationQuote.getPercentDiscountOverRetail()));
        }
    }

    /**
     * Sends one plain event and three sticky events. The sticky ones stay in EventBus, so
     * subscribers that register later still receive them.
     */
    @Override public void notifyItemPurchased(ReturnedFavoriteGarment returnedFavoriteGarment) {
        EventBus.getDefault().post(new EventBusEvents.PFHSuccessNotificationEvent(null, returnedFavoriteGarment));
        EventBus.getDefault().postSticky(new EventBusEvents.PFHSuccessNotificationEventLeonardo(null, returnedFavoriteGarment));
        EventBus.getDefault().postSticky(new EventBusEvents.PFHCollectionSuccessNotificationEvent(""));
        EventBus.getDefault().postSticky(new EventBusEvents.UpdateClosetAssistant(true, "pfh"));
    }

    /**
     * Hides the content behind the full-page loader. toggleViewVisibilityOnDataFetched reverses
     * this once data is in.
     */
    @Override public void renderInitialUserInterface() {
        Objects.requireNonNull(getView()).findViewById(R.id.rf_parent_layout).setVisibility(View.GONE);
        getView().findViewById(R.id.rf_loading_progress_bar).setVisibility(View.VISIBLE);

    }

    /**
     * Reveals the content and removes the loader. It also turns off both scroll bars of the scroll
     * view.
     */
    @Override public void toggleViewVisibilityOnDataFetched() {
        Objects.requireNonNull(getView()).findViewById(R.id.rf_parent_layout).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.rf_loading_progress_bar).setVisibility(View.GONE);
        getView().findViewById(R.id.rf_scroll_view).setVerticalScrollBarEnabled(false);
        getView().findViewById(R.id.rf_scroll_view).setHorizontalScrollBarEnabled(false);
    }

    /**
     * Skips everything if the view is already gone. Otherwise it stops the loader and shows the
     * tax-failure dialog.
     */
    @Override public void onNetworkFailureReceived() {
        if (getView() != null) {
            getView().findViewById(R.id.rf_loading_progress_bar).setVisibility(View.GONE);
            renderErrorDialog();
        }
    }

    /**
     * Shows a non-cancellable dialog for a failed tax request. Its only button dismisses the
     * dialog and sends the presenter the same back action as the on-screen back button.
     */
    private void renderErrorDialog() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        final Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_view_layout);
        // The window attributes are applied only when the dialog has a window.
        if (dialog.getWindow() != null) {
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            dialog.getWindow().setAttributes(layoutParams);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Typeface typefaceBold = CustomFonts.proximaNovaSemiBold(getContext());
        Typeface typefaceBoldProximaNova = CustomFonts.proximaNovaSemiBold(getContext());
        TextView tvTitle = dialog.findViewById(R.id.tv_alert_title);
        tvTitle.setTypeface(typefaceBoldProximaNova);
        TextView tvMessage = dialog.findViewById(R.id.tv_alert_message);
        tvMessage.setTypeface(typefaceBold);
        TextView btnOk = dialog.findViewById(R.id.btn_alert_ok);
        btnOk.setTypeface(typefaceBoldProximaNova);

        tvTitle.setText(Objects.requireNonNull(getContext()).getString(R.string.ttb_tax_api_failure_dialog_title));
        tvMessage.setText(getContext().getString(R.string.ttb_tax_api_failure_dialog_message));
        btnOk.setText(getContext().getString(R.string.ttb_thankyou_dialog_button_error_message));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                mPurchaseFromHistoryConfirmationPresenter.onBackPressed(false);
            }
        });
        dialog.show();
    }

    /**
     * Clears the presenter's view reference, so the presenter no longer holds this fragment after
     * it detaches.
     */
    @Override public void onDetach() {
        super.onDetach();
        this.mPurchaseFromHistoryConfirmationPresenter.setView(null);
    }

    @Override
    public boolean onBackPressed() {
        // System back reports true to the presenter, unlike the on-screen back button, which
        // reports false.
        mPurchaseFromHistoryConfirmationPresenter.onBackPressed(true);
        return false;
    }

    /**
     * Checks the launch flags in a fixed order and returns the first match, or "At Home" when none
     * is set. For example, Leonardo and assistant flags both true give "Home".
     */
    @Override
    public String fetchParentSourceScreen() {
        String fromWhichScreen;
        if (isLaunchedFromLeonardo) {
            fromWhichScreen = "Home";
        } else if (isLaunchedFromAssistant) {
            fromWhichScreen = "Assistant";
        } else if (isLaunchedFromRFCollection) {
            fromWhichScreen = "RF Collection";
        } else if (isLaunchedFromProductScreen) {
            fromWhichScreen = "Product";
        } else {
            fromWhichScreen = "At Home";
        }
        return fromWhichScreen;
    }

    /**
     * Dismisses a processing dialog that is still showing, so it does not outlive the fragment.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
    }

    /**
     * Callers check that subscription and card info exist. A non-null source is routed through
     * handlePaymentMethod and the showUiLiveData observer. A null source shows the plain confirm
     * button directly and stops the button spinner.
     */
    public void CardSource(UserAccountInfo userAccountInfo) {
        if(userAccountInfo.getUserSubscriptionInfo().getCreditCardInfo().getSource() != null) {
            handlePaymentMethod(userAccountInfo.getUserSubscriptionInfo().getCreditCardInfo().getSource());
        } else {
            getView().findViewById(R.id.fragmentContainer).setVisibility(View.GONE);
            getView().findViewById(R.id.rf_confirm_button).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.update_method_layout).setVisibility(View.GONE);
            showButtonLoadingProgressBar(false);
        }
    }

    /**
     * observeForever is not tied to a lifecycle, and each onCreateView adds another observer.
     * postValue hands the result to the main thread before isGpayVisible changes.
     */
    public void isGpayAvailable(Activity activity) {
        ComponentManager.INSTANCE.getWalletComponent().toShowEntryPoint(activity, PaymentMethodType.GPAY.toString())
                .observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean toShow) {
                if (toShow) {
                    isGpayVisible.postValue(true);
                } else {
                    isGpayVisible.postValue(false);
                }
            }
        });
    }

    /**
     * Only the exact source "android_pay" posts true. For example, any other source string posts
     * false, and the observer then shows the update-payment layout.
     */
    public void handlePaymentMethod(String source) {
        if(source.equals("android_pay")) {
            isPaymentSourceAndroidPay.postValue(true);
        } else {
            isPaymentSourceAndroidPay.postValue(false);
        }
    }

    /**
     * Shows or hides the spinner on the confirm area. It needs the view to exist.
     */
    public void showButtonLoadingProgressBar(Boolean toShow) {
        getView().findViewById(R.id.button_progress_bar).setVisibility(toShow ? View.VISIBLE : View.GONE);
    }

}
