/*
 * Shows the user's loyalty rewards screen. On creation it inflates the layout and shows only a
 * progress bar, and on each start it requests the user's redemption quote over the network. When
 * the reply arrives and the fragment is still attached, message lists from the response become
 * centered text rows in three tables, and each quote sets the enabled or disabled image for the
 * five, ten or fifteen reward tile. Button taps log an analytics event and are passed to the host
 * activity through IOnRewardsSectionsEventsListener, which onAttach requires the host to
 * implement. onDestroy drops the tile images.
 */
package com.garmevel.gbcloset.loyalty.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.utils.CustomFonts;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.loyalty.objects.LoyaltyResponse;
import com.garmevel.gbcloset.loyalty.objects.RewardDetails;
import com.garmevel.gbcloset.loyalty.objects.RewardsQuantities;

import java.util.ArrayList;

import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * View references are set in onCreateView and then used by the download callback started in
 * onStart, so that callback relies on onCreateView having run first.
 */
public class LoyaltyRewardsFragment extends GBFragment {
    private GBLogger LOG = new GBLogger(LoyaltyRewardsFragment.class);
    /**
     * Tables rebuilt from the quote message: mAlmostThereView from heading1, mNeedPointsView from
     * heading2 and mBottomNoteview from description. All three are made visible only once a
     * message is present.
     */
    private TableLayout mAlmostThereView, mBottomNoteview, mNeedPointsView;
    /**
     * Reward tiles whose image and enabled state follow the matching quote's isEnabled flag. A
     * tile with no matching quote keeps whatever the layout gives it.
     */
    private ImageView mDollarFiveImageView, mDollarTenImageView, mDollarFifteenImageView;
    private Button mAtHomePurchaseButton, mItemUpgradeButton, mPFHPurchaseButton;
    /**
     * Shown only when the download reports a status other than SUCCESS.
     */
    private RelativeLayout mNoDataFoundLayout;
    private ProgressBar mProgressBar;
    /**
     * Set to true when any quote is enabled. Nothing in this fragment sets it back to false, so
     * once it turns true it stays true for the life of the instance.
     */
    private boolean mIsRewardsAvailable = false;
    /**
     * Loaded once in onCreateView and shared by every row created later.
     */
    private Typeface proximaNovaBold, proximaNovaSemiBold, proximaNovaRegular;
    /**
     * Hidden while loading and swapped with mProgressBar once a download succeeds.
     */
    private ScrollView mScrollView;

    /**
     * Runs before onCreateView and onStart, so mCallback is set before any button listener can
     * fire. A host that does not implement the listener fails here, with a ClassCastException
     * naming the host, instead of failing later on a click.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallback = (IOnRewardsSectionsEventsListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement LoyaltyRewardsFragment.IOnRewardsSectionsEventsListener");
        }
    }

    // Container Activity must implement this interface
    interface IOnRewardsSectionsEventsListener {
        /**
         * Called by both the at-home button and the PFH button.
         */
        public void onAtHomeButtonClickedFromRewards();

