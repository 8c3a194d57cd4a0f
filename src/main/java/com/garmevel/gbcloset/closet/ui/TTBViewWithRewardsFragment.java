/*
 * Shows a try-to-buy confirmation screen for one closet product: it fills in prices and reward
 * tiers from the product state passed in the arguments, lets the user pick at most one dollar
 * reward, and places the order. Setup runs in a fixed order: the views are bound, then
 * setValuesInsideTTBScreen sets the tier flags, and only after that does sendGAEventsOnTTBLaunch
 * read those flags. On confirm, the selected points go through two chained network requests. The
 * first checks that the SKU is in the user's closet. The second posts the order. Its response
 * opens a cross-sell screen, shows a status dialog, or fetches account info to explain a declined
 * payment. Shared fields link the stages: the selection map, mPointsToRedeem, mIsRewardsApplicable
 * and mProductState.
 */
package com.garmevel.gbcloset.closet.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.crossselling.TTBCrossSellingFragment;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData;
import com.garmevel.gbcloset.closet.objects.TTBQuote;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.objects.response.EventInformation;
import com.garmevel.gbcloset.common.objects.response.UserAccountInfo;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.utils.CustomFonts;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import com.garmevel.gbcloset.common.utils.ImageUtils;
import com.garmevel.gbcloset.events.objects.GBEventTypes;
import com.garmevel.gbcloset.events.objects.request.ecommerce.GBEventPurchase;
import com.garmevel.gbcloset.events.objects.request.ecommerce.PurchaseProduct;
import com.garmevel.gbcloset.loyalty.objects.RedeemCoupons;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;
import com.garmevel.gbcloset.product.objects.response.SkusInCloset;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import platform.caastle.com.caastleinfa.analytics.events.objects.request.PriceTTBSkuInfo;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * Reads every input from its arguments bundle and keeps the current reward choice in instance
 * fields until confirm copies it into the order request.
 */
public class TTBViewWithRewardsFragment extends GBFragment {

    /**
     * One logger shared by every instance, tagged with this class.
     */
    private static final GBLogger LOG = new GBLogger(TTBViewWithRewardsFragment.class);
    /**
     * Read from the "from_leonardo_screen" argument. When true, the confirm analytics label gets
     * ", SourceScreenName = Home" appended.
     */
    private boolean mLaunchedFrom;

    /**
     * Set only when product info is present. Until then it is null, and each analytics string
     * built on confirm shows "null" in its place.
     */
    private String mSku;

    private ImageView mProductImageView, mCloseButton;

    private TextView mProductTitleTextView, mProductBrandNameTextView, mProductSizeTextView, mRetailPriceTextView,
            mMemberPriceTextView, mSalePriceTextView, mDiscountMsgTextView, mExpiryDateTextView, mFinalPriceTextView;

    private TextView mProductNotesTextView, mSaveMsgTextView, mSalePriceDescTextView, mYourPriceTextView;

    private ImageView mDollarFiveImageView, mDollarTenImageView, mDollarFifteenImageView;

    private Button mConfirmButton;

    private ProgressBar mProgressBar;

    private ClosetResponseData.ClosetProductState mProductState;

    private Context mContext;

    /**
     * Holds one entry per reward tier, keyed by the localized tier strings. onViewCreated puts all
     * three keys in as false, so the unboxing get() in the click listener always finds a value.
     * The listener keeps at most one entry true.
     */
    private final HashMap<String, Boolean> mDollarRewardsSelectedMap = new HashMap<String, Boolean>(3);

    /**
     * Passed through unchanged to the activity's purchase event in pushTTBGBEvent.
     */
    private EventInformation mEventInformation;

    /**
     * mIsRewardsApplicable says whether a tier is currently selected. The mDollar*Enabled flags
     * record which tiers setValuesInsideTTBScreen unlocked, and both analytics methods read those
     * flags.
     */
    private boolean mIsRewardsApplicable = false, mDollarFiveEnabled = false;

    private boolean mDollarFifteenEnabled = false, mDollarTenEnabled = false;

    /**
     * Points taken from the selected quote, or 0 when nothing is selected. On confirm it is mapped
     * to a coupon and sent as pointsToRedeem.
     */
    private int mPointsToRedeem = 0;

    private RelativeLayout mMemberPriceLayout, mSalePriceLayout;

    /**
     * Static, so it is shared by every instance. onResume reads it to decide whether to post the
     * recommendation event.
     */
    public static boolean mIsLastTransactionPending;

    private View mRewardsSectionDividerTop, mMemberPriceDivider;

    private View mRewardsSectionDividerBottom;

    private LinearLayout mRewardsImagesLayout;

    /**
     * Holds the dollar-prefixed total as it stood before any reward was applied.
     */
    private String mFinalPriceBeforeRedemption;

    private TextView mRedeemPointsTextView;

    /**
     * Both values come from the arguments and are only forwarded to the cross-sell screen after a
     * successful order.
     */
    private String referralId;
    private String productHandle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attach because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ttb_view_layout_with_rewards, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The activity is kept as the context for resources, image loading and toasts throughout
        // this class.
        mContext = getActivity();

        GBGoogleAnalytics.pushOpenScreenEvent("TTB Confirm");

        // Expects a non-null arguments bundle. Each of these reads dereferences getArguments()
        // directly.
        mLaunchedFrom = getArguments().getBoolean("from_leonardo_screen", false);
        referralId = getArguments().getString("referral_id");
        productHandle = getArguments().getString("product_handle");
        mEventInformation=(EventInformation) getArguments().getSerializable("event_information");

        mProductImageView = view.findViewById(R.id.ttb_product_image);

        mProductBrandNameTextView = view.findViewById(R.id.ttb_product_brand_name);

        mProductTitleTextView = view.findViewById(R.id.ttb_product_title);

        mProductSizeTextView = view.findViewById(R.id.ttb_product_size_value);

        mRetailPriceTextView = view.findViewById(R.id.retail_price_text_view);

        mMemberPriceTextView = view.findViewById(R.id.member_price_text_view);

        mSalePriceTextView = view.findViewById(R.id.sale_price_text_view);

        mDiscountMsgTextView = view.findViewById(R.id.discount_text_view);

        mExpiryDateTextView = view.findViewById(R.id.expiry_date_text_view);

        mDollarFiveImageView = view.findViewById(R.id.dollar_five_images);

        mDollarTenImageView = view.findViewById(R.id.dollar_ten_images);

        mDollarFifteenImageView = view.findViewById(R.id.dollar_fifteen_images);

        mYourPriceTextView = view.findViewById(R.id.your_price_text_view);

        mFinalPriceTextView = view.findViewById(R.id.ttb_product_final_price_text_view);

        mSaveMsgTextView = view.findViewById(R.id.save_text_view);

        mProgressBar = view.findViewById(R.id.sending_request_progress_bar);

        mConfirmButton = view.findViewById(R.id.ttb_confirm_button);

        mCloseButton = view.findViewById(R.id.ttb_cancel_button);

        mMemberPriceLayout = view.findViewById(R.id.member_price_layout);

        mMemberPriceDivider = view.findViewById(R.id.ttb_product_member_price_divider);

        mSalePriceLayout = view.findViewById(R.id.sale_price_layout);