        /**
         * Called by the item upgrade button.
         */
        public void onItemUpgradeButtonClickedFromRewards();
    }

    /**
     * Set in onAttach. Each click listener checks it for null before use.
     */
    private LoyaltyRewardsFragment.IOnRewardsSectionsEventsListener mCallback;

    /**
     * Returns a new instance of this fragment.
     */
    public static LoyaltyRewardsFragment newInstance(Context context, int sectionNumber) {
        return new LoyaltyRewardsFragment();
    }

    /**
     * Finds every view that the download callback later touches, then puts the screen in its
     * loading state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.debug("LoyaltyRewardsFragment >> onCreateView() called");

        // inflate the view and get views
        final View rootView = inflater.inflate(R.layout.loyalty_rewards_fragment, container, false);
        mProgressBar = rootView.findViewById(R.id.rewards_progress_bar);
        mScrollView = rootView.findViewById(R.id.rewards_scroll_view);
        mDollarFiveImageView = rootView.findViewById(R.id.dollar_five_images);
        mDollarTenImageView = rootView.findViewById(R.id.dollar_ten_images);
        mDollarFifteenImageView = rootView.findViewById(R.id.dollar_fifteen_images);
        mAtHomePurchaseButton = rootView.findViewById(R.id.at_home_purchase_button);
        mItemUpgradeButton = rootView.findViewById(R.id.slot_purchase_button);
        mPFHPurchaseButton = rootView.findViewById(R.id.pfh_button);
        mNoDataFoundLayout = rootView.findViewById(R.id.no_data_found_layout);
        mAlmostThereView = rootView.findViewById(R.id.almost_there_view);
        mNeedPointsView = rootView.findViewById(R.id.you_need_more_rewards_view);
        mBottomNoteview = rootView.findViewById(R.id.only_one_reward_view);
        proximaNovaSemiBold = CustomFonts.proximaNovaSemiBold(getActivity());
        proximaNovaBold = CustomFonts.proximaNovaSemiBold(getActivity());
        proximaNovaRegular = CustomFonts.proximaNovaRegular(getActivity());
        // Loading state: scroll content gone, progress bar visible. onStart's callback reverses
        // this on success or shows mNoDataFoundLayout on failure.
        mScrollView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        // The PFH button is made visible only when the user's tags contain PFHActive. Otherwise it
        // keeps the visibility set in the layout, and nothing here hides it again.
        if (GBAppConfig.getUserTags().contains("PFHActive")) {
            mPFHPurchaseButton.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * Requests the quote again on every start, so returning to the fragment reloads the data and
     * rebuilds the tables.
     */
    @Override
    public void onStart() {
        super.onStart();
        // When offline, only a toast is shown. The progress bar from onCreateView stays visible,
        // and no request is made until the next onStart.
        if (!NetworkService.getConnectivityInfo().isConnected(getActivity())) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.no_network_msg), Toast.LENGTH_SHORT).show();
        } else {
            // LoyaltyResponse.class tells the downloader what type to deliver as resultObj. The
            // result is still type-checked below before use.
            NetworkService.getDownloader().executeRequest(buildRedemptionQuoteURL(), new IDownloadCompletedListener() {
                @Override
                public void onDownloaded(final GBDownloaderStatusCodes statusCode, final Object resultObj) {
                    // The reply can arrive after the fragment was detached or while it is being
                    // removed. Then getActivity and getResources may no longer be usable, so the
                    // whole reply is dropped without touching any view.
                    if (isAdded() && !isDetached() && !isRemoving()) {
                        if (statusCode == GBDownloaderStatusCodes.SUCCESS) {
                            // Switches from loading to content as soon as the status is SUCCESS,
                            // before the body is checked. A body that is not a LoyaltyResponse
                            // therefore leaves a visible but unfilled scroll view with no
                            // listeners attached.
                            mProgressBar.setVisibility(View.GONE);
                            mScrollView.setVisibility(View.VISIBLE);
                            if (resultObj instanceof LoyaltyResponse) {
                                final LoyaltyResponse loyaltyResponse = (LoyaltyResponse) resultObj;
                                // status 0 is full success, 7 is a partial result
                                if (loyaltyResponse != null
                                        && (loyaltyResponse.getStatus().getStatusCode() == 0 || loyaltyResponse.getStatus()
                                                .getStatusCode() == 7)) {
                                    // Partial results are still rendered, with a toast telling the
                                    // user the data is incomplete.
                                    if (loyaltyResponse.getStatus().getStatusCode() == 7) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.failed_to_fetch_complete_data),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    RewardDetails rewardDetails = loyaltyResponse.getRewardDetails();
                                    // Without reward details or a quote, the tables and tiles keep
                                    // their previous state, but the at-home listener below is
                                    // still attached.
                                    if (rewardDetails != null && rewardDetails.getQuote() != null) {
                                        if (rewardDetails.getQuote().getMessage() != null) {
                                            // Read once and reused for the letter-spacing check on
                                            // every row built below.
                                            final int currentAPIVersion = android.os.Build.VERSION.SDK_INT;
                                            // All three tables are shown whenever a message
                                            // exists, even if one of its lists is null or empty
                                            // and that table gets no new rows.
                                            mBottomNoteview.setVisibility(View.VISIBLE);
                                            mNeedPointsView.setVisibility(View.VISIBLE);
                                            mAlmostThereView.setVisibility(View.VISIBLE);
                                            // Each table is cleared before its rows are rebuilt,
                                            // so repeated loads from onStart do not stack
                                            // duplicate rows when a non-empty list arrives.
                                            if (rewardDetails.getQuote().getMessage().getHeading1() != null
                                                    && rewardDetails.getQuote().getMessage().getHeading1().size() > 0) {
                                                // index advances only for non-null entries, so rows
                                                // stay contiguous. For example, heading1 of ["A",
                                                // null, "B"] gives rows at positions 0 and 1.
                                                int index = 0;
                                                mAlmostThereView.removeAllViews();
                                                for (String heading1StrValue : rewardDetails.getQuote().getMessage().getHeading1()) {
                                                    if (heading1StrValue != null) {
                                                        // One TableRow per string, stretched to the table's
                                                        // width, holding a single centered TextView at
                                                        // position 0.
                                                        final TableRow tableRow = new TableRow(getActivity());
                                                        final TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                                                                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                                                        tableRow.setLayoutParams(layoutParams);
                                                        tableRow.setGravity(Gravity.CENTER);
                                                        final TextView tv = new TextView(getActivity());
                                                        tv.setText(heading1StrValue);
                                                        final TableRow.LayoutParams textViewLayoutParams = new TableRow.LayoutParams(
                                                                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                                                        tv.setLayoutParams(textViewLayoutParams);
                                                        tv.setGravity(Gravity.CENTER);
                                                        tv.setTextColor(getResources().getColor(R.color.black));
                                                        tv.setTypeface(proximaNovaBold);
                                                        // getDimension already returns pixels converted from
                                                        // the resource's unit, so the size is applied as
                                                        // COMPLEX_UNIT_PX to avoid scaling it a second time.
                                                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                                                getResources().getDimension(R.dimen.almost_there_text_size));
                                                        // setLetterSpacing exists only from API 21, so older
                                                        // devices keep the default spacing. The 0.1f value
                                                        // is measured in ems.
                                                        if (currentAPIVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                                            tv.setLetterSpacing(0.1f);
                                                        }
                                                        tableRow.addView(tv, 0);
                                                        mAlmostThereView.addView(tableRow, index);
                                                        ++index;
                                                    }
                                                }
                                            }
                                            // Builds rows the same way as heading1, but the text
                                            // is uppercased with the default locale and set in the
                                            // regular typeface.
                                            if (rewardDetails.getQuote().getMessage().getHeading2() != null
                                                    && rewardDetails.getQuote().getMessage().getHeading2().size() > 0) {
                                                int index = 0;
                                                mNeedPointsView.removeAllViews();
                                                for (String heading2StrValue : rewardDetails.getQuote().getMessage().getHeading2()) {
                                                    if (heading2StrValue != null) {
                                                        final TableRow tableRow = new TableRow(getActivity());
                                                        final TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                                                                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                                                        tableRow.setLayoutParams(layoutParams);
                                                        tableRow.setGravity(Gravity.CENTER);
                                                        final TextView tv = new TextView(getActivity());
                                                        tv.setText(heading2StrValue.toUpperCase());
                                                        final TableRow.LayoutParams textViewLayoutParams = new TableRow.LayoutParams(
                                                                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                                                        tv.setLayoutParams(textViewLayoutParams);
                                                        tv.setGravity(Gravity.CENTER);
                                                        tv.setTextColor(getResources().getColor(R.color.black));
                                                        tv.setTypeface(proximaNovaRegular);
                                                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                                                getResources().getDimension(R.dimen.almost_there_text_size));
                                                        if (currentAPIVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                                            tv.setLetterSpacing(0.1f);
                                                        }
                                                        tableRow.addView(tv, 0);
                                                        mNeedPointsView.addView(tableRow, index);
                                                        ++index;
                                                    }
                                                }
                                            }
                                            // Builds rows the same way again, but in the grey
                                            // colour and with the use_rewards_for_text_size
                                            // dimension.
                                            if (rewardDetails.getQuote().getMessage().getDescription() != null
                                                    && rewardDetails.getQuote().getMessage().getDescription().size() > 0) {
                                                int index = 0;
                                                mBottomNoteview.removeAllViews();
                                                for (String infoStrValue : rewardDetails.getQuote().getMessage().getDescription()) {
                                                    if (infoStrValue != null) {
                                                        final TableRow tableRow = new TableRow(getActivity());
                                                        final TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                                                                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                                                        tableRow.setLayoutParams(layoutParams);
                                                        tableRow.setGravity(Gravity.CENTER);
                                                        final TextView tv = new TextView(getActivity());
                                                        tv.setText(infoStrValue);
                                                        final TableRow.LayoutParams textViewLayoutParams = new TableRow.LayoutParams(
                                                                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                                                        tv.setLayoutParams(textViewLayoutParams);
                                                        tv.setGravity(Gravity.CENTER);
                                                        tv.setTextColor(getResources().getColor(R.color.how_grey));
                                                        tv.setTypeface(proximaNovaBold);
                                                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                                                getResources().getDimension(R.dimen.use_rewards_for_text_size));
                                                        if (currentAPIVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                                            tv.setLetterSpacing(0.1f);
                                                        }
                                                        tableRow.addView(tv, 0);
                                                        mBottomNoteview.addView(tableRow, index);
                                                        ++index;
                                                    }
                                                }
                                            }
                                        }
                                        // Each quote is checked against all three reward
                                        // quantities on its own. A quote matching none is ignored,
                                        // and a later quote for the same quantity overwrites an
                                        // earlier one's image and enabled state.
                                        ArrayList<RewardDetails.RedemptionQuote.Quote> quotes = rewardDetails.getQuote().getQuotes();
                                        if (quotes != null && quotes.size() > 0) {
                                            for (RewardDetails.RedemptionQuote.Quote quote : quotes) {
                                                // An enabled quote shows the enabled drawable and
                                                // lets the tile take input. A disabled quote shows
                                                // the disabled drawable and calls setEnabled(false).
                                                if (quote.getRewardQuantity() == RewardsQuantities.REWARDS_QUANTITY_FIVE) {
                                                    if (quote.isEnabled()) {
                                                        mIsRewardsAvailable = true;
                                                        mDollarFiveImageView.setImageDrawable(getResources().getDrawable(
                                                                R.drawable.ic_dollar_five_enabled));
                                                        mDollarFiveImageView.setEnabled(true);
                                                    } else {
                                                        mDollarFiveImageView.setImageDrawable(getResources().getDrawable(
                                                                R.drawable.ic_dollar_five_disabled));
                                                        mDollarFiveImageView.setEnabled(false);
                                                    }
                                                }
                                                if (quote.getRewardQuantity() == RewardsQuantities.REWARDS_QUANTITY_TEN) {
                                                    if (quote.isEnabled()) {
                                                        mIsRewardsAvailable = true;
                                                        mDollarTenImageView.setEnabled(true);
                                                        mDollarTenImageView.setImageDrawable(getResources().getDrawable(
                                                                R.drawable.ic_dollar_ten_enabled));
                                                    } else {
                                                        mDollarTenImageView.setImageDrawable(getResources().getDrawable(
                                                                R.drawable.ic_dollar_ten_disabled));
                                                        mDollarTenImageView.setEnabled(false);
                                                    }
                                                }
                                                if (quote.getRewardQuantity() == RewardsQuantities.REWARDS_QUANTITY_FIFTEEN) {
                                                    if (quote.isEnabled()) {
                                                        mIsRewardsAvailable = true;
                                                        mDollarFifteenImageView.setEnabled(true);
                                                        mDollarFifteenImageView.setImageDrawable(getResources().getDrawable(
                                                                R.drawable.ic_dollar_fifteen_enabled));
                                                    } else {
                                                        mDollarFifteenImageView.setEnabled(false);
                                                        mDollarFifteenImageView.setImageDrawable(getResources().getDrawable(
                                                                R.drawable.ic_dollar_fifteen_disabled));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Attached only when the status is 0 or 7. The item upgrade
                                    // and PFH listeners below are attached for any
                                    // LoyaltyResponse, whatever its status.
                                    mAtHomePurchaseButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(final View v) {
                                            // If mCallback is null the tap does nothing, and no
                                            // analytics event is sent either.
                                            if (mCallback != null) {
                                                // The event's last argument joins the user UUID with
                                                // a readable label for the tapped action.
                                                GBGoogleAnalytics.pushCustomEvent("My Points : Rewards Section",
                                                        "My Points : Rewards Section", "TapAtHomePurchase", GBAppConfig.getUUID()
                                                                + ",At-Home Purchase");
                                                mCallback.onAtHomeButtonClickedFromRewards();
                                            }
                                        }
                                    });
                                }
                                // Attached even when the response status is neither 0 nor 7, so
                                // this button works as soon as any LoyaltyResponse has arrived.
                                mItemUpgradeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        LOG.debug("Clicked on item upgrade button.");
                                        if (mCallback != null) {
                                            GBGoogleAnalytics.pushCustomEvent("My Points : Rewards Section",
                                                    "My Points : Rewards Section", "TapItemUpgradePurchase",
                                                    GBAppConfig.getUUID() + ", Slot Purchase");
                                            mCallback.onItemUpgradeButtonClickedFromRewards();
                                        }
                                    }
                                });
                                // Attached on every LoyaltyResponse, whether or not the button was
                                // made visible in onCreateView.
                                mPFHPurchaseButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        if (mCallback != null) {
                                            GBGoogleAnalytics.pushCustomEvent("My Points : Rewards Section",
                                                    "My Points : Rewards Section", "TapPFHPurchase", GBAppConfig.getUUID() + ", PFH Purchase");
                                            // PFH taps log their own event but go to the same
                                            // at-home callback as the at-home button.
                                            mCallback.onAtHomeButtonClickedFromRewards();
                                        }
                                    }
                                });
                            }
                        } else {
                            // Any status other than SUCCESS replaces the loading state with the
                            // no-data layout. No retry is made until the next onStart.
                            mProgressBar.setVisibility(View.GONE);
                            mScrollView.setVisibility(View.GONE);
                            mNoDataFoundLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, LoyaltyResponse.class);
        }
    }

    /**
     * Method to build Request for fetching Reward quotation.
     * @return the redemption quote request for the current user
     */
    public GBNetworkRequest buildRedemptionQuoteURL() {
        // Fills the {uuid} placeholder in the configured endpoint with the user's UUID.
        // String.replace throws NullPointerException if getUUID returns null.
        GBNetworkRequest request = new GBNetworkRequest(GBEndpointConfig.getRedemptionQuoteURL().replace("{uuid}",
                GBAppConfig.getUUID()));
        // Adds includeSections=redemptionQuote as a query parameter on the request.
        request.addParameter("includeSections", "redemptionQuote");
        // Logs the fully encoded URL, query parameters included, which helps when checking what
        // was sent.
        LOG.debug("LoyaltyRewardsFragment >> buildRedemptionQuoteURL() redemption quote url is "
                + request.getEncodedUrlWithQueryParameters());
        return request;
    }

    /**
     * Clears the tile images so the views stop referencing the dollar drawables. The null checks
     * cover a fragment destroyed before onCreateView ran, when the fields were never set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDollarFiveImageView != null) {
            mDollarFiveImageView.setImageDrawable(null);
        }
        if (mDollarTenImageView != null) {
            mDollarTenImageView.setImageDrawable(null);
        }
        if (mDollarFifteenImageView != null) {
            mDollarFifteenImageView.setImageDrawable(null);
        }
    }
}