        mSalePriceDescTextView = view.findViewById(R.id.sale_price_desc_text_view);

        mRewardsSectionDividerTop = view.findViewById(R.id.ttb_rewards_images_divider_top);

        mRewardsSectionDividerBottom = view.findViewById(R.id.ttb_rewards_images_divider_bottom);

        mRewardsImagesLayout = view.findViewById(R.id.rewards_images_layout);

        mRedeemPointsTextView = view.findViewById(R.id.redeem_your_points_text);

        // hide progressbar
        showProgress(false);

        // Seeds the map with false for every tier so that later lookups never return null.
        mDollarRewardsSelectedMap.put(mContext.getResources().getString(R.string.rewards_dollar_five), false);
        mDollarRewardsSelectedMap.put(mContext.getResources().getString(R.string.rewards_dollar_ten), false);
        mDollarRewardsSelectedMap.put(mContext.getResources().getString(R.string.rewards_dollar_fifteen), false);

        // All three tiers start disabled and unclickable. Only a quote that qualifies in
        // setValuesInsideTTBScreen turns one on, even though the shared listener is attached right
        // away.
        mDollarFiveImageView.setEnabled(false);
        mDollarTenImageView.setEnabled(false);
        mDollarFifteenImageView.setEnabled(false);

        mDollarFiveImageView.setClickable(false);
        mDollarTenImageView.setClickable(false);
        mDollarFifteenImageView.setClickable(false);

        mDollarFiveImageView.setOnClickListener(mOnClickListener);
        mDollarTenImageView.setOnClickListener(mOnClickListener);
        mDollarFifteenImageView.setOnClickListener(mOnClickListener);

        // getting all state information on TTB
        Serializable state = getArguments().getSerializable("product_state");
        // A missing "product_state" leaves mProductState null. setValuesInsideTTBScreen then
        // dereferences it, so the argument is required in practice.
        if (state != null) {
            mProductState = (ClosetResponseData.ClosetProductState) state;
        }

        // onclicklistener for confirm button in TTB
        mConfirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String GALabelText = null;
                String pointsToRedeem = null;
                String amountToRedeem = null;
                String dollarAmounts = null;

                // Maps the current points back to a coupon. DOLLAR_ZERO means no tier is selected,
                // and then pointsToRedeem and amountToRedeem stay null and appear as "null" in
                // customGAEventData.
                RedeemCoupons coupon = RedeemCoupons.getRedeemCoupon(mPointsToRedeem);

                if (!coupon.equals(RedeemCoupons.DOLLAR_ZERO)) {
                    GALabelText = coupon.getGALabel();
                    pointsToRedeem = "" + coupon.getMinimumPointsToRedeem();
                    amountToRedeem = "" + coupon.getAmount();
                } else {
                    GALabelText = "NO SELECTED REWARDS";
                }

                // The label lists every tier up to the highest one unlocked. For example, with $10
                // as the highest unlocked tier it ends with the $5 and $10 labels, and
                // dollarAmounts holds their minimum points joined by ", ".
                String gaEvent = "";

                if (mDollarFifteenEnabled) {
                    gaEvent = mSku + ", " + mSalePriceTextView.getText() + ", " + GALabelText + ", " + mFinalPriceTextView.getText() + ", " + RedeemCoupons.DOLLAR_FIVE.getGALabel()
                            + ", " + RedeemCoupons.DOLLAR_TEN.getGALabel() + ", " + RedeemCoupons.DOLLAR_FIFTEEN.getGALabel();
                    dollarAmounts = RedeemCoupons.DOLLAR_FIVE.getMinimumPointsToRedeem() + ", " + RedeemCoupons.DOLLAR_TEN.getMinimumPointsToRedeem() + ", "
                            + RedeemCoupons.DOLLAR_FIFTEEN.getMinimumPointsToRedeem();
                } else if (mDollarTenEnabled) {
                    gaEvent = mSku + ", " + mSalePriceTextView.getText() + ", " + GALabelText + ", " + mFinalPriceTextView.getText() + ", " + RedeemCoupons.DOLLAR_FIVE.getGALabel()
                            + ", " + RedeemCoupons.DOLLAR_TEN.getGALabel();
                    dollarAmounts = RedeemCoupons.DOLLAR_FIVE.getMinimumPointsToRedeem() + ", " + RedeemCoupons.DOLLAR_TEN.getMinimumPointsToRedeem();
                } else if (mDollarFiveEnabled) {
                    gaEvent = mSku + ", " + mSalePriceTextView.getText() + ", " + GALabelText + ", " + mFinalPriceTextView.getText() + ", " + RedeemCoupons.DOLLAR_FIVE.getGALabel();
                    dollarAmounts = "" + RedeemCoupons.DOLLAR_FIVE.getMinimumPointsToRedeem();
                } else {
                    gaEvent = mSku + ", " + mSalePriceTextView.getText() + ", " + GALabelText + ", " + mFinalPriceTextView.getText() + ", " + ", NO REWARD OPTION";
                }

                // This key=value string travels with the order and becomes the base of the status
                // analytics event, which appends ", status = success" or ", status = failure".
                String customGAEventData =
                        "sku = " + mSku + ", actualPrice = " + mSalePriceTextView.getText() + ", redeemedPoints = " + pointsToRedeem + ", redeemedDollars = " + amountToRedeem
                                + ", finalPrice = " + mFinalPriceTextView.getText() + ", availablePoints = " + dollarAmounts;

                if (mLaunchedFrom) {
                    GBGoogleAnalytics.pushCustomEvent("TTB Confirm", "TTB Confirm", "TapTTBConfirm", gaEvent + ", SourceScreenName = Home");
                } else {
                    GBGoogleAnalytics.pushCustomEvent("TTB Confirm", "TTB Confirm", "TapTTBConfirm", gaEvent);
                }

                // The displayed final price is passed as text, dollar sign included.
                // sendTTBSuccessGAEvent strips the sign only on its success path.
                onConfirmButtonClick(customGAEventData, mFinalPriceTextView.getText().toString());

                // onConfirmButtonClick has already copied this flag into a local. It stays in step
                // with the selected tier, so a later confirm sends the same points.
                mIsRewardsApplicable = mDollarRewardsSelectedMap.containsValue(true);
            }
        });

        mCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reads the SKU and final price from mProductState, so the close button depends on
                // product_state having been supplied.
                GBGoogleAnalytics.pushCustomEvent("TTB Confirm", "TTB Confirm", "TapTTBCancel", mProductState.getSku() + ": $" + mProductState.getTtbQuote().getFinalPrice());

                // removing TTB view from the backstack and removing it from closet's home screen
                getActivity().onBackPressed();
            }
        });

        // Order matters: the launch analytics below read the tier flags that this call sets.
        setValuesInsideTTBScreen(mProductState);
        sendGAEventsOnTTBLaunch(mProductState);
    }

    /**
     * Fills the screen from a product state. Retail, member and sale rows appear or hide depending
     * on which prices are present. Each cheaper price strikes through the ones above it, and a
     * quote entry unlocks each reward tier it qualifies for. It returns early, leaving the layout
     * as inflated, when the state has no quote.
     */
    public void setValuesInsideTTBScreen(ClosetResponseData.ClosetProductState state) {

        // Stored before the early return, so later clicks and the confirm request use this state
        // even when it has no quote.
        mProductState = state;

        if (state.getTtbQuote() == null) {
            return;
        }

        // Without product info a toast is shown, but the price rows below are still filled from
        // the quote.
        if (state.getProductInfo() != null) {

            // Requests image type 1 in "COMPACT" form and makes sure the URL has an https scheme
            // before loading it.
            String imageUrl = ImageUtils.addHttpsToUrl(state.getProductInfo().getImageUrlForType(1, "COMPACT"));

            GBImageLoader.get(mContext).setImage(mProductImageView, imageUrl, mContext);

            mSku = state.getSku();

            mProductBrandNameTextView.setText(state.getProductInfo().getProductVendor());

            mProductTitleTextView.setText(state.getProductInfo().getProductTitle());

            // Looks up the size of the variant matching this SKU. The size row is hidden when none
            // is found.
            String sizeFromProductInfo = ProductInfo.getVariantSize(state.getProductInfo(), state.getSku());
            if (sizeFromProductInfo != null) {
                mProductSizeTextView.setText(mContext.getResources().getString(R.string.closet_size_text) + " " + sizeFromProductInfo);
            } else {
                mProductSizeTextView.setVisibility(View.GONE);
            }

        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_to_fetch_product_info), Toast.LENGTH_SHORT).show();
        }

        LOG.debug("TTBViewWithRewardsFragment >> setValuesInsideTTBScreen() setting retail price " + state.getTtbQuote().getRetailPrice());

        mRetailPriceTextView.setText(mContext.getResources().getString(R.string.dollar_sign) + state.getTtbQuote().getRetailPrice());

        // A member price counts only when it is non-null, non-empty and not the literal "0". In
        // that case the row is shown and the retail price is struck through.
        if (state.getTtbQuote().getMemberPrice() != null && !state.getTtbQuote().getMemberPrice().isEmpty() && !state.getTtbQuote().getMemberPrice().equals("0")) {

            LOG.debug("TTBViewWithRewardsFragment >> setValuesInsideTTBScreen() setting member price " + state.getTtbQuote().getRetailPrice());

            mMemberPriceLayout.setVisibility(View.VISIBLE);

            mMemberPriceDivider.setVisibility(View.VISIBLE);

            mRetailPriceTextView.setPaintFlags(mRetailPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            mMemberPriceTextView.setText(mContext.getResources().getString(R.string.dollar_sign) + state.getTtbQuote().getMemberPrice());

        } else {
            mMemberPriceLayout.setVisibility(View.GONE);
            mMemberPriceDivider.setVisibility(View.GONE);
        }

        // The same three checks apply to the total. A valid total becomes both the sale price and
        // the starting final price, and it strikes through retail and member. For example, a total
        // "42.50" shows "$42.50" in both rows.
        if (state.getTtbQuote().getTotal() != null && !state.getTtbQuote().getTotal().isEmpty() && !state.getTtbQuote().getTotal().equals("0")) {

            LOG.debug("TTBViewWithRewardsFragment >> setValuesInsideTTBScreen() setting sales price " + state.getTtbQuote().getRetailPrice());

            mRetailPriceTextView.setPaintFlags(mRetailPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mMemberPriceTextView.setPaintFlags(mMemberPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            mSalePriceLayout.setVisibility(View.VISIBLE);

            mSalePriceTextView.setText(mContext.getResources().getString(R.string.dollar_sign) + state.getTtbQuote().getTotal());
            mFinalPriceTextView.setText(mContext.getResources().getString(R.string.dollar_sign) + state.getTtbQuote().getTotal());

            mFinalPriceBeforeRedemption = mContext.getResources().getString(R.string.dollar_sign) + state.getTtbQuote().getTotal();

        } else {
            mSalePriceLayout.setVisibility(View.GONE);
        }

        // The discount text is shown upper-cased. The expiry line uses the quote's expiry
        // converted by GBUtils.getDateInEST, or a generic "expires soon" text when the quote has
        // no expiry.
        if (state.getTtbQuote().getDiscountMessage() != null && !state.getTtbQuote().getDiscountMessage().isEmpty()) {

            mDiscountMsgTextView.setVisibility(View.VISIBLE);

            mDiscountMsgTextView.setText(state.getTtbQuote().getDiscountMessage().toUpperCase());

            if (state.getTtbQuote().getExpiryDate() != null && !state.getTtbQuote().getExpiryDate().isEmpty()) {
                String expiryDate = GBUtils.getDateInEST(state.getTtbQuote().getExpiryDate());
                mExpiryDateTextView.setText("(EXPIRES ON " + expiryDate.toUpperCase() + ")");
            } else {
                mExpiryDateTextView.setText(mContext.getResources().getString(R.string.expire_soon_message).toUpperCase());
            }

        } else {
            mDiscountMsgTextView.setVisibility(View.GONE);
            mExpiryDateTextView.setVisibility(View.GONE);
        }

        // Walks every quote entry and matches it to a tier by its reward quantity of 5, 10 or 15.
        // Entries with other quantities are ignored.
        if (state.getTtbQuote().getQuote() != null) {
            ArrayList<TTBQuote.Quote> quoteList = state.getTtbQuote().getQuote();
            if (quoteList != null && quoteList.size() > 0) {
                mSaveMsgTextView.setVisibility(View.GONE);
                for (TTBQuote.Quote quote : quoteList) {

                    LOG.debug("TTBViewWithRewardsFragment >> reward available to the user " + GBAppConfig.getUUID() + " is " + quote.getPoints());

                    LOG.debug("TTBViewWithRewardsFragment >> reward available to the user " + GBAppConfig.getUUID() + " $" + quote.getRewardQuantity() + " rewards is enabled" + quote.isEnabled());

                    // logic for creating and enabling the dollar images
                    if (quote.getRewardQuantity() == 5) {

                        // A tier unlocks only if its quote is enabled and the total is strictly
                        // above the reward amount. For example, a total "10" unlocks $5 but not
                        // $10, because 10 > 10 is false. The total must parse as a number once a
                        // quote entry reaches one of these checks.
                        if (quote.isEnabled() && Float.parseFloat(state.getTtbQuote().getTotal()) > 5) {

                            mDollarFiveImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dollar_five_enabled));

                            mDollarFiveImageView.setEnabled(true);
                            mDollarFiveImageView.setClickable(true);

                            // These flags drive setVisibilityOfRewardsSection, both analytics
                            // methods and the highest-tier label on confirm.
                            mDollarFiveEnabled = true;

                        } else {
                            mDollarFiveImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dollar_five_disabled));
                        }
                    }

                    if (quote.getRewardQuantity() == 10) {
                        if (quote.isEnabled() && Float.parseFloat(state.getTtbQuote().getTotal()) > 10) {

                            mDollarTenImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dollar_ten_enabled));

                            mDollarTenImageView.setEnabled(true);
                            mDollarTenImageView.setClickable(true);

                            mDollarTenEnabled = true;

                        } else {

                            mDollarTenImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dollar_ten_disabled));

                        }
                    }

                    if (quote.getRewardQuantity() == 15) {

                        if (quote.isEnabled() && Float.parseFloat(state.getTtbQuote().getTotal()) > 15) {

                            mDollarFifteenImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dollar_fifteen_enabled));

                            mDollarFifteenImageView.setEnabled(true);
                            mDollarFifteenImageView.setClickable(true);

                            mDollarFifteenEnabled = true;

                        } else {

                            mDollarFifteenImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dollar_fifteen_disabled));

                        }
                    }

                }

            }
        }

        // clear the strike-through on the sale price
        mSalePriceTextView.setPaintFlags(mSalePriceTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

        // The confirm button is made visible only once a quote has been processed. The early
        // return above skips this line.
        mConfirmButton.setVisibility(View.VISIBLE);

        // Runs after the loop so that all three tier flags are final before the section is hidden
        // or kept.
        setVisibilityOfRewardsSection();

    }

    /**
     * When no tier is unlocked, hides the whole rewards block together with the final price, the
     * savings text and the "your price" label, so only the sale row remains as the price. It
     * changes nothing when at least one tier is unlocked.
     */
    public void setVisibilityOfRewardsSection() {

        if (!mDollarFiveEnabled && !mDollarTenEnabled && !mDollarFifteenEnabled) {

            mRewardsSectionDividerTop.setVisibility(View.GONE);

            mRewardsSectionDividerBottom.setVisibility(View.GONE);

            mRewardsImagesLayout.setVisibility(View.GONE);

            mRedeemPointsTextView.setVisibility(View.GONE);

            mFinalPriceTextView.setVisibility(View.GONE);

            mSaveMsgTextView.setVisibility(View.GONE);

            mYourPriceTextView.setVisibility(View.GONE);

        }
    }

    /**
     * Sends one redemption-offer analytics event on launch. It lists the user id, the displayed
     * final price and the labels of every tier up to the highest unlocked one, or "NO REWARD
     * OPTION". It must run after setValuesInsideTTBScreen, because it reads the flags that method
     * sets.
     */
    public void sendGAEventsOnTTBLaunch(ClosetResponseData.ClosetProductState state) {

        mProductState = state;

        // GA events for TTB rewards
        if (mDollarFifteenEnabled) {
            GBGoogleAnalytics.pushCustomEvent("My Points : At-Home Redemption", "My Points : At-Home Redemption", "ShowRedemptionOption", GBAppConfig.getUUID() + "," + mFinalPriceTextView.getText() + ", "
                    + RedeemCoupons.DOLLAR_FIVE.getGALabel() + "," + RedeemCoupons.DOLLAR_TEN.getGALabel() + ", " + RedeemCoupons.DOLLAR_FIFTEEN.getGALabel());
        } else if (mDollarTenEnabled) {
            GBGoogleAnalytics.pushCustomEvent("My Points : At-Home Redemption", "My Points : At-Home Redemption", "ShowRedemptionOption",
                    GBAppConfig.getUUID() + "," + mFinalPriceTextView.getText() + ", " + RedeemCoupons.DOLLAR_FIVE.getGALabel() + "," + RedeemCoupons.DOLLAR_TEN.getGALabel());
        } else if (mDollarFiveEnabled) {
            GBGoogleAnalytics.pushCustomEvent("My Points : At-Home Redemption", "My Points : At-Home Redemption", "ShowRedemptionOption",
                    GBAppConfig.getUUID() + "," + mFinalPriceTextView.getText() + ", " + RedeemCoupons.DOLLAR_FIVE.getGALabel());
        } else {
            GBGoogleAnalytics.pushCustomEvent("My Points : At-Home Redemption", "My Points : At-Home Redemption", "ShowRedemptionOption", GBAppConfig.getUUID() + "," + mFinalPriceTextView.getText() + ", NO REWARD OPTION");
        }
    }

    /**
     * Shared click handler for the three tier images, which act as toggles with single selection.
     * Tapping the selected tier clears it and restores the price. Tapping another tier selects it
     * and resets the other enabled tiers to their unselected image.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            // The $5 tier always reads quote position 0, $10 position 1 and $15 position 2. This
            // relies on the quote list being ordered that way and holding at least three entries
            // when the higher tiers are clickable.
            case R.id.dollar_five_images:

                LOG.debug("TTBViewWithRewardsFragment >> onClick() $5 rewards selected for redemption");

                // A true entry means this tier is already chosen, so the tap deselects it: the
                // points go back to 0 and the price returns to the total.
                if (mDollarRewardsSelectedMap.get(mContext.getResources().getString(R.string.rewards_dollar_five))) {

                    mDollarRewardsSelectedMap.put(mContext.getResources().getString(R.string.rewards_dollar_five), false);

                    mDollarFiveImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dollar_five_enabled));

                    setPriceDescription(false, mProductState.getTtbQuote().getQuote().get(0));

                    mIsRewardsApplicable = false;

                    mPointsToRedeem = 0;

                } else {

                    // Selecting a tier makes all the other map entries false, so that only one
                    // reward can be applied to the order.
                    mIsRewardsApplicable = true;

                    mPointsToRedeem = mProductState.getTtbQuote().getQuote().get(0).getPoints();

                    mDollarRewardsSelectedMap.put(mContext.getResources().getString(R.string.rewards_dollar_five), true);
                    mDollarRewardsSelectedMap.put(mContext.getResources().getString(R.string.rewards_dollar_ten), false);
                    mDollarRewardsSelectedMap.put(mContext.getResources().getString(R.string.rewards_dollar_fifteen), false);

                    mDollarFiveImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dollar_five_selected));

                    // Only enabled images are reset, so a tier that never qualified keeps its
                    // disabled drawable.
                    if (mDollarTenImageView.isEnabled()) {
                        mDollarTenImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dollar_ten_enabled));
                    }

                    if (mDollarFifteenImageView.isEnabled()) {
                        mDollarFifteenImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dollar_fifteen_enabled));
                    }

                    setPriceDescription(true, mProductState.getTtbQuote().getQuote().get(0));

                }

                break;

            case R.id.dollar_ten_images:

                LOG.debug("TTBViewWithRewardsFragment >> onClick() $10 rewards selected for redemption");

                // Same toggle as $5, using the $10 keys and quote position 1.
                if (mDollarRewardsSelectedMap.get(mContext.getResources().getString(R.string.rewards_dollar_ten))) {

                    mDollarRewardsSelectedMap.put(mContext.getResources().getString(R.string.rewards_dollar_ten), false);

                    mDollarTenImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dollar_ten_enabled));

                    setPriceDescription(false, mProductState.getTtbQuote().getQuote().get(1));

                    mIsRewardsApplicable = false;

                    mPointsToRedeem = 0;

                } else {

                    mIsRewardsApplicable = true;

                    mDollarRewardsSelectedMap.put(mContext.getResources().getString(R.string.rewards_dollar_five), false);
                    mDollarRewardsSelectedMap.put(mContext.getResources().getString(R.string.rewards_dollar_ten), true);
                    mDollarRewardsSelectedMap.put(mContext.getResources().getString(R.string.rewards_dollar_fifteen), false);

                    if (mDollarFiveImageView.isEnabled()) {
                        mDollarFiveImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dollar_five_enabled));
                    }

                    mDollarTenImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dollar_ten_selected));

                    if (mDollarFifteenImageView.isEnabled()) {
                        mDollarFifteenImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dollar_fifteen_enabled));
                    }

                    setPriceDescription(true, mProductState.getTtbQuote().getQuote().get(1));

                    // The points are stored after the price is updated here. The $5 branch stores
                    // them first, but the result is the same because setPriceDescription does not
                    // read mPointsToRedeem.
                    mPointsToRedeem = mProductState.getTtbQuote().getQuote().get(1).getPoints();
                }

                break;

            case R.id.dollar_fifteen_images:

                LOG.debug("TTBViewWithRewardsFragment >> onClick() $15 rewards selected for redemption");

                // Same toggle as the other tiers, using the $15 keys and quote position 2.
                if (mDollarRewardsSelectedMap.get(mContext.getResources().getString(R.string.rewards_dollar_fifteen))) {

                    mDollarRewardsSelectedMap.put(mContext.getResources().getString(R.string.rewards_dollar_fifteen), false);

                    mDollarFifteenImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dollar_fifteen_enabled));

                    setPriceDescription(false, mProductState.getTtbQuote().getQuote().get(2));

                    mIsRewardsApplicable = false;

                    mPointsToRedeem = 0;

                } else {

                    mIsRewardsApplicable = true;

                    mDollarRewardsSelectedMap.put(mContext.getResources().getString(R.string.rewards_dollar_five), false);
                    mDollarRewardsSelectedMap.put(mContext.getResources().getString(R.string.rewards_dollar_ten), false);
                    mDollarRewardsSelectedMap.put(mContext.getResources().getString(R.string.rewards_dollar_fifteen), true);

                    if (mDollarFiveImageView.isEnabled()) {
                        mDollarFiveImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dollar_five_enabled));
                    }

                    if (mDollarTenImageView.isEnabled()) {
                        mDollarTenImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dollar_ten_enabled));
                    }

                    mDollarFifteenImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dollar_fifteen_selected));

                    setPriceDescription(true, mProductState.getTtbQuote().getQuote().get(2));

                    mPointsToRedeem = mProductState.getTtbQuote().getQuote().get(2).getPoints();

                }

                break;

            }
        }
    };

    /**
     * Switches the price area between the reward-applied view and the plain total. With a reward,
     * the final price becomes the quote's price after discount, a savings line appears, and the
     * sale price is struck through. Without one, all three revert.
     */
    private void setPriceDescription(boolean rewardEnabled, TTBQuote.Quote quote) {

        if (rewardEnabled) {

            mSaveMsgTextView.setVisibility(View.VISIBLE);

            // The discounted price comes from the quote as text and is parsed as a double, so it
            // must be numeric. For example, "32.50" with the quote's reward unit is formatted
            // through the ttb_final_price resource.
            mFinalPriceTextView.setText(getFormattedFinalPrice(quote.getRewardUnit(), Double.parseDouble(quote.getPriceAfterRewardDiscount())));
            mSaveMsgTextView.setText(getFormattedSavedMessage(quote.getRewardUnit(), quote.getTotalDollarDiscount(), quote.getTotalPercentDiscount()));

            mSalePriceTextView.setPaintFlags(mSalePriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        } else {

            mSaveMsgTextView.setVisibility(View.GONE);

            // Rebuilds the final price from the raw total rather than from
            // mFinalPriceBeforeRedemption. Both hold the same dollar-prefixed text when the total
            // is valid.
            mFinalPriceTextView.setText(mContext.getResources().getString(R.string.dollar_sign) + mProductState.getTtbQuote().getTotal());

            // clear the strike-through on the sale price
            mSalePriceTextView.setPaintFlags(mSalePriceTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

        }

    }

    /**
     * Fills the ttb_saved_dollar_text resource with its arguments in this order: currency unit,
     * dollar amount, percentage text.
     */
    public String getFormattedSavedMessage(String currency, double amount, String percentage) {

        LOG.debug("TTBViewWithRewardsFragment >> getFormattedMessage()  saved $" + amount + " and " + percentage + "%");

        return mContext.getResources().getString(R.string.ttb_saved_dollar_text, currency, amount, percentage);
    }

    /**
     * Fills the ttb_final_price resource with the currency unit followed by the amount.
     */
    public String getFormattedFinalPrice(String currency, double amount) {

        LOG.debug("TTBViewWithRewardsFragment >> getFormattedFinalPrice()  final price is  $" + amount);

        return mContext.getResources().getString(R.string.ttb_final_price, currency, amount);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The static flag lets any instance that resumes request the recommendation screen through
        // the event bus.
        if (mIsLastTransactionPending) {
            EventBus.getDefault().post(new EventBusEvents.AddRecommendationFragmentEvent());
        }
    }

    /**
     * While a request is in flight, the close button is disabled so the user cannot leave
     * mid-order. The confirm button is handled separately by onConfirmButtonClick.
     */
    private void showProgress(boolean show) {
        if (show) {
            mProgressBar.setVisibility(View.VISIBLE);
            mCloseButton.setEnabled(false);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mCloseButton.setEnabled(true);
        }
    }

    /**
     * Places the order in two stages. The first checks that the SKU is in the user's closet. The
     * second posts the order and sorts its response into success, declined payment, timeout or
     * generic failure. The state, button, reward flag and points are copied into final locals
     * first, so the callbacks use the values from the moment of the tap.
     */
    public void onConfirmButtonClick(final String custom_ga_data, final String finalPrice) {

        // get relevant info which is needed to process ttb request
        final ClosetResponseData.ClosetProductState productState = mProductState;
        final Button confirmButton = mConfirmButton;
        final boolean isRewardsApplicable = mIsRewardsApplicable;
        final int pointsToRedeem = mPointsToRedeem;

        LOG.debug("ClosetFragment >> inside onclick() of confirm button of TTB view");

        // Without connectivity, only a toast is shown. No request is made and the button stays
        // enabled.
        if (!NetworkService.getConnectivityInfo().isConnected(getActivity().getApplicationContext())) {

            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.no_network_msg), Toast.LENGTH_SHORT).show();

        } else {
            // Disabled before the first request so a second tap cannot start a duplicate order.
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);

            // setting basic info of the request
            GBNetworkRequest request = new GBNetworkRequest();
            // The user's UUID replaces the {UUID} placeholder in the in-closet URL. The request
            // asks about this single SKU in store 1.
            request.setBaseUrl(GBEndpointConfig.getInClosetURL().replace("{UUID}", Preference.getInstance(getActivity()).getUserUUID()));
            request.addParameter("store_id", "1");

            LOG.debug("ClosetFragment >> inside onclick() of confirm button of TTB view for product " + productState.getSku());

            request.addParameter("list_skus", productState.getSku());

            LOG.debug("ClosetFragment >> onClick() on confirm button >> URL for check for product in closet " + request);

            LOG.debug("ClosetFragment >> onClick() on confirm button >> Check for product in closet " + productState.toString());

            // fetch sku if it present in closet
            // show progresbar
            showProgress(true);

            // The first response is parsed as SkusInCloset. Any status other than SUCCESS is
            // treated as the product not being in the closet.
            NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {

                @Override
                public void onDownloaded(GBDownloaderStatusCodes downloaderStatusCode, Object data) {

                    // Hidden first so the spinner clears on both branches before the next step
                    // decides whether to show it again.
                    showProgress(false);

                    if (downloaderStatusCode == GBDownloaderStatusCodes.SUCCESS) {

                        LOG.debug("ClosetFragment >>  onClick() on confirm button Product " + productState.toString() + " present in closet at-home");

                        try {

                            LOG.debug("ClosetFragment >>  onClick() on confirm button order request URL is " + GBEndpointConfig.getsTTBOrderRequestURL());

                            // set additional params & send request to create TTB order
                            GBNetworkRequest orderRequest = new GBNetworkRequest();

                            orderRequest.setBaseUrl(GBEndpointConfig.getsTTBOrderRequestURL());

                            // Builds the form-encoded body from getPostDataForTTBRequest. That
                            // method catches its own exceptions, so the JSONException and
                            // IOException handlers below cover body encoding and request setup.
                            String postData = orderRequest.getPOSTQuery(getPostDataForTTBRequest(getActivity().getApplicationContext(), productState, isRewardsApplicable, pointsToRedeem));

                            orderRequest.setPostData(postData);
                            orderRequest.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
                            orderRequest.setType(GBHttpClient.GBRequestType.POST);
                            // The order request allows 30000 ms, which is 30 seconds, before it
                            // can report REQUEST_TIMOUT.
                            orderRequest.setRequestTimeout(30000);

                            // show progresbar
                            showProgress(true);

                            NetworkService.getDownloader().executeRequest(orderRequest, new IDownloadCompletedListener() {

                                @Override
                                public void onDownloaded(GBDownloaderStatusCodes downloaderStatusCode, Object data) {

                                    JSONObject orderAddResp = null;

                                    showProgress(false);

                                    // The order response is read as raw text and classified by
                                    // substring, before any JSON parsing.
                                    String response = (String) data;

                                    // A body containing "move_to_history" counts as success. The
                                    // cross-sell screen opens first, and its first-purchase flag
                                    // is true only if the body contains the exact text
                                    // "\"isFirstPurchaseTTB\":true".
                                    if (response != null && response.contains("move_to_history")) {
                                        openCrossSellAfterTTB(productState, pointsToRedeem, response.contains("\"isFirstPurchaseTTB\":true"));
                                        try {
                                            // If the body does not parse as JSON, the status
                                            // analytics are skipped, but the points refresh and
                                            // the events below still run.
                                            orderAddResp = new JSONObject(response);
                                            sendTTBSuccessGAEvent("success", orderAddResp, custom_ga_data, productState, finalPrice);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        GlobalDataFetcher.getUserRewardsPoints();
                                        // Sticky events stay on the bus, so closet, home and
                                        // assistant subscribers that register later still receive
                                        // the completed purchase.
                                        EventBus.getDefault().postSticky(new EventBusEvents.TTBTransactionCompleted(true, productState));
                                        EventBus.getDefault().postSticky(new EventBusEvents.UpdateHomeAfterTTBTransactionCompleted(true, productState));
                                        EventBus.getDefault().postSticky(new EventBusEvents.UpdateClosetAssistant(true, "ttb"));

                                        // Hidden after success, so re-enabling it below does not
                                        // make it reappear.
                                        confirmButton.setVisibility(View.GONE);

                                    } else {

                                        // A declined card is checked before the timeout status. In
                                        // that case orderAddResp is still null, so the failure
                                        // analytics carry no purchase data.
                                        if (response != null && response.contains("cc-declined")) {

                                            sendTTBSuccessGAEvent("failure", orderAddResp, custom_ga_data, productState, finalPrice);

                                            // fetch the account details to tell the user which payment method was declined
                                            UserAccountInfo userAccountInfo = new UserAccountInfo();

                                            // The listener shows the declined-payment dialog once
                                            // the account info arrives. The spinner stays up until
                                            // then.
                                            UserAccountInfo.IUserAccountInfoListener userAccInfoListener = new UserAccountInfoListener();

                                            userAccountInfo.addListener(getClass(), userAccInfoListener);

                                            // show progresbar
                                            showProgress(true);

                                            userAccountInfo.getUserAccountInfo();

                                        } else if (downloaderStatusCode == GBDownloaderStatusCodes.REQUEST_TIMOUT) {

                                            // A timeout gets its own title and message. The
                                            // dialog's button handler recognises that message and
                                            // removes this fragment.
                                            sendTTBSuccessGAEvent("failure", orderAddResp, custom_ga_data, productState, finalPrice);

                                            showTTBStatusDialog(false, productState, getResources().getString(R.string.timout_error_dialog_error_title),
                                                    getResources().getString(R.string.purchase_timout_error_message), getResources().getString(R.string.ttb_thankyou_dialog_button_error_message));

                                        } else {

                                            // failed
                                            sendTTBSuccessGAEvent("failure", orderAddResp, custom_ga_data, productState, finalPrice);
                                            showTTBStatusDialog(false, productState, getResources().getString(R.string.ttb_thankyou_dialog_error_title), getResources().getString(R.string.ttb_thankyou_dialog_error_message),
                                                    getResources().getString(R.string.ttb_thankyou_dialog_button_error_message));
                                        }
                                    }

                                    // Re-enabled on every order outcome so the user can retry. On
                                    // success the button is already hidden.
                                    confirmButton.setEnabled(true);
                                    confirmButton.setClickable(true);
                                }

                            }, null);

                        } catch (JSONException e) {
                            LOG.debug("ClosetFragment >> onClick()for buy button JSON exception");
                            e.printStackTrace();
                        } catch (IOException e) {
                            LOG.debug("ClosetFragment >> onClick()for buy button IO exception");
                            e.printStackTrace();
                        }

                    } else {
                        // Product not present in Closet at-Home
                        showTTBStatusDialog(false, productState, getResources().getString(R.string.ttb_thankyou_dialog_error_title), getResources().getString(R.string.ttb_product_not_found),
                                getResources().getString(R.string.ttb_thankyou_dialog_button_error_message));

                        // Re-enabled after the not-in-closet dialog is shown so the user can try
                        // again.
                        confirmButton.setEnabled(true);
                        confirmButton.setClickable(true);

                    }
                }
            }, SkusInCloset.class);

        }

    }

    /**
     * Reports the order outcome to analytics. With a parsed response, it builds a one-item
     * purchase from the response's orderId and the quote total, sends it with the numeric final
     * price, then records the order id on the state and sends the TTB_BUY event. Without a
     * response, it sends the outcome with no purchase data.
     */
    private void sendTTBSuccessGAEvent(String status, JSONObject orderAddResp, String custom_ga_data, ClosetResponseData.ClosetProductState productState, String finalPrice) {

        GBEventPurchase purchase = new GBEventPurchase();

        // Only the success path passes a response, so the purchase and TTB_BUY events are sent
        // only for completed orders.
        if (orderAddResp != null) {

            try {

                ArrayList<PurchaseProduct> productList = new ArrayList<PurchaseProduct>();
                // JSONObject.getLong throws when "orderId" is missing. The catch below then drops
                // the whole block, including the TTB_BUY event.
                purchase.setTransId(orderAddResp.getLong("orderId") + "");
                purchase.setAmount(productState.getTtbQuote().getTotal() + "");

                PurchaseProduct product = new PurchaseProduct();

                product.setBrand(productState.getProductInfo().getBrand());
                product.setCategory("TTB");
                product.setName(productState.getProductInfo().getTitle());
                product.setPrice(productState.getTtbQuote().getTotal());
                product.setQty(1);
                product.setSku(productState.getSku());

                productList.add(product);

                purchase.setProductList(productList);

                // Strips the dollar sign so the value is numeric text. For example, "$32.50"
                // becomes "32.50".
                finalPrice = finalPrice.replace("$", "");

                GBGoogleAnalytics.pushCustomEventWithValueData("TTB Thank you", "TTB Thank you", "SysTTBStatus", custom_ga_data + ", status = " + status, purchase, finalPrice);

                // The order id must be stored on the state before pushTTBGBEvent, which reads it
                // back for TTB_BUY.
                productState.setOrder_id(orderAddResp.getLong("orderId"));
                pushTTBGBEvent(GBEventTypes.TTB_BUY, productState);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            GBGoogleAnalytics.pushCustomEventWithValueData("TTB Thank you", "TTB Thank you", "SysTTBStatus", custom_ga_data + ", status = " + status, null, String.valueOf(finalPrice));
        }

    }

    /**
     * Builds the price record for a purchase event and hands it to the hosting activity, which
     * must be a GBActivity. It does nothing when the state or its quote is null.
     */
    private void pushTTBGBEvent(GBEventTypes eventType, ClosetResponseData.ClosetProductState productState) {

        if (productState == null) {
            return;
        }

        String skuString = productState.getSku();
        // Stays 0 for any event type other than TTB_BUY.
        long order_id = 0;
        TTBQuote TTBQuote = productState.getTtbQuote();

        if (TTBQuote == null) {
            return;
        }

        if (eventType == GBEventTypes.TTB_BUY) {
            order_id = productState.getOrder_id();
        }

        // Missing prices default to "0", and a missing user discount defaults to "-1". An empty
        // string counts as missing, just like null.
        String priceString = GBUtils.getDefaultStringIfNullOrEmpty(TTBQuote.getTotal(), "0");
        String retailPriceString = GBUtils.getDefaultStringIfNullOrEmpty(TTBQuote.getRetailPrice(), "0");
        String memberPriceString = GBUtils.getDefaultStringIfNullOrEmpty(TTBQuote.getMemberPrice(), "0");
        String discountString = GBUtils.getDefaultStringIfNullOrEmpty(TTBQuote.getUserDiscount(), "-1");

        // instantiate a PriceTTBSkuInfo
        PriceTTBSkuInfo price = new PriceTTBSkuInfo(order_id, skuString, priceString, retailPriceString, memberPriceString, discountString, null, "Closet At Home",
                NordatixConfig.userConfig.getUuid());

        ((GBActivity) getActivity()).pushTTBGBEvent(eventType, price, mEventInformation);
    }

    /**
     * Shows a modal result dialog whose button action depends on the button and message text. The
     * timeout message removes this fragment and posts the completion events. The not-found message
     * posts the events. The card and PayPal buttons open billing. Any other button text posts the
     * events. The dialog is dismissed in every case.
     */
    public void showTTBStatusDialog(final boolean isTransactionSucceeded, final ClosetResponseData.ClosetProductState productState, String headerText, final String mssgText, final String buttonText) {

        LOG.debug("ClosetFragment >> inside showTTBStatusDialog()");

        final Dialog dialog = new Dialog(getActivity());

        // Hiding header bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Typeface headerFont = null;
        Typeface messageFont = null;
        Typeface buttonFont = null;

        dialog.setContentView(R.layout.custom_alert_view_layout);

        // The dialog cannot be dismissed by back or by an outside tap, so the user can only leave
        // it through the button handler.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // All three text elements use the same semibold typeface.
        headerFont = CustomFonts.proximaNovaSemiBold(mContext);
        messageFont = buttonFont = CustomFonts.proximaNovaSemiBold(mContext);

        TextView headerTextView = dialog.findViewById(R.id.dialgue_header);
        headerTextView.setTypeface(headerFont);

        TextView messegeTextView = dialog.findViewById(R.id.dialogue_mssg_text);
        messegeTextView.setTypeface(messageFont);

        final Button okButton = dialog.findViewById(R.id.dialogue_ok_button);
        okButton.setTypeface(buttonFont);

        headerTextView.setText(headerText);
        messegeTextView.setText(mssgText);

        okButton.setText(buttonText);

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                LOG.debug("ClosetFragment >> inside showTTBStatusDialog() onClick()");

                // Actions are chosen by comparing the displayed strings with resource strings, so
                // changing those resources changes which branch runs.
                if (buttonText.equals(getActivity().getResources().getString(R.string.DIALOGMESSAGE))) {

                    if (mssgText.equals(getActivity().getResources().getString(R.string.purchase_timout_error_message))) {
                        // Looks the fragment up by the tag "TTBViewWithRewardsFragment" and
                        // removes it only if that tag resolves to this class.
                        Fragment confirmFragment = getFragmentManager().findFragmentByTag("TTBViewWithRewardsFragment");
                        if (confirmFragment instanceof TTBViewWithRewardsFragment) {
                            getFragmentManager().beginTransaction().remove(confirmFragment).commit();
                        }

                        // isTransactionSucceeded is false for every dialog this class shows, so
                        // subscribers receive a failed transaction.
                        EventBus.getDefault().postSticky(new EventBusEvents.TTBTransactionCompleted(isTransactionSucceeded, productState));
                        EventBus.getDefault().postSticky(new EventBusEvents.UpdateHomeAfterTTBTransactionCompleted(isTransactionSucceeded, productState));
                        EventBus.getDefault().postSticky(new EventBusEvents.UpdateClosetAssistant(isTransactionSucceeded, "ttb"));

                    } else if (mssgText.equals(getActivity().getResources().getString(R.string.ttb_product_not_found))) {
                        EventBus.getDefault().postSticky(new EventBusEvents.TTBTransactionCompleted(isTransactionSucceeded, productState));
                        EventBus.getDefault().postSticky(new EventBusEvents.UpdateHomeAfterTTBTransactionCompleted(isTransactionSucceeded, productState));
                        EventBus.getDefault().postSticky(new EventBusEvents.UpdateClosetAssistant(isTransactionSucceeded, "ttb"));

                    }
                } else if (buttonText.equals(getResources().getString(R.string.ttb_error_dialog_button_message_for_cc_declined)) || buttonText.equals(getResources().getString(R.string.ttb_error_dialog_button_message_for_paypal_payment))) {

                    // The null check covers a tap that arrives after the fragment has been
                    // detached.
                    if (getActivity() != null) {
                        // open the billing and shipping view.
                        ((GBActivity) getActivity()).onBillingClick();
                    }

                } else {
                    EventBus.getDefault().postSticky(new EventBusEvents.TTBTransactionCompleted(isTransactionSucceeded, productState));
                    EventBus.getDefault().postSticky(new EventBusEvents.UpdateHomeAfterTTBTransactionCompleted(isTransactionSucceeded, productState));
                    EventBus.getDefault().postSticky(new EventBusEvents.UpdateClosetAssistant(isTransactionSucceeded, "ttb"));
                }
                // Dismissed after whichever branch ran, including when DIALOGMESSAGE matches but
                // neither known message does.
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Builds the order form fields: uuid, sku, orderType "ttb", the quote total as price,
     * pointsToRedeem ("0" unless a reward applies), a UTC orderDate, the quote id and signature,
     * userDiscount (default "0"), and priceChangeUnit when present. Any exception is caught and
     * the map is returned as built so far. For example, a null quote stops it after uuid, sku and
     * orderType.
     */
    public HashMap<String, String> getPostDataForTTBRequest(Context context, ClosetResponseData.ClosetProductState productState, boolean isRewardsApplicable, int pointsToRedeem) throws JSONException {

        LOG.debug("ClosetFragment  >>  getPostDataForTTBRequest() creating TTB request for user with uuid" + Preference.getInstance(context).getUserUUID());
        LOG.debug("ClosetFragment  >>  getPostDataForTTBRequest() creating TTB request for product " + productState.toString());

        HashMap<String, String> paramsMap = new HashMap<String, String>();

        // Populate the request parameters

        try {
            paramsMap.put("uuid", Preference.getInstance(context).getUserUUID());

            paramsMap.put("sku", productState.getSku());

            paramsMap.put("orderType", "ttb");

            paramsMap.put("price", productState.getTtbQuote().getTotal());

            // The points are sent only when a reward is marked applicable. Otherwise 0 is sent,
            // whatever mPointsToRedeem held.
            if (isRewardsApplicable) {
                paramsMap.put("pointsToRedeem", String.valueOf(pointsToRedeem));
            } else {
                paramsMap.put("pointsToRedeem", "0");
            }

            paramsMap.put("orderDate", getCurrentDate());

            paramsMap.put("priceQuoteId", productState.getTtbQuote().getQuoteId());

            paramsMap.put("priceSignature", productState.getTtbQuote().getSignature());

            if (productState.getTtbQuote().getUserDiscount() != null) {
                paramsMap.put("userDiscount", productState.getTtbQuote().getUserDiscount());
            } else {
                paramsMap.put("userDiscount", "0");
            }

            // The key is left out entirely when the quote has no price change unit.
            if (productState.getTtbQuote().getPriceChangeUnit() != null) {
                paramsMap.put("priceChangeUnit", productState.getTtbQuote().getPriceChangeUnit());
            }

        } catch (Exception e) {
            e.printStackTrace();
            LOG.debug("GBHttpClient >> getPostDataForTTBRequest() exception in generating post data!!");
        }

        return paramsMap;

    }

    public String getCurrentDate() {

        TimeZone tz = TimeZone.getTimeZone("UTC");
        // In UTC the pattern yields text such as "...T10:15:30.123+0000,", with a trailing comma
        // added by the pattern. Splitting on "+" keeps "...T10:15:30.123", and appending "Z" gives
        // "...T10:15:30.123Z".
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ,", Locale.US);
        df.setTimeZone(tz);

        // calculate the current date for timezone
        String currentDate = df.format(new Date());

        // drop the "+0000" offset and mark the time as UTC
        String[] dateComponents = currentDate.split("\\+");

        // The comma after the offset is dropped together with it, because only the first piece of
        // the split is kept.
        currentDate = dateComponents[0] + "Z";

        LOG.debug("ClosetFragment >> getCurrentDate() date is " + currentDate);

        return currentDate;
    }

    /**
     * Replaces this fragment with the cross-sell screen in R.id.container. It forwards the SKU,
     * the first-purchase flag, product type, image, referral data and the price after the redeemed
     * reward.
     */
    public void openCrossSellAfterTTB(ClosetResponseData.ClosetProductState productState, int pointsRedeemed, boolean isFirstTTBPurchase) {

        TTBCrossSellingFragment ttbCrossSellingFragment = new TTBCrossSellingFragment();
        final Bundle args = new Bundle();
        int amountDeducted = 0;
        args.putString("sku", productState.getSku());
        args.putBoolean("isFirstTTBPurchase", isFirstTTBPurchase);

        // The recognised points amounts are 2500, 4500 and 6000, which take off $5, $10 and $15.
        // Any other amount, including 0, takes off nothing.
        if (pointsRedeemed == 2500) {
            amountDeducted = 5;
        } else if (pointsRedeemed == 4500) {
            amountDeducted = 10;
        } else if (pointsRedeemed == 6000) {
            amountDeducted = 15;
        }

        // The total must parse as a float. For example, a total of "40" with 4500 points gives
        // 40.0 - 10 = 30.0, which is passed on as "30.0".
        args.putString("price", "" + (Float.parseFloat(productState.getTtbQuote().getTotal()) - amountDeducted));
        args.putString("productType", productState.getProductInfo().getProductType());
        args.putString("imageUrl", productState.getProductInfo().getImageUrl(1, "FULL"));
        args.putString("referral_id", referralId);
        args.putString("product_handle", productHandle);
        ttbCrossSellingFragment.setArguments(args);

        ((GBActivity) getActivity()).removeFragment(this, getFragmentManager());

        ((GBActivity) getActivity()).addFragment(R.id.container, getFragmentManager(), ttbCrossSellingFragment, "TTBCrossSellingFragment");
    }

    /**
     * Receives the account info requested after a card decline and builds the payment-specific
     * error dialog from it.
     */
    public class UserAccountInfoListener implements UserAccountInfo.IUserAccountInfoListener {

        @Override
        public void onFetchedUserAccountInfo(GBDownloaderStatusCodes downloaderStatusCode, UserAccountInfo userAccountInfo) {

            // Skips all work, including hiding the spinner, when the fragment is no longer
            // attached, so no resources or dialogs are used after it leaves.
            if (isAdded() && !isDetached() && !isRemoving()) {

                showProgress(false);

                // A failed fetch, or missing subscription, card info or card type, hides the
                // spinner but shows no dialog.
                if (downloaderStatusCode == GBDownloaderStatusCodes.SUCCESS && userAccountInfo.getUserSubscriptionInfo() != null) {
                    if (userAccountInfo.getUserSubscriptionInfo().getCreditCardInfo() != null) {

                        String cardType = userAccountInfo.getUserSubscriptionInfo().getCreditCardInfo().getCardType();

                        if (cardType != null) {
                            String errorDialogMessage = null;
                            String dialogButtonText = null;
                            // A card type equal to the PayPal string gets the PayPal message. Any
                            // other type gets the card message with its last four digits filled
                            // in.
                            if (cardType.equals(getActivity().getResources().getString(R.string.payment_method_paypal))) {
                                errorDialogMessage = getResources().getString(R.string.ttb_error_dialog_message_for_paypal_payment);
                                dialogButtonText = getActivity().getResources().getString(R.string.ttb_error_dialog_button_message_for_paypal_payment);
                            } else {
                                String cardLast4digits = userAccountInfo.getUserSubscriptionInfo().getCreditCardInfo().getLast4Digits();
                                errorDialogMessage = getResources().getString(R.string.ttb_error_dialog_message_for_cc_declined, cardLast4digits);
                                dialogButtonText = getActivity().getResources().getString(R.string.ttb_error_dialog_button_message_for_cc_declined);
                            }

                            // The button texts chosen here are the ones showTTBStatusDialog
                            // matches to open the billing screen.
                            showTTBStatusDialog(false, mProductState, getResources().getString(R.string.ttb_thankyou_dialog_error_title), errorDialogMessage, dialogButtonText);
                        }
                    }
                }
            }
        }
    }
}
