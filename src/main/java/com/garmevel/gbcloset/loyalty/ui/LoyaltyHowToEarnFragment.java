/*
 * Builds the loyalty "how to earn" screen. On each start it downloads the rules JSON for the
 * current user, maps it to a LoyaltyResponse and fills four fixed accordion sections (returns,
 * closeting, subscription renewal and purchase), then adds one generated row for each other
 * activity key. Each section has a collapsed header and one or more expanded views. Opening a
 * section through toggleSection or hadleClickOnDefaultView clears the other sections' flags in
 * mExpandArrowState, the shared map of open/closed flags, and hides their expanded views. The
 * subType of each activity decides whether the regular or the onboarding variant of an expanded
 * view is shown. Call-to-action buttons report to the host activity through
 * IOnHowToEarnSectionsEventsListener, and a deep link in the activity intent's action can open one
 * section and scroll to it once the data has loaded.
 */
package com.garmevel.gbcloset.loyalty.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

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
import com.garmevel.gbcloset.common.utils.GBObjectMapper;
import com.garmevel.gbcloset.loyalty.objects.LoyaltyResponse;
import com.garmevel.gbcloset.loyalty.objects.RewardDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Fragment whose host must implement IOnHowToEarnSectionsEventsListener. The view references below
 * are looked up once in onCreateView and reused by the update and toggle methods, so those methods
 * depend on the view having been created first.
 */
public class LoyaltyHowToEarnFragment extends GBFragment {

    /**
     * subType values of the closeting, purchase and return activities that select the onboarding
     * variant of a section. They are also activity keys that updateDefaultSectionViews leaves to
     * the dedicated sections instead of generating rows for them.
     */
    private final static String ON_BOARDING_CLOSETING = "onboardingCloset";
    private final static String ON_BOARDING_CLOSETING_MINIMUM = "onboardingClosetMinReach";
    private final static String ON_BOARDING_PURCHASE = "onboardingPurchase";
    private final static String ON_BOARDING_RETURN_NOTIFY = "onboardingReturnNotify";

    /**
     * subType values that select the regular expanded view: RETURN_NOTIFY for returns,
     * WEEKLY_CLOSETING for closeting and the other four for purchase. RETURN_NOTIFY and PURCHASE
     * also equal activity keys that the generated rows skip.
     */
    private final static String RETURN_NOTIFY = "returnGarment";
    private final static String PURCHASE = "purchase";
    private final static String PURCHASED_FREQUENCY_THRESHOLD = "purchasedFrequencyThreshold";
    private final static String PURCHASED_ABOVE_FREQUENCY_THRESHOLD = "purchasedAboveFrequencyThreshold";
    private final static String DOLLAR_SPENT = "dollarSpent";
    private final static String WEEKLY_CLOSETING = "weeklyCloseting";

    /**
     * Callbacks to the host activity. toggleSection fires one when a section's call-to-action
     * button is tapped while that section's flag in mExpandArrowState is true.
     */
    interface IOnHowToEarnSectionsEventsListener {
        void onAtHomeButtonClickedFromHowToEarn();

        void onPurchaseButtonClickFromHowToEarn();

        void onCollectionsClickedFromHowToEarn();

    }

    /**
     * Inflated layout returned from onCreateView; updateDefaultSectionViews looks up the container
     * for generated rows through it.
     */
    private View mRootView;
    /**
     * Host activity cast in onAttach; toggleSection checks it for null before each callback.
     */
    private IOnHowToEarnSectionsEventsListener mCallback;
    private Button mReturnButton;
    private Button mReturnButtonOnboarding;
    private Button mPurchaseItemButtonOnBoarding;
    private Button mStartClosetingButton;
    private Button mStartClosetingButtonOnboarding;
    private Button mPurchaseItemButton;
    private RelativeLayout mSmartReturnCollapsedLayout;
    private RelativeLayout mClosetingCollapsedLayout;
    private RelativeLayout mSubscriptionLoyaltyCollapsedLayout;
    private RelativeLayout mTtbPfhCollapsedLayout;
    private RelativeLayout mNoDataFoundLayout;
    /**
     * Hanger grids for the weekly and the onboarding closeting views; each gets its own
     * ClosetingHangerAdapter in updateClosetingViewSection.
     */
    private GridView mClosetingExpandviewHangerSection;
    private GridView mClosetingExpandviewHangerSectionOnBoarding;
    private RelativeLayout mTtbPfhExpandViewSection;
    private RelativeLayout mPFHExpandViewOnboarding;
    private RelativeLayout mClosetingExpandviewOnboarding;
    private RelativeLayout mSubscriptionLoyaltyExpandviewSection;
    private RelativeLayout mttbPfhsection;
    private LinearLayout mPruchasePointDeatailLayout;
    private RelativeLayout mSmartReturnSection;
    private RelativeLayout mClosetingSection;
    private RelativeLayout mSubscriptionSection;
    private RelativeLayout mSmartReturnSectionExpandViewSection;
    private RelativeLayout mSmartReturnSectionExpandViewSectionOnboarding;
    private RecyclerView mRecyclerView;
    private RelativeLayout mClosetingExpandviewBelowHangerSection;
    private ImageView mSmartReturnSectionExpandArrow;
    private ImageView mClosetingSectionExpandArrow;
    private ImageView mSubscriptionLoyaltySectionExpandArrow;
    private ImageView mTtbPfhSectionExpandArrow;
    private TextView mSmartReturnSectionCount;
    private TextView mClosetingSectionCount;
    private TextView mSubscriptionLoyaltySectionCount;
    private TextView mTtbPfhCount;
    private TextView mDefaultSectionCount;
    private ScrollView mScrollView;
    private ProgressBar mProgressBar;
    private View mLineBelowPfhSection;
    private View mLineBelowSmartReturnSection;
    private View mLineBelowClosetSection;
    private View mLineBelowSubscriptionSection;
    private LinearLayout mSmartReturnHeading1;
    private LinearLayout mSmartReturnHeading2;
    private LinearLayout mSmartReturnDescription;
    private LinearLayout mSmartReturnDescriptionOnboarding;
    private LinearLayout mClosetingHeading1;
    private LinearLayout mClosetingHeading2;
    private LinearLayout mClosetingDescription;
    private LinearLayout mClosetingDescriptionOnboarding;
    private LinearLayout mSubscriptionLoyaltyHeading1;
    private LinearLayout mSubscriptionLoyaltyHeading2;
    private LinearLayout mSubscriptionLoyaltyDescription;
    private LinearLayout mSubscriptionLoyaltyTimeToSubscribe;
    private LinearLayout mDefaultHeading1;
    private LinearLayout mDefaultHeading2;
    private LinearLayout mDefaultDescription;
    private LinearLayout mReturnItems;
    private LinearLayout mttbPfhPurchaseDetails;
    private LinearLayout mTtbPfhHeading1;
    private LinearLayout mTtbPfhHeading2;
    private LinearLayout mTtbPfhDescription;
    private LinearLayout mTtbPfhDescriptionOnboarding;
    private LinearLayout mTtbPfhHeadingBelow2;
    /**
     * Set to true once updateDefaultSectionViews inflates any generated row, and never reset to
     * false. The section toggles use it to decide whether generated rows need collapsing.
     */
    private boolean mIsDefaultVisible;
    private LinearLayout mOnboardingHeadingReturn;
    private LinearLayout mOnboardingHeadingCloset;
    private LinearLayout mOnboardingHeadingPurchase;

    // changes for identifying expandview status
    private HashMap<String, Boolean> mExpandArrowState = new HashMap<String, Boolean>();

    // changes for default views
    HashMap<String, Boolean> mDefaultViewPresent = new HashMap<String, Boolean>();
    /**
     * Maps each generated row's expanded area to its arrow, so handleVisibilityOfDefaultViews can
     * collapse every generated row in one pass. Keys are view instances, so each inflated row adds
     * its own entry.
     */
    private HashMap<RelativeLayout, ImageView> mDefaultViewsMap = new HashMap<RelativeLayout, ImageView>();

    private GBLogger LOG = new GBLogger(LoyaltyHowToEarnFragment.class);

    /**
     * Last parsed rules response, assigned in onStart before the sections are filled.
     * toggleSection and the hanger adapter read subTypes from it and take their fallback branches
     * while it is null.
     */
    private LoyaltyResponse mLoyaltyResponse;

    /**
     * Points per hanger computed by calculatePointsbelowHanger. Both hanger grids share this value
     * and read it each time a cell is bound, so every cell shows the value computed last.
     */
    private int pointsBelowHanger;

    /**
     * Fonts loaded once in onCreateView from CustomFonts and reused to style the section counts
     * and the rule rows.
     */
    private Typeface proximaNovaSemiBold;
    private Typeface proximaNovaBold;
    private Typeface proximaNovaRegular;

    // Heading Types in return section
    private final String HEADING1 = "HEADING_1";
    /**
     * HEADING1 and these three values are the only values any caller passes as dataTextflag to
     * setTextLinearLayout. Each one selects its own font, size, color, gravity and letter spacing.
     */
    private final String HEADING2 = "HEADING_2";
    private final String DESCRIPTION = "DESCRIPTION";
    private final String HEADINGONBOARDING = "ON BOARDING HEADING";

    /**
     * Both arguments are ignored. Each call returns a fresh instance with no arguments bundle, so
     * all of its content comes from the download in onStart.
     */
    public static LoyaltyHowToEarnFragment newInstance(final Context context, final int position) {
        return new LoyaltyHowToEarnFragment();
    }

    @Override
    public void onAttach(final Context activity) {
        super.onAttach(activity);

        // The host must implement the listener. Otherwise attaching fails at once with a
        // ClassCastException that names the activity, instead of failing later at the first button
        // tap.
        try {
            this.mCallback = (IOnHowToEarnSectionsEventsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement LoyaltyHowToEarnFragment.IOnHowToEarnSectionsEventsListener");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without attaching; the container only supplies layout parameters, and the
        // fragment manager adds the returned view.
        this.mRootView = inflater.inflate(R.layout.loyalty_how_to_earn_fragment, container, false);
        LOG.debug("LoyaltyHowToEarnFragment >> onCreate view Called");
        // Fonts need an activity context, which is available here because onAttach has already
        // run.
        proximaNovaSemiBold = CustomFonts.proximaNovaSemiBold(getActivity());
        proximaNovaBold = CustomFonts.proximaNovaSemiBold(getActivity());
        proximaNovaRegular = CustomFonts.proximaNovaRegular(getActivity());
        mProgressBar = mRootView.findViewById(R.id.rewards_progress_bar);
        // Start findViewById section
        // Onclick listener logic for all return and purchase buttons
        mScrollView = mRootView.findViewById(R.id.how_to_earn_scroll_view);

        mReturnButton = mRootView.findViewById(R.id.return_item_button);

        mReturnButtonOnboarding = mRootView.findViewById(R.id.return_item_button_onboarding);

        mPurchaseItemButtonOnBoarding = mRootView.findViewById(R.id.pfh_item_button_onboarding);

        mStartClosetingButtonOnboarding = mRootView.findViewById(R.id.closeting_button_onboarding);

        mStartClosetingButton = mRootView.findViewById(R.id.start_closeting_button);
        mPurchaseItemButton = mRootView.findViewById(R.id.ttb_pfh_purchase_button);

        // Every button, arrow and collapsed header shares mOnClickListener, which dispatches on
        // the tapped view's id through toggleSection.
        mReturnButton.setOnClickListener(mOnClickListener);
        mReturnButtonOnboarding.setOnClickListener(mOnClickListener);
        mPurchaseItemButtonOnBoarding.setOnClickListener(mOnClickListener);
        mStartClosetingButton.setOnClickListener(mOnClickListener);
        mStartClosetingButtonOnboarding.setOnClickListener(mOnClickListener);
        mPurchaseItemButton.setOnClickListener(mOnClickListener);

        mSmartReturnSectionExpandArrow = mRootView.findViewById(R.id.smart_return_expand_arrow);
        mClosetingSectionExpandArrow = mRootView.findViewById(R.id.closeting_expand_arrow);
        mSubscriptionLoyaltySectionExpandArrow = mRootView.findViewById(R.id.subscription_loyalty_expand_arrow);
        mTtbPfhSectionExpandArrow = mRootView.findViewById(R.id.tb_pfh_loyalty_expand_arrow);

        // Seeds the four section flags so that the get(...) == true checks in toggleSection can
        // unbox them. A missing key would make that comparison throw NullPointerException.
        mExpandArrowState.put("mSmartReturnSectionExpandArrowBoolean", false);
        mExpandArrowState.put("mClosetingSectionExpandArrowBoolean", false);
        mExpandArrowState.put("mSubscriptionLoyaltySectionExpandArrowBoolean", false);
        mExpandArrowState.put("mTtbPfhSectionExpandArrowBoolean", false);

        mSmartReturnSectionExpandArrow.setOnClickListener(mOnClickListener);
        mClosetingSectionExpandArrow.setOnClickListener(mOnClickListener);
        mSubscriptionLoyaltySectionExpandArrow.setOnClickListener(mOnClickListener);
        mTtbPfhSectionExpandArrow.setOnClickListener(mOnClickListener);

        // Search for the section views of different layouts
        mSmartReturnSectionExpandViewSection = mRootView.findViewById(R.id.first_option_expanded_view);

        // Returns, closeting and purchase each have a regular and an onboarding expanded view;
        // toggleSection chooses between them from the activity's subType.
        mSmartReturnSectionExpandViewSectionOnboarding = mRootView.findViewById(R.id.first_option_expanded_view_onboarding);

        mClosetingExpandviewHangerSection = mRootView.findViewById(R.id.hanger_section);

        mClosetingExpandviewHangerSectionOnBoarding = mRootView.findViewById(R.id.hanger_section_onboarding);

        mClosetingExpandviewOnboarding = mRootView.findViewById(R.id.closeting_expand_view_onboarding);
        mPFHExpandViewOnboarding = mRootView.findViewById(R.id.ttb_pfh_loyalty_expand_view_onboarding);
        mClosetingExpandviewBelowHangerSection = mRootView.findViewById(R.id.below_hanger_section);

        mSubscriptionLoyaltyExpandviewSection = mRootView.findViewById(R.id.subscription_loyalty_expand_view);
        mTtbPfhExpandViewSection = mRootView.findViewById(R.id.ttb_pfh_loyalty_expand_view);

        mNoDataFoundLayout = mRootView.findViewById(R.id.no_data_found_layout);

        mSmartReturnSectionCount = mRootView.findViewById(R.id.return_section_count);
        mClosetingSectionCount = mRootView.findViewById(R.id.closeting_section_count);
        mSubscriptionLoyaltySectionCount = mRootView.findViewById(R.id.subscription_loyalty_section_count);
        mTtbPfhCount = mRootView.findViewById(R.id.ttb_pfh_loyalty_section_count);

        mSmartReturnHeading1 = mRootView.findViewById(R.id.smart_return_heading_1);
        mSmartReturnHeading2 = mRootView.findViewById(R.id.smart_return_heading_2);
        mSmartReturnDescription = mRootView.findViewById(R.id.smart_return_description);

        mSmartReturnDescriptionOnboarding = mRootView.findViewById(R.id.smart_return_description_onboardinf);

        mClosetingHeading1 = mRootView.findViewById(R.id.closeting_heading1);
        mClosetingHeading2 = mRootView.findViewById(R.id.closeting_heading2);
        mClosetingDescription = mRootView.findViewById(R.id.closeting_description);
        mClosetingDescriptionOnboarding = mRootView.findViewById(R.id.closeting_description_onboardinf);
        mSubscriptionLoyaltyHeading1 = mRootView.findViewById(R.id.subscription_loyalty_heading1);
        mSubscriptionLoyaltyHeading2 = mRootView.findViewById(R.id.subscription_loyalty_heading2);
        mSubscriptionLoyaltyDescription = mRootView.findViewById(R.id.subscription_loyalty_description);
        mSubscriptionLoyaltyTimeToSubscribe = mRootView.findViewById(R.id.subscription_loyalty_time_to_subscribe);
        mReturnItems = mRootView.findViewById(R.id.return_view_items_table);
        mttbPfhPurchaseDetails = mRootView.findViewById(R.id.ttb_pfh_detail_table);
        mTtbPfhHeading1 = mRootView.findViewById(R.id.ttb_pfh_loyalty_heading1);
        mTtbPfhHeading2 = mRootView.findViewById(R.id.ttb_pfh_loyalty_heading2);
        mTtbPfhDescription = mRootView.findViewById(R.id.ttb_pfh_loyalty_description);
        mTtbPfhDescriptionOnboarding = mRootView.findViewById(R.id.pfh_description_onboardinf);
        mTtbPfhHeadingBelow2 = mRootView.findViewById(R.id.ttb_pfh_loyalty_heading2_below);
        mOnboardingHeadingReturn = mRootView.findViewById(R.id.return_view_details);
        mOnboardingHeadingCloset = mRootView.findViewById(R.id.clseting_view_details);
        mOnboardingHeadingPurchase = mRootView.findViewById(R.id.pfh_view_details);

        // Collapsed views of all sections
        mSmartReturnCollapsedLayout = mRootView.findViewById(R.id.smart_return_collapsed_view);
        // The collapsed header toggles its section exactly as its arrow does, because both ids
        // share a case in toggleSection.
        mSmartReturnCollapsedLayout.setOnClickListener(mOnClickListener);

        mClosetingCollapsedLayout = mRootView.findViewById(R.id.closeting_collapsed_view);
        mClosetingCollapsedLayout.setOnClickListener(mOnClickListener);

        mSubscriptionLoyaltyCollapsedLayout = mRootView.findViewById(R.id.subscription_loyality_collapsed_view);
        mSubscriptionLoyaltyCollapsedLayout.setOnClickListener(mOnClickListener);

        mTtbPfhCollapsedLayout = mRootView.findViewById(R.id.ttb_pfh_loyalty_collapsed_view);
        mTtbPfhCollapsedLayout.setOnClickListener(mOnClickListener);

        // To find the other section views to hide them in case no data found..
        mttbPfhsection = mRootView.findViewById(R.id.rl_ttb_pfh_loyalty_section);
        mLineBelowPfhSection = mRootView.findViewById(R.id.divider_line4);

        // The section containers and dividers are kept so that the update methods can hide a whole
        // section when the response lacks that activity's messages.
        mSmartReturnSection = mRootView.findViewById(R.id.first_option);
        mLineBelowSmartReturnSection = mRootView.findViewById(R.id.divider_line1);

        mClosetingSection = mRootView.findViewById(R.id.second_option);
        mLineBelowClosetSection = mRootView.findViewById(R.id.divider_line2);

        mSubscriptionSection = mRootView.findViewById(R.id.rl_subscription_loyalty_section);
        mLineBelowSubscriptionSection = mRootView.findViewById(R.id.divider_line3);

        // Content stays hidden behind the progress bar until the download in onStart succeeds;
        // showErrorScreen swaps both for the no-data layout on failure.
        mScrollView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        return this.mRootView;
    }

    /**
     * Opens one section named by the activity intent's action string and scrolls to it. onStart
     * calls it after every successful download, once all sections are filled, so the subType
     * checks inside toggleSection can read mLoyaltyResponse.
     */
    private void processDeepLinking() {
        // Skips when the fragment has no view, since every lookup below goes through getView().
        if (getView() == null) {
            return;
        }

        // Any exception thrown here, including one from a null activity, is swallowed and leaves
        // the page expanded and scrolled as it was.
        try {
            // The link is read from the intent action, not from its data URI. Matching is by
            // substring and the first matching branch wins, so an action containing both "#closet"
            // and "#purchase" opens only closeting.
            String deepLinkURL = this.getActivity().getIntent().getAction();

            if (deepLinkURL != null) {
                if (deepLinkURL.contains("#closet") || deepLinkURL.contains("/loyalty/howtoearn/closeting")) {
                    View expandArrow = getView().findViewById(R.id.closeting_expand_arrow);

                    // Toggle the linked section
                    if (expandArrow != null) {
                        // sendAnalytics is false, so an automatic expand logs no tap events.
                        // toggleSection flips the flag, and onStart clears every flag through
                        // closeAllSections before downloading, so the section expands unless the
                        // user has opened it again in between.
                        toggleSection(expandArrow.getId(), false);
                    }

                    View sectionView = getView().findViewById(R.id.second_option);

                    if (sectionView != null) {
                        // Scrolls to the whole section container rather than to the arrow,
                        // bringing the container's top edge to the top of the scroll view as far
                        // as the scroll range allows.
                        this.scrollToView(mScrollView, sectionView);
                    }
                } else if (deepLinkURL.contains("#purchase") || deepLinkURL.contains("/loyalty/howtoearn/purchasing")) {
                    View expandArrow = getView().findViewById(R.id.tb_pfh_loyalty_expand_arrow);
                    // Toggle the linked section
                    if (expandArrow != null) {
                        toggleSection(expandArrow.getId(), false);
                    }

                    View sectionView = getView().findViewById(R.id.rl_ttb_pfh_loyalty_section);

                    if (sectionView != null) {
                        this.scrollToView(mScrollView, sectionView);
                    }
                } else if (deepLinkURL.contains("/loyalty/howtoearn/returngarment") || deepLinkURL.contains("/loyalty/howtoearn/returnGarment")) {

                    // String.contains is case-sensitive, which is why the condition lists both the
                    // lower-case and the camel-case path.
                    View expandArrow = getView().findViewById(R.id.smart_return_expand_arrow);
                    // Toggle the linked section
                    if (expandArrow != null) {
                        toggleSection(expandArrow.getId(), false);
                    }

                    View sectionView = getView().findViewById(R.id.first_option);

                    if (sectionView != null) {

                        this.scrollToView(mScrollView, sectionView);
                    }
                } else if (deepLinkURL.contains("/loyalty/howtoearn/subscriptionrenewal") || deepLinkURL.contains("/loyalty/howtoearn/subscriptionRenewal")) {
                    View expandArrow = getView().findViewById(R.id.subscription_loyalty_expand_arrow);

                    // Toggle the linked section
                    if (expandArrow != null) {
                        toggleSection(expandArrow.getId(), false);
                    }

                    View sectionView = getView().findViewById(R.id.rl_subscription_loyalty_section);

                    if (sectionView != null) {
                        this.scrollToView(mScrollView, sectionView);
                    }
                }
            }
        } catch (Exception exp) {
        }
    }

    /**
     * Adds an expandable view for every activity that has no dedicated section of its own.
     *
     * @param json
     *            rules API response.
     */
    public void updateDefaultSectionViews(String json) {
        // The whole method runs inside one try, so the first malformed entry stops row building
        // and leaves any rows already added in place.
        try {
            // Copies each top-level member into a map and rebuilds a JSONObject from it.
            // getJSONObject throws unless every top-level value is itself an object, and the catch
            // below then ends the method.
            HashMap<String, JSONObject> defaultViewSub = new HashMap<String, JSONObject>();
            JSONObject defaultJsonCopy = new JSONObject(json);

            @SuppressWarnings("unchecked")
            Iterator<String> iterator = defaultJsonCopy.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject obj = defaultJsonCopy.getJSONObject(key);
                defaultViewSub.put(key, obj);
                LOG.debug("map : " + defaultViewSub);
            }

            JSONObject responseJson = new JSONObject(defaultViewSub);
            // Expected path is rewardsDetails.activityDetails, an object keyed by activity name
            // whose values are activity objects.
            JSONObject rewardsDetailsJson = responseJson.getJSONObject("rewardsDetails");

            JSONObject activityDetailsJson = rewardsDetailsJson.getJSONObject("activityDetails");
            LOG.debug("activityDetails: " + rewardsDetailsJson.getString("activityDetails"));

            @SuppressWarnings("unchecked")
            // Stats with respect to activity
            Iterator<String> newKeys = activityDetailsJson.keys();
            LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            LinearLayout layout = mRootView.findViewById(R.id.how_to_earn_linear_default_view);
            // Clears rows from an earlier onStart, so each successful download rebuilds the list
            // instead of appending to it.
            layout.removeAllViews();
            while (newKeys.hasNext()) {

                String keyValue = newKeys.next();
                JSONObject value = activityDetailsJson.getJSONObject(keyValue);
                LOG.debug("KEYS : " + keyValue);

                // These activities, including the onboarding ones, are shown in their own sections
                if (keyValue.equals("closeting") || keyValue.equals("subscriptionRenewed") || keyValue.equals(RETURN_NOTIFY) || keyValue.equals("purchase")
                        || keyValue.equals(ON_BOARDING_CLOSETING) || keyValue.equals(ON_BOARDING_CLOSETING_MINIMUM) || keyValue.equals(ON_BOARDING_RETURN_NOTIFY)
                        || keyValue.equals(ON_BOARDING_PURCHASE)) {

                } else

                {

                    // Any activity outside the excluded keys marks generated rows as present and
                    // is parsed with the BundleReturn shape, whatever its key is.
                    mIsDefaultVisible = true;
                    JSONObject othervalue = activityDetailsJson.getJSONObject(keyValue);
                    LOG.debug("othervalue: " + othervalue.toString());
                    final RewardDetails.ActivityDetails.BundleReturn defaultBundle = (RewardDetails.ActivityDetails.BundleReturn) GBObjectMapper
                            .getObjectFromJson(othervalue.toString(), RewardDetails.ActivityDetails.BundleReturn.class);

                    LOG.debug("default max points :: " + defaultBundle.getMaxPointsForActivity());
                    View defaultView = inflater.inflate(R.layout.loyalty_how_to_earn_default_adapter, null);
                    layout.addView(defaultView);

                    // These fields are overwritten for each generated row, so after the loop they
                    // point at the last row's views.
                    this.mDefaultSectionCount = defaultView.findViewById(R.id.default_section_count);
                    this.mDefaultHeading1 = (TableLayout) defaultView.findViewById(R.id.default_heading1);
                    this.mDefaultHeading2 = (TableLayout) defaultView.findViewById(R.id.default_heading2);
                    this.mDefaultDescription = (TableLayout) defaultView.findViewById(R.id.default_description);

                    final ImageView defaultSectionExpandArrow = defaultView.findViewById(R.id.default_expand_arrow);
                    final RelativeLayout defaultExpandviewSection;
                    // All generated rows share the single expandArrowDefault flag. Seeding it here
                    // lets hadleClickOnDefaultView unbox it without a null.
                    mExpandArrowState.put("expandArrowDefault", false);
                    final RelativeLayout defaultCollapsedView = defaultView.findViewById(R.id.default_collapsed_view);
                    defaultCollapsedView.setOnClickListener(mOnClickListener);
                    defaultExpandviewSection = defaultView.findViewById(R.id.default_expand_view);
                    // Registers the row so that closeAllSections and the section toggles can
                    // collapse it through handleVisibilityOfDefaultViews.
                    mDefaultViewsMap.put(defaultExpandviewSection, defaultSectionExpandArrow);
                    // This replaces the mOnClickListener set just above, so a tap on the collapsed
                    // row goes only to hadleClickOnDefaultView, with this row's own views captured
                    // by the anonymous listener.
                    defaultCollapsedView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            hadleClickOnDefaultView(defaultExpandviewSection, defaultCollapsedView, defaultSectionExpandArrow);
                        }
                    });
                    defaultSectionExpandArrow.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            hadleClickOnDefaultView(defaultExpandviewSection, defaultCollapsedView, defaultSectionExpandArrow);

                        }
                    });
                    // A row whose activity has no messages keeps its inflated defaults, with no
                    // count and no text.
                    if (defaultBundle != null && defaultBundle.getMessages() != null) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            this.mDefaultHeading2.setVisibility(View.VISIBLE);
                            this.mDefaultDescription.setVisibility(View.VISIBLE);
                        } else {
                            mDefaultHeading2.setVisibility(View.VISIBLE);
                            mDefaultDescription.setVisibility(View.VISIBLE);
                        }
                        LOG.debug("LoyaltyHowToEarnFragment >> DefaultSection Count " + defaultBundle.getMaxPointsForActivity());
                        // For hanlding number formatting
                        this.mDefaultSectionCount.setText(Utils.addCommasToNumber(defaultBundle.getMaxPointsForActivity()));
                        this.mDefaultSectionCount.setTypeface(this.proximaNovaBold);

                        // code to add the new views accodring to added elements
                        if (defaultBundle.getMessages().getHeading1().size() > 0) {
                            // Generated rows render only the heading1 list. A null heading1 makes
                            // the size check above throw, and the catch then stops the loop.
                            setTextLinearLayout(mDefaultHeading1, defaultBundle.getMessages().getHeading1(), HEADING1);
                        }
                    }
                }
            }
        } catch (Exception exp) {
            // Failures are only logged; the fixed sections filled earlier in onStart keep their
            // content.
            LOG.debug("LoyaltyHowToEarnFragment >> Default View exception Catch" + exp);
        }
    }

    /**
     * Toggles a generated row using the shared expandArrowDefault flag. Opening clears the four
     * section flags, resets their arrows, hides their expanded and onboarding views and restores
     * the heading2 views that the onboarding variants hide. Closing hides only the row passed in.
     */
    public void hadleClickOnDefaultView(RelativeLayout deafultExpandViewSection, RelativeLayout collapsedView, ImageView defaultSectionExpandArrow) {
        // Unboxing needs the key to be present; both updateDefaultSectionViews and
        // closeAllSections put it before any generated row can be tapped.
        boolean isDefaultViewExpanded = mExpandArrowState.get("expandArrowDefault");
        if (isDefaultViewExpanded) {
            mExpandArrowState.put("expandArrowDefault", false);
            defaultSectionExpandArrow.setImageResource(R.drawable.expand_arrow);
            deafultExpandViewSection.setVisibility(View.GONE);
        } else {
            mExpandArrowState.put("expandArrowDefault", true);
            mExpandArrowState.put("mSmartReturnSectionExpandArrowBoolean", false);
            mExpandArrowState.put("mClosetingSectionExpandArrowBoolean", false);
            mExpandArrowState.put("mSubscriptionLoyaltySectionExpandArrowBoolean", false);
            mExpandArrowState.put("mTtbPfhSectionExpandArrowBoolean", false);
            defaultSectionExpandArrow.setImageResource(R.drawable.arrow_up_expand_black);
            mSubscriptionLoyaltySectionExpandArrow.setImageResource(R.drawable.expand_arrow);
            mClosetingSectionExpandArrow.setImageResource(R.drawable.expand_arrow);
            mSmartReturnSectionExpandArrow.setImageResource(R.drawable.expand_arrow);

            deafultExpandViewSection.setVisibility(View.VISIBLE);
            mSmartReturnSectionExpandViewSectionOnboarding.setVisibility(View.GONE);
            mClosetingExpandviewOnboarding.setVisibility(View.GONE);
            mPFHExpandViewOnboarding.setVisibility(View.GONE);
            mSmartReturnHeading2.setVisibility(View.VISIBLE);
            mClosetingHeading2.setVisibility(View.VISIBLE);
            mSubscriptionLoyaltyExpandviewSection.setVisibility(View.GONE);
            mClosetingExpandviewHangerSection.setVisibility(View.GONE);
            mClosetingExpandviewBelowHangerSection.setVisibility(View.GONE);
            mSmartReturnSectionExpandViewSection.setVisibility(View.GONE);
            mSmartReturnDescription.setVisibility(View.GONE);
            mTtbPfhSectionExpandArrow.setImageResource(R.drawable.expand_arrow);
            mTtbPfhExpandViewSection.setVisibility(View.GONE);
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mTtbPfhDescription.setVisibility(View.GONE);
                mTtbPfhHeading2.setVisibility(View.VISIBLE);
            } else {
                mTtbPfhDescription.setVisibility(View.GONE);
                mTtbPfhHeading2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Collapses every registered generated row by resetting its arrow to the down icon and hiding
     * its expanded area. Callers set expandArrowDefault to false alongside this call, so the next
     * tap on a row reopens it.
     */
    private void handleVisibilityOfDefaultViews() {
        HashMap<RelativeLayout, ImageView> defaultViewsMap = mDefaultViewsMap;
        if (defaultViewsMap != null && defaultViewsMap.size() > 0) {
            for (Map.Entry<RelativeLayout, ImageView> entry : defaultViewsMap.entrySet()) {
                entry.getValue().setImageResource(R.drawable.expand_arrow);
                entry.getKey().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the return section from bundleReturn. Nothing changes unless bundleReturn and its
     * subType are both present; when they are present but messages is missing, the section and its
     * divider are hidden.
     */
    public void updateSmartReturnViewSection(LoyaltyResponse loyaltyResponse) {

        LOG.debug("LoyaltyHowToEarnFragment >> ReturnView view Called");

        RewardDetails reward = loyaltyResponse.getRewardDetails();

        if (reward != null && reward.getActivityDetails() != null && reward.getActivityDetails().getBundleReturn() != null
                && reward.getActivityDetails().getBundleReturn().getSubType() != null) {
            RewardDetails.ActivityDetails.BundleReturn bundle;
            bundle = reward.getActivityDetails().getBundleReturn();

            if (bundle != null && bundle.getMessages() != null) {
                RewardDetails.RedemptionQuote.Messages messages = bundle.getMessages();
                this.mSmartReturnHeading1.setVisibility(View.VISIBLE);
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    this.mSmartReturnHeading2.setVisibility(View.VISIBLE);
                } else {
                    this.mSmartReturnHeading2.setVisibility(View.VISIBLE);
                }
                if (reward.getActivityDetails().getBundleReturn() != null) {
                    LOG.debug("LoyaltyHowToEarnFragment >> ReturnSection Count " + bundle.getMaxPointsForActivity());
                    // For handling number formattimg
                    this.mSmartReturnSectionCount.setText(Utils.addCommasToNumber(bundle.getMaxPointsForActivity()));
                    this.mSmartReturnSectionCount.setTypeface(this.proximaNovaBold);
                }
                if (messages != null) {
                    if (messages.getHeading1() != null && messages.getHeading1().size() > 0) {
                        setTextLinearLayout(this.mSmartReturnHeading1, messages.getHeading1(), HEADING1);
                    }
                    // On boarding implementation
                    if (messages.getDetails() != null && messages.getDetails().size() > 0) {
                        // Details go to the onboarding block's heading rather than to the regular
                        // headings, and setTextLinearLayout highlights their points amounts.
                        setTextLinearLayout(this.mOnboardingHeadingReturn, messages.getDetails(), HEADINGONBOARDING);
                    }
                    if (messages.getHeading2() != null && messages.getHeading2().size() > 0) {
                        setTextLinearLayout(this.mSmartReturnHeading2, messages.getHeading2(), HEADING2);
                    }
                    if (bundle.getRules() != null && bundle.getRules().size() > 0) {
                        // Cleared first, so rows from a previous download are replaced instead of
                        // duplicated.
                        mReturnItems.removeAllViews();

                        int i = 0;
                        // i counts through the same list as the loop, so each row reads its own
                        // rule. Each row shows one rule's quantity through R.string.item_1 and its
                        // points through R.string.points_1, both in semi-bold at heading1 size.
                        for (final RewardDetails.ActivityDetails.Closeting.Rules object : bundle.getRules()) {
                            LayoutInflater inflater;
                            final RelativeLayout layout;
                            inflater = LayoutInflater.from(getActivity());
                            layout = (RelativeLayout) inflater.inflate(R.layout.loyalty_how_to_earn_return_layout, null);
                            ((TextView) layout.findViewById(R.id.items)).setText(getString(R.string.item_1, bundle.getRules().get(i).getQuantiity()));
                            ((TextView) layout.findViewById(R.id.items)).setTypeface(this.proximaNovaSemiBold);
                            // Letter spacing exists only from Lollipop on, so older devices keep
                            // the default spacing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ((TextView) layout.findViewById(R.id.items)).setLetterSpacing((float) 0.1);
                            }
                            ((TextView) layout.findViewById(R.id.items)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.how_to_earn_heading1));
                            ((TextView) layout.findViewById(R.id.items_desc)).setText(getString(R.string.points_1, bundle.getRules().get(i).getPoints()));
                            ((TextView) layout.findViewById(R.id.items_desc)).setTypeface(this.proximaNovaSemiBold);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ((TextView) layout.findViewById(R.id.items_desc)).setLetterSpacing((float) 0.1);
                            }
                            ((TextView) layout.findViewById(R.id.items_desc)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.how_to_earn_heading1));
                            mReturnItems.addView(layout);
                            i++;

                        }

                    }
                    // The same description list fills both the regular and the onboarding
                    // descriptions, because toggleSection may show either one depending on
                    // subType.
                    if (bundle.getMessages().getDescription() != null && bundle.getMessages().getDescription().size() > 0) {
                        setTextLinearLayout(this.mSmartReturnDescription, messages.getDescription(), DESCRIPTION);
                    }
                    if (bundle.getMessages().getDescription() != null && bundle.getMessages().getDescription().size() > 0) {
                        setTextLinearLayout(this.mSmartReturnDescriptionOnboarding, messages.getDescription(), DESCRIPTION);
                    }
                }
            } else {
                // Reached only when bundleReturn and its subType exist but messages is null.
                mSmartReturnSection.setVisibility(View.GONE);
                mLineBelowSmartReturnSection.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the purchase section from the purchase activity. When rewardDetails and
     * activityDetails exist but purchase, its messages or its subType is missing, the section and
     * its divider are hidden.
     */
    public void updateTtbPfhViewSection(LoyaltyResponse loyaltyResponse) {

        RewardDetails reward = loyaltyResponse.getRewardDetails();

        if (reward != null && reward.getActivityDetails() != null) {

            final RewardDetails.ActivityDetails.TtbPfhPurchase purchase;
            purchase = reward.getActivityDetails().getPurchase();

            if (purchase != null && purchase.getMessages() != null && purchase.getSubType() != null) {
                final RewardDetails.ActivityDetails.TtbPfhPurchase.TtbPfhPurchaseMessages messages = purchase.getMessages();
                LOG.debug("LoyaltyHowToEarnFragment >> TtbPfh view Called");

                // reward2 refers to the same details object as reward, and the values below are
                // read through it.
                RewardDetails reward2 = loyaltyResponse.getRewardDetails();

                if (reward2 != null && reward2.getActivityDetails() != null && reward2.getActivityDetails().getPurchase().getMessages() != null) {

                    this.mTtbPfhHeading1.setVisibility(View.VISIBLE);
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        this.mTtbPfhHeading2.setVisibility(View.VISIBLE);
                    } else {
                        this.mTtbPfhHeading2.setVisibility(View.VISIBLE);
                    }
                    if (reward2.getActivityDetails().getPurchase() != null) {
                        LOG.debug("LoyaltyHowToEarnFragment >> TtbPfh Count " + reward2.getActivityDetails().getPurchase().getMaxPointsForActivity());
                        this.mTtbPfhCount.setText(Utils.addCommasToNumber(reward2.getActivityDetails().getPurchase().getMaxPointsForActivity()));
                        this.mTtbPfhCount.setTypeface(this.proximaNovaBold);
                    }
                    if (messages != null) {
                        if (reward2.getActivityDetails().getPurchase().getMessages().getHeading1() != null
                                && reward2.getActivityDetails().getPurchase().getMessages().getHeading1().size() > 0) {
                            setTextLinearLayout(this.mTtbPfhHeading1, messages.getHeading1(), HEADING1);
                        }

                        if (messages.getDetails() != null && messages.getDetails().size() > 0) {
                            setTextLinearLayout(this.mOnboardingHeadingPurchase, messages.getDetails(), HEADINGONBOARDING);
                        }
                        if (reward2.getActivityDetails().getPurchase().getMessages().getHeading2() != null
                                && reward2.getActivityDetails().getPurchase().getMessages().getHeading2().size() > 0) {
                            setTextLinearLayout(this.mTtbPfhHeading2, messages.getHeading2(), HEADING2);
                        }

                        if (messages.getPointDetails() != null && messages.getPointDetails().size() > 0) {
                            mttbPfhPurchaseDetails.removeAllViews();

                            // Each pointDetails entry is read as a two-element list. Element 0 is
                            // a list of item labels, one table row each, and element 1 holds at
                            // least three strings for the row's text fields. For example,
                            // [["Tops","Dresses"],["A","B","C"]] gives two item rows and puts A, B
                            // and C into text1, text2 and text3. Any other shape throws
                            // ClassCastException or IndexOutOfBoundsException.
                            for (int i = 0; i < reward2.getActivityDetails().getPurchase().getMessages().getPointDetails().size(); i++) {

                                final RelativeLayout layout;
                                layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.how_to_earn_ttb_pfh_view, null);
                                final View divider = layout.findViewById(R.id.divider_line_below_detail_items);
                                final View dividerLast = layout.findViewById(R.id.divider_line_below_last_item);
                                final ImageView imageView = layout.findViewById(R.id.image_below_detail_items);
                                // Points at the current row's item table and is replaced on every
                                // iteration.
                                mPruchasePointDeatailLayout = (TableLayout) layout.findViewById(R.id.item_text1);

                                TableRow rowPurchaseDetail = new TableRow(getActivity());
                                rowPurchaseDetail.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                                ((TextView) layout.findViewById(R.id.item_desc_text2)).setText((CharSequence) ((ArrayList) ((ArrayList) reward2.getActivityDetails()
                                        .getPurchase().getMessages().getPointDetails().get(i)).get(1)).get(1));
                                ((TextView) layout.findViewById(R.id.item_desc_text1)).setText((CharSequence) ((ArrayList) ((ArrayList) reward2.getActivityDetails()
                                        .getPurchase().getMessages().getPointDetails().get(i)).get(1)).get(0));

                                ((TextView) layout.findViewById(R.id.item_desc_text3)).setText((CharSequence) ((ArrayList) ((ArrayList) reward2.getActivityDetails()
                                        .getPurchase().getMessages().getPointDetails().get(i)).get(1)).get(2));

                                // Removes any children the inflated row layout defines before the
                                // item rows are added.
                                mPruchasePointDeatailLayout.removeAllViews();
                                for (int j = 0; j < ((ArrayList) ((ArrayList) reward2.getActivityDetails().getPurchase().getMessages().getPointDetails().get(i))
                                        .get(0)).size(); j++) {
                                    TableRow rowItems = new TableRow(getActivity());
                                    rowItems.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                                    TextView item = new TextView(getActivity());

                                    item.setText((CharSequence) ((ArrayList) ((ArrayList) reward2.getActivityDetails().getPurchase().getMessages().getPointDetails().get(i))
                                            .get(0)).get(j));
                                    item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                                    item.setTextColor(getResources().getColor(R.color.black));
                                    item.setTypeface(this.proximaNovaSemiBold);
                                    item.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.how_to_earn_heading2));
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        item.setLetterSpacing((float) 0.1);
                                    }

                                    rowItems.addView(item, 0);

                                    // j equals the current child count, so item rows keep the
                                    // order of the list.
                                    mPruchasePointDeatailLayout.addView(rowItems, j);

                                }

                                rowPurchaseDetail.addView(layout);
                                // Each detail row gets its list index as view id.
                                layout.setId(i);
                                mttbPfhPurchaseDetails.addView(rowPurchaseDetail, i);

                                // On the last detail row, the connector divider and image are
                                // hidden and the closing divider is shown; with a single entry,
                                // that row is both first and last.
                                if (i == reward2.getActivityDetails().getPurchase().getMessages().getPointDetails().size() - 1) {
                                    divider.setVisibility(View.GONE);
                                    imageView.setVisibility(View.GONE);
                                    dividerLast.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Heading2 is also written into mTtbPfhHeadingBelow2, because opening the
                        // regular purchase view hides mTtbPfhHeading2.
                        if (reward2.getActivityDetails().getPurchase().getMessages().getHeading2() != null
                                && reward2.getActivityDetails().getPurchase().getMessages().getHeading2().size() > 0) {
                            setTextLinearLayout(this.mTtbPfhHeadingBelow2, messages.getHeading2(), HEADING2);
                        }
                        if (reward2.getActivityDetails().getPurchase().getMessages().getDescription() != null
                                && reward2.getActivityDetails().getPurchase().getMessages().getDescription().size() > 0) {
                            setTextLinearLayout(this.mTtbPfhDescription, messages.getDescription(), DESCRIPTION);
                        }
                        if (reward2.getActivityDetails().getPurchase().getMessages().getDescription() != null
                                && reward2.getActivityDetails().getPurchase().getMessages().getDescription().size() > 0) {
                            setTextLinearLayout(this.mTtbPfhDescriptionOnboarding, messages.getDescription(), DESCRIPTION);
                        }
                    }
                }
            } else {
                mttbPfhsection.setVisibility(View.GONE);
                mLineBelowPfhSection.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the closeting section. When rewardDetails and activityDetails exist but closeting, its
     * messages or its subType is missing, the section and its divider are hidden.
     */
    public void updateClosetingViewSection(LoyaltyResponse loyaltyResponse) {

        LOG.debug("LoyaltyHowToEarnFragment >> ClosetView is Called");
        RewardDetails reward = loyaltyResponse.getRewardDetails();
        if (reward != null && reward.getActivityDetails() != null) {

            RewardDetails.ActivityDetails.Closeting closeting;
            closeting = reward.getActivityDetails().getCloseting();
            if (closeting != null && closeting.getMessages() != null && closeting.getSubType() != null) {

                // expandViewOnBoarding view creation starts here
                mClosetingExpandviewHangerSectionOnBoarding.setAdapter(new ClosetingHangerAdapter(closeting.getMaxUnits(), reward.getActivityDetails()
                        .getCloseting().getOnRackCountAfterOnboardingCloset()));
                // Both grids have maxUnits cells; the onboarding grid checks
                // onRackCountAfterOnboardingCloset of them. With maxPoints 500 and maxUnits 5,
                // pointsBelowHanger is 100, and an onboarding count of 2 checks cells 0 and 1 and
                // greys cells 2 to 4.
                calculatePointsbelowHanger(closeting.getMaxPointsForActivity(), reward.getActivityDetails().getCloseting().getMaxUnits());
                // expandView OnBoarding view creation ends here

                RewardDetails.RedemptionQuote.Messages messages;
                messages = closeting.getMessages();
                this.mClosetingHeading1.setVisibility(View.VISIBLE);
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    this.mClosetingHeading2.setVisibility(View.VISIBLE);
                    this.mClosetingDescription.setVisibility(View.VISIBLE);
                } else {
                    this.mClosetingHeading2.setVisibility(View.VISIBLE);
                    this.mClosetingDescription.setVisibility(View.VISIBLE);
                }
                // For hanlding number formatting
                this.mClosetingSectionCount.setText(Utils.addCommasToNumber(closeting.getMaxPointsForActivity()));
                this.mClosetingSectionCount.setTypeface(this.proximaNovaBold);
                if (messages != null) {
                    if (messages.getDetails() != null && messages.getDetails().size() > 0) {
                        setTextLinearLayout(this.mOnboardingHeadingCloset, messages.getDetails(), HEADINGONBOARDING);
                    }
                    if (messages.getHeading1() != null && messages.getHeading1().size() > 0) {
                        setTextLinearLayout(this.mClosetingHeading1, messages.getHeading1(), HEADING1);
                    }

                    // The weekly grid checks currentWeekClosetCount cells and is built only when
                    // messages exist. The per-hanger points are recomputed from the same two
                    // values, so both grids show the same number.
                    mClosetingExpandviewHangerSection.setAdapter(new ClosetingHangerAdapter(closeting.getMaxUnits(), loyaltyResponse.getRewardDetails()
                            .getActivityDetails().getCloseting().getCurrentWeekClosetCount()));
                    calculatePointsbelowHanger(loyaltyResponse.getRewardDetails().getActivityDetails().getCloseting().getMaxPointsForActivity(), closeting
                            .getMaxUnits());
                    if (messages.getHeading2() != null && messages.getHeading2().size() > 0) {
                        setTextLinearLayout(this.mClosetingHeading2, messages.getHeading2(), HEADING2);
                    }
                    if (messages.getDescription() != null && messages.getDescription().size() > 0) {
                        setTextLinearLayout(this.mClosetingDescription, messages.getDescription(), DESCRIPTION);
                    }
                    if (messages.getDescription() != null && messages.getDescription().size() > 0) {
                        setTextLinearLayout(this.mClosetingDescriptionOnboarding, messages.getDescription(), DESCRIPTION);
                    }
                }

            } else {

                mClosetingSection.setVisibility(View.GONE);
                mLineBelowClosetSection.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the subscription renewal section. There is no subType check, so the section is hidden
     * only when subscription or its messages is missing.
     */
    public void updateSubscriptionViewSection(LoyaltyResponse loyaltyResponse) {
        LOG.debug("LoyaltyHowToEarnFragment >> updateSubscriptionViewSection is Called");

        RewardDetails reward = loyaltyResponse.getRewardDetails();
        if (reward != null && reward.getActivityDetails() != null) {
            final RewardDetails.ActivityDetails.SubscriptionRenewal subscription;
            subscription = reward.getActivityDetails().getSubscriptionRenewed();
            if (subscription != null && subscription.getMessages() != null) {
                final RewardDetails.ActivityDetails.SubscriptionRenewal.SubscriptionRenewalMessages messages;
                messages = subscription.getMessages();
                this.mSubscriptionLoyaltyHeading1.setVisibility(View.VISIBLE);
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    this.mSubscriptionLoyaltyHeading2.setVisibility(View.VISIBLE);
                    this.mSubscriptionLoyaltyDescription.setVisibility(View.VISIBLE);
                } else {

                    this.mSubscriptionLoyaltyHeading2.setVisibility(View.VISIBLE);
                    this.mSubscriptionLoyaltyDescription.setVisibility(View.VISIBLE);

                }

                this.mSubscriptionLoyaltySectionCount.setText(Utils.addCommasToNumber(subscription.getMaxPointsForActivity()));
                this.mSubscriptionLoyaltySectionCount.setTypeface(this.proximaNovaBold);
                if (messages.getHeading1() != null && messages.getHeading1().size() > 0) {
                    setTextLinearLayout(this.mSubscriptionLoyaltyHeading1, messages.getHeading1(), HEADING1);
                }
                if (messages.getHeading2() != null && messages.getHeading2().size() > 0) {
                    setTextLinearLayout(this.mSubscriptionLoyaltyHeading2, messages.getHeading2(), HEADING2);
                }

                if (messages.getTimeToSubscription() != null && messages.getTimeToSubscription().size() > 0) {
                    // Each timeToSubscription string becomes one wrap-content row in light black
                    // regular type, and the old rows are cleared first.
                    mSubscriptionLoyaltyTimeToSubscribe.removeAllViews();
                    int i = 0;
                    for (final String object : messages.getTimeToSubscription()) {
                        TableRow rowSubscriptionLoyalty = new TableRow(getActivity());
                        rowSubscriptionLoyalty.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                        TextView itemSubscription = new TextView(getActivity());
                        itemSubscription.setText(object);
                        itemSubscription.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                        itemSubscription.setTextColor(getResources().getColor(R.color.light_black));
                        itemSubscription.setTypeface(this.proximaNovaRegular);
                        itemSubscription.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.how_to_earn_description));

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            itemSubscription.setLetterSpacing((float) 0.1);
                        }

                        rowSubscriptionLoyalty.addView(itemSubscription, 0);
                        this.mSubscriptionLoyaltyTimeToSubscribe.addView(rowSubscriptionLoyalty, i);
                        i++;
                    }

                }
                if (messages.getDescription() != null && messages.getDescription().size() > 0) {
                    setTextLinearLayout(this.mSubscriptionLoyaltyDescription, messages.getDescription(), DESCRIPTION);
                }

            } else {

                mSubscriptionSection.setVisibility(View.GONE);
                mLineBelowSubscriptionSection.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Returns each fixed section's expanded and onboarding views to collapsed, resets the arrows
     * and clears every flag, including expandArrowDefault. onStart calls it, so a returning user
     * sees collapsed sections and a deep-link toggle starts from closed.
     */
    private void closeAllSections() {

        this.mPFHExpandViewOnboarding.setVisibility(View.GONE);
        this.mClosetingExpandviewOnboarding.setVisibility(View.GONE);

        this.mSmartReturnSectionExpandViewSectionOnboarding.setVisibility(View.GONE);
        mClosetingSectionExpandArrow.setImageResource(R.drawable.expand_arrow);
        mSmartReturnSectionExpandArrow.setImageResource(R.drawable.expand_arrow);
        mTtbPfhSectionExpandArrow.setImageResource(R.drawable.expand_arrow);
        mSubscriptionLoyaltySectionExpandArrow.setImageResource(R.drawable.expand_arrow);

        mExpandArrowState.put("mSmartReturnSectionExpandArrowBoolean", false);
        mExpandArrowState.put("mClosetingSectionExpandArrowBoolean", false);
        mExpandArrowState.put("mSubscriptionLoyaltySectionExpandArrowBoolean", false);
        mExpandArrowState.put("mTtbPfhSectionExpandArrowBoolean", false);
        // Close Default views
        mExpandArrowState.put("expandArrowDefault", false);

        handleVisibilityOfDefaultViews();

        mSmartReturnSectionExpandViewSection.setVisibility(View.GONE);

        mTtbPfhExpandViewSection.setVisibility(View.GONE);

        mClosetingExpandviewHangerSection.setVisibility(View.GONE);
        mClosetingExpandviewBelowHangerSection.setVisibility(View.GONE);
        // The heading2 views are made visible again because expanding an onboarding variant hides
        // them.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            this.mTtbPfhHeading2.setVisibility(View.VISIBLE);
            this.mClosetingHeading2.setVisibility(View.VISIBLE);
            mSmartReturnHeading2.setVisibility(View.VISIBLE);

        } else {

            this.mTtbPfhHeading2.setVisibility(View.VISIBLE);
            this.mClosetingHeading2.setVisibility(View.VISIBLE);
            mSmartReturnHeading2.setVisibility(View.VISIBLE);

        }

    }

    /**
     * One listener for every button, arrow and collapsed header. User taps always send analytics,
     * unlike the toggles run by processDeepLinking.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            toggleSection(view.getId(), true);
        }
    };

    /**
     * Dispatches on view id. Button ids log analytics and fire the host callback only while their
     * section is expanded, while header and arrow ids flip their section's flag. Opening a section
     * clears the other three flags, resets their arrows, hides their expanded views and collapses
     * generated rows. Closing affects that section and the onboarding views of the others. Ids
     * with no case do nothing.
     */
    private void toggleSection(final int sectionId, boolean sendAnalytics) {
        switch (sectionId) {
        case R.id.return_item_button:
        case R.id.return_item_button_onboarding:
            if (sendAnalytics) {
                GBGoogleAnalytics.pushCustomEvent("My Points : How to Earn", "My Points : How to Earn", "TapGoalCTA", GBAppConfig.getUUID() + ", Bulk Return Goal");
            }
            // The callback needs the return section's flag to be true; a tap while the section is
            // collapsed only logs analytics.
            if (mExpandArrowState.get("mSmartReturnSectionExpandArrowBoolean") == true && mCallback != null) {
                mCallback.onAtHomeButtonClickedFromHowToEarn();
            }

            break;

        case R.id.pfh_item_button_onboarding:
        case R.id.ttb_pfh_purchase_button:
            if (sendAnalytics) {
                GBGoogleAnalytics.pushCustomEvent("My Points : How to Earn", "My Points : How to Earn", "TapGoalCTA", GBAppConfig.getUUID() + ", Purchase Goal");
            }
            if (mExpandArrowState.get("mTtbPfhSectionExpandArrowBoolean") == true && mCallback != null) {
                mCallback.onPurchaseButtonClickFromHowToEarn();
            }

            break;
        case R.id.closeting_button_onboarding:
        case R.id.start_closeting_button:
            if (sendAnalytics) {
                GBGoogleAnalytics.pushCustomEvent("My Points : How to Earn", "My Points : How to Earn", "TapGoalCTA", GBAppConfig.getUUID() + ", Closeting Goal");
            }
            if (mExpandArrowState.get("mClosetingSectionExpandArrowBoolean") == true && mCallback != null) {
                mCallback.onCollectionsClickedFromHowToEarn();
            }

            break;
        case R.id.smart_return_collapsed_view:
        case R.id.smart_return_expand_arrow:
            // Hide the onboarding views of the other sections
            mClosetingExpandviewOnboarding.setVisibility(View.GONE);
            // The onboarding views of closeting and purchase are hidden on both open and close,
            // and closeting's heading2 is restored because its onboarding view hides it.
            mClosetingHeading2.setVisibility(View.VISIBLE);
            mPFHExpandViewOnboarding.setVisibility(View.GONE);
            // Closing hides both expanded variants and the description and restores heading2.
            if (mExpandArrowState.get("mSmartReturnSectionExpandArrowBoolean") == true) {
                mExpandArrowState.put("mSmartReturnSectionExpandArrowBoolean", false);
                mSmartReturnSectionExpandArrow.setImageResource(R.drawable.expand_arrow);
                mSmartReturnSectionExpandViewSection.setVisibility(View.GONE);
                mSmartReturnSectionExpandViewSectionOnboarding.setVisibility(View.GONE);

                mSmartReturnDescription.setVisibility(View.GONE);
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    mSmartReturnHeading2.setVisibility(View.VISIBLE);
                } else {

                    mSmartReturnHeading2.setVisibility(View.VISIBLE);

                }

            } else {
                mExpandArrowState.put("mSmartReturnSectionExpandArrowBoolean", true);
                if (sendAnalytics) {
                    GBGoogleAnalytics.pushCustomEvent("My Points : How to Earn", "My Points : How to Earn", "TapExpandGoal", GBAppConfig.getUUID()
                            + ", Bulk Return Goal");
                }

                mExpandArrowState.put("mClosetingSectionExpandArrowBoolean", false);
                mExpandArrowState.put("mSubscriptionLoyaltySectionExpandArrowBoolean", false);
                mExpandArrowState.put("mTtbPfhSectionExpandArrowBoolean", false);
                mSmartReturnSectionExpandArrow.setImageResource(R.drawable.arrow_up_expand_black);
                mClosetingSectionExpandArrow.setImageResource(R.drawable.expand_arrow);

                mSubscriptionLoyaltySectionExpandArrow.setImageResource(R.drawable.expand_arrow);
                mTtbPfhSectionExpandArrow.setImageResource(R.drawable.expand_arrow);
                mTtbPfhDescription.setVisibility(View.GONE);

                mTtbPfhExpandViewSection.setVisibility(View.GONE);

                // bundleReturn's subType picks the expanded view. returnGarment shows the regular
                // view, while onboardingReturnNotify and any other value show the onboarding view
                // and hide heading2. With no loaded response, neither view is made visible.
                if (mLoyaltyResponse != null && mLoyaltyResponse.getRewardDetails() != null && mLoyaltyResponse.getRewardDetails().getActivityDetails() != null
                        && mLoyaltyResponse.getRewardDetails().getActivityDetails().getBundleReturn() != null) {
                    if (RETURN_NOTIFY.equals(mLoyaltyResponse.getRewardDetails().getActivityDetails().getBundleReturn().getSubType())) {
                        mSmartReturnSectionExpandViewSection.setVisibility(View.VISIBLE);
                        mSmartReturnSectionExpandViewSectionOnboarding.setVisibility(View.GONE);
                    } else if (ON_BOARDING_RETURN_NOTIFY.equals(mLoyaltyResponse.getRewardDetails().getActivityDetails().getBundleReturn().getSubType())) {
                        mSmartReturnSectionExpandViewSection.setVisibility(View.GONE);
                        mSmartReturnSectionExpandViewSectionOnboarding.setVisibility(View.VISIBLE);
                        mSmartReturnHeading2.setVisibility(View.GONE);

                    } else {
                        mSmartReturnSectionExpandViewSection.setVisibility(View.GONE);
                        mSmartReturnSectionExpandViewSectionOnboarding.setVisibility(View.VISIBLE);
                        mSmartReturnHeading2.setVisibility(View.GONE);
                    }
                }

                mSmartReturnDescription.setVisibility(View.VISIBLE);
                mTtbPfhHeading2.setVisibility(View.VISIBLE);
                mClosetingExpandviewHangerSection.setVisibility(View.GONE);
                mClosetingExpandviewBelowHangerSection.setVisibility(View.GONE);

                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    mSubscriptionLoyaltyExpandviewSection.setVisibility(View.GONE);
                } else {
                    mSubscriptionLoyaltyExpandviewSection.setVisibility(View.GONE);

                }

                // Generated rows are collapsed only when some exist, and their shared flag is
                // cleared at the same time so their next tap reopens them.
                if (mIsDefaultVisible) {
                    mExpandArrowState.put("expandArrowDefault", false);
                    handleVisibilityOfDefaultViews();
                }
            }
            break;
        case R.id.closeting_collapsed_view:
        case R.id.closeting_expand_arrow:
            // Hide the onboarding views of the other sections
            mPFHExpandViewOnboarding.setVisibility(View.GONE);
            mSmartReturnHeading2.setVisibility(View.VISIBLE);
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mSmartReturnSectionExpandViewSectionOnboarding.setVisibility(View.GONE);
            } else {

                mSmartReturnSectionExpandViewSectionOnboarding.setVisibility(View.GONE);

            }

            // Closing hides the weekly grid, the text below it and the onboarding view, hides the
            // subscription expanded view and restores heading2.
            if (mExpandArrowState.get("mClosetingSectionExpandArrowBoolean") == true) {
                mExpandArrowState.put("mClosetingSectionExpandArrowBoolean", false);
                mClosetingSectionExpandArrow.setImageResource(R.drawable.expand_arrow);
                mClosetingExpandviewHangerSection.setVisibility(View.GONE);
                mClosetingExpandviewBelowHangerSection.setVisibility(View.GONE);

                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    mSubscriptionLoyaltyExpandviewSection.setVisibility(View.GONE);
                    mClosetingExpandviewOnboarding.setVisibility(View.GONE);
                    mClosetingHeading2.setVisibility(View.VISIBLE);

                } else {
                    mSubscriptionLoyaltyExpandviewSection.setVisibility(View.GONE);
                    mClosetingExpandviewOnboarding.setVisibility(View.GONE);
                    mClosetingHeading2.setVisibility(View.VISIBLE);

                }

            } else {
                mExpandArrowState.put("mClosetingSectionExpandArrowBoolean", true);
                mExpandArrowState.put("mSmartReturnSectionExpandArrowBoolean", false);
                mExpandArrowState.put("mSubscriptionLoyaltySectionExpandArrowBoolean", false);
                mExpandArrowState.put("mTtbPfhSectionExpandArrowBoolean", false);
                if (sendAnalytics) {
                    GBGoogleAnalytics.pushCustomEvent("My Points : How to Earn", "My Points : How to Earn", "TapExpandGoal", GBAppConfig.getUUID()
                            + ", Closeting Goal");
                }
                mClosetingSectionExpandArrow.setImageResource(R.drawable.arrow_up_expand_black);
                mSmartReturnSectionExpandArrow.setImageResource(R.drawable.expand_arrow);
                mSubscriptionLoyaltySectionExpandArrow.setImageResource(R.drawable.expand_arrow);
                mTtbPfhSectionExpandArrow.setImageResource(R.drawable.expand_arrow);
                mTtbPfhExpandViewSection.setVisibility(View.GONE);
                mTtbPfhDescription.setVisibility(View.GONE);

                // onboardingCloset and onboardingClosetMinReach show the onboarding view with
                // heading2 hidden, and the min-reach value also shows the onboarding hanger grid.
                // weeklyCloseting shows the weekly grid and the text below it. Other values fall
                // back to the onboarding view without changing the onboarding grid's visibility.
                if (mLoyaltyResponse != null && mLoyaltyResponse.getRewardDetails() != null && mLoyaltyResponse.getRewardDetails().getActivityDetails() != null
                        && mLoyaltyResponse.getRewardDetails().getActivityDetails().getCloseting() != null) {
                    if (ON_BOARDING_CLOSETING_MINIMUM.equals(mLoyaltyResponse.getRewardDetails().getActivityDetails().getCloseting().getSubType())
                            || ON_BOARDING_CLOSETING.equals(mLoyaltyResponse.getRewardDetails().getActivityDetails().getCloseting().getSubType())) {
                        mClosetingExpandviewHangerSection.setVisibility(View.GONE);
                        mClosetingExpandviewBelowHangerSection.setVisibility(View.GONE);
                        mClosetingExpandviewOnboarding.setVisibility(View.VISIBLE);
                        mClosetingHeading2.setVisibility(View.GONE);
                        if (ON_BOARDING_CLOSETING_MINIMUM.equals(mLoyaltyResponse.getRewardDetails().getActivityDetails().getCloseting().getSubType())) {
                            mClosetingExpandviewHangerSectionOnBoarding.setVisibility(View.VISIBLE);

                        } else {
                            mClosetingExpandviewHangerSectionOnBoarding.setVisibility(View.GONE);

                        }
                    } else if (WEEKLY_CLOSETING.equals(mLoyaltyResponse.getRewardDetails().getActivityDetails().getCloseting().getSubType())) {
                        mClosetingExpandviewHangerSection.setVisibility(View.VISIBLE);
                        mClosetingExpandviewBelowHangerSection.setVisibility(View.VISIBLE);
                        mClosetingExpandviewOnboarding.setVisibility(View.GONE);
                    } else {
                        mClosetingExpandviewHangerSection.setVisibility(View.GONE);
                        mClosetingExpandviewBelowHangerSection.setVisibility(View.GONE);
                        mClosetingExpandviewOnboarding.setVisibility(View.VISIBLE);
                        mClosetingHeading2.setVisibility(View.GONE);
                    }

                }

                mTtbPfhHeading2.setVisibility(View.VISIBLE);

                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    mSubscriptionLoyaltyExpandviewSection.setVisibility(View.GONE);
                } else {
                    mSubscriptionLoyaltyExpandviewSection.setVisibility(View.GONE);

                }
                mSmartReturnSectionExpandViewSection.setVisibility(View.GONE);
                mSmartReturnDescription.setVisibility(View.GONE);

                if (mIsDefaultVisible) {
                    mExpandArrowState.put("expandArrowDefault", false);
                    handleVisibilityOfDefaultViews();
                }
            }

            break;
        case R.id.subscription_loyality_collapsed_view:
        case R.id.subscription_loyalty_expand_arrow:
            this.mSmartReturnHeading2.setVisibility(View.VISIBLE);
            this.mClosetingHeading2.setVisibility(View.VISIBLE);
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                this.mClosetingExpandviewOnboarding.setVisibility(View.GONE);

            } else {

                this.mClosetingExpandviewOnboarding.setVisibility(View.GONE);

            }
            mPFHExpandViewOnboarding.setVisibility(View.GONE);
            mSmartReturnSectionExpandViewSectionOnboarding.setVisibility(View.GONE);
            // Subscription has a single expanded view, so opening it needs no subType check.
            if (mExpandArrowState.get("mSubscriptionLoyaltySectionExpandArrowBoolean") == true) {
                mExpandArrowState.put("mSubscriptionLoyaltySectionExpandArrowBoolean", false);
                mSubscriptionLoyaltySectionExpandArrow.setImageResource(R.drawable.expand_arrow);
                mSubscriptionLoyaltyExpandviewSection.setVisibility(View.GONE);
            } else {
                mExpandArrowState.put("mSmartReturnSectionExpandArrowBoolean", false);
                mExpandArrowState.put("mClosetingSectionExpandArrowBoolean", false);
                mExpandArrowState.put("mSubscriptionLoyaltySectionExpandArrowBoolean", true);
                mExpandArrowState.put("mTtbPfhSectionExpandArrowBoolean", false);
                if (sendAnalytics) {
                    GBGoogleAnalytics.pushCustomEvent("My Points : How to Earn", "My Points : How to Earn", "TapExpandGoal", GBAppConfig.getUUID() + ", Loyalty Goal");
                }
                mSubscriptionLoyaltySectionExpandArrow.setImageResource(R.drawable.arrow_up_expand_black);
                mClosetingSectionExpandArrow.setImageResource(R.drawable.expand_arrow);
                mSmartReturnSectionExpandArrow.setImageResource(R.drawable.expand_arrow);
                mTtbPfhSectionExpandArrow.setImageResource(R.drawable.expand_arrow);

                mSubscriptionLoyaltyExpandviewSection.setVisibility(View.VISIBLE);
                mTtbPfhHeading2.setVisibility(View.VISIBLE);
                mTtbPfhExpandViewSection.setVisibility(View.GONE);
                mTtbPfhDescription.setVisibility(View.GONE);
                mClosetingExpandviewHangerSection.setVisibility(View.GONE);

                mClosetingExpandviewBelowHangerSection.setVisibility(View.GONE);
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    this.mSmartReturnSectionExpandViewSection.setVisibility(View.GONE);
                } else {

                    this.mSmartReturnSectionExpandViewSection.setVisibility(View.GONE);

                }
                mSmartReturnDescription.setVisibility(View.GONE);

                if (mIsDefaultVisible) {
                    mExpandArrowState.put("expandArrowDefault", false);
                    handleVisibilityOfDefaultViews();
                }
            }
            break;
        case R.id.ttb_pfh_loyalty_collapsed_view:
        case R.id.tb_pfh_loyalty_expand_arrow:
            mSmartReturnSectionExpandViewSectionOnboarding.setVisibility(View.GONE);
            mClosetingExpandviewOnboarding.setVisibility(View.GONE);
            mSmartReturnHeading2.setVisibility(View.VISIBLE);
            mClosetingHeading2.setVisibility(View.VISIBLE);
            // Closing restores heading2 and hides the description and both expanded views.
            if (mExpandArrowState.get("mTtbPfhSectionExpandArrowBoolean") == true) {
                mExpandArrowState.put("mTtbPfhSectionExpandArrowBoolean", false);
                mTtbPfhSectionExpandArrow.setImageResource(R.drawable.expand_arrow);
                mTtbPfhHeading2.setVisibility(View.VISIBLE);
                mTtbPfhDescription.setVisibility(View.GONE);

                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    mTtbPfhExpandViewSection.setVisibility(View.GONE);
                    this.mPFHExpandViewOnboarding.setVisibility(View.GONE);
                } else {
                    mTtbPfhExpandViewSection.setVisibility(View.GONE);
                    this.mPFHExpandViewOnboarding.setVisibility(View.GONE);
                }

            } else {
                mExpandArrowState.put("mSmartReturnSectionExpandArrowBoolean", false);
                if (sendAnalytics) {
                    GBGoogleAnalytics.pushCustomEvent("My Points : How to Earn", "My Points : How to Earn", "TapExpandGoal", GBAppConfig.getUUID() + ", Purchase Goal");
                }
                mExpandArrowState.put("mClosetingSectionExpandArrowBoolean", false);
                mExpandArrowState.put("mSubscriptionLoyaltySectionExpandArrowBoolean", false);
                mExpandArrowState.put("mTtbPfhSectionExpandArrowBoolean", true);

                mTtbPfhSectionExpandArrow.setImageResource(R.drawable.arrow_up_expand_black);
                mClosetingSectionExpandArrow.setImageResource(R.drawable.expand_arrow);
                mSmartReturnSectionExpandArrow.setImageResource(R.drawable.expand_arrow);
                mSubscriptionLoyaltySectionExpandArrow.setImageResource(R.drawable.expand_arrow);
                mSubscriptionLoyaltyExpandviewSection.setVisibility(View.GONE);
                mTtbPfhDescription.setVisibility(View.VISIBLE);
                // onboardingPurchase, and any subType outside the four listed, show the onboarding
                // view. purchase, purchasedFrequencyThreshold, purchasedAboveFrequencyThreshold
                // and dollarSpent show the regular detail table. Both paths hide heading2.
                if (mLoyaltyResponse != null && mLoyaltyResponse.getRewardDetails() != null && mLoyaltyResponse.getRewardDetails().getActivityDetails() != null
                        && mLoyaltyResponse.getRewardDetails().getActivityDetails().getPurchase() != null) {
                    if (ON_BOARDING_PURCHASE.equals(mLoyaltyResponse.getRewardDetails().getActivityDetails().getPurchase().getSubType())) {
                        mTtbPfhExpandViewSection.setVisibility(View.GONE);
                        this.mPFHExpandViewOnboarding.setVisibility(View.VISIBLE);
                        this.mTtbPfhHeading2.setVisibility(View.GONE);
                    } else if (PURCHASE.equals(mLoyaltyResponse.getRewardDetails().getActivityDetails().getPurchase().getSubType())
                            || PURCHASED_FREQUENCY_THRESHOLD.equals(mLoyaltyResponse.getRewardDetails().getActivityDetails().getPurchase().getSubType())
                            || PURCHASED_ABOVE_FREQUENCY_THRESHOLD.equals(mLoyaltyResponse.getRewardDetails().getActivityDetails().getPurchase()
                                    .getSubType())
                            || DOLLAR_SPENT.equals(mLoyaltyResponse.getRewardDetails().getActivityDetails().getPurchase().getSubType())) {
                        mTtbPfhExpandViewSection.setVisibility(View.VISIBLE);
                        this.mPFHExpandViewOnboarding.setVisibility(View.GONE);
                        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            this.mTtbPfhHeading2.setVisibility(View.GONE);
                        } else {

                            this.mTtbPfhHeading2.setVisibility(View.GONE);

                        }
                    } else {
                        mTtbPfhExpandViewSection.setVisibility(View.GONE);
                        this.mPFHExpandViewOnboarding.setVisibility(View.VISIBLE);
                        this.mTtbPfhHeading2.setVisibility(View.GONE);
                    }
                }
                mClosetingExpandviewHangerSection.setVisibility(View.GONE);

                mClosetingExpandviewBelowHangerSection.setVisibility(View.GONE);

                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    this.mSmartReturnSectionExpandViewSection.setVisibility(View.GONE);
                } else {

                    this.mSmartReturnSectionExpandViewSection.setVisibility(View.GONE);

                }
                mSmartReturnDescription.setVisibility(View.GONE);

                if (mIsDefaultVisible) {
                    mExpandArrowState.put("expandArrowDefault", false);
                    handleVisibilityOfDefaultViews();
                }
            }
            break;
        }

    }

    /**
     * Build the URL to Rules API.
     *
     * @return url url to Rules API
     */

    public String buildRulesURL() {
        // String.replace swaps every {uuid} in the configured template for the current user id;
        // for example, users/{uuid}/rules with id 42 becomes users/42/rules.
        String url = GBEndpointConfig.getsRulesUrl();
        url = url.replace("{uuid}", GBAppConfig.getUUID());
        LOG.debug("HowToEarn >> build HowToEarn url is " + url);
        return url;
    }

    @Override
    public void onStart() {
        // Runs on every start, so returning to the page collapses all sections and reloads the
        // rules.
        mProgressBar.setVisibility(View.VISIBLE);
        closeAllSections();
        // When offline, only a toast is shown: no request is made and the progress bar stays
        // visible.
        if (!NetworkService.getConnectivityInfo().isConnected(getActivity())) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.no_network_msg), Toast.LENGTH_SHORT).show();
        } else {
            NetworkService.getDownloader().executeRequest(buildRulesURL(), new IDownloadCompletedListener() {
                @Override
                public void onDownloaded(final GBDownloaderStatusCodes statusCode, final Object object) {
                    // The download completes later, and its result is dropped if the fragment was
                    // detached, removed or is no longer added by then.
                    if (isAdded() && !isDetached() && !isRemoving()) {
                        if (statusCode == GBDownloaderStatusCodes.SUCCESS) {
                            mProgressBar.setVisibility(View.GONE);
                            mScrollView.setVisibility(View.VISIBLE);
                            mNoDataFoundLayout.setVisibility(View.GONE);
                            String json = (String) object;
                            mLoyaltyResponse = (LoyaltyResponse) GBObjectMapper.getObjectFromJson(json, LoyaltyResponse.class);
                            if (mLoyaltyResponse != null) {
                                // Status 0 and status 7 both render the sections, and 7 also shows
                                // a toast saying the data is incomplete. Any other status, a null
                                // parse result or a failed download shows the error layout.
                                if (mLoyaltyResponse.getStatus().getStatusCode() == 0 || mLoyaltyResponse.getStatus().getStatusCode() == 7) {

                                    if (mLoyaltyResponse.getStatus().getStatusCode() == 7) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.failed_to_fetch_complete_data), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                    // Order matters here. mLoyaltyResponse is assigned before the
                                    // sections so that toggles and grid cells can read subTypes,
                                    // the generated rows parse the raw json on their own, and deep
                                    // linking runs last, once every section it might expand is
                                    // filled.
                                    updateSmartReturnViewSection(mLoyaltyResponse);
                                    updateClosetingViewSection(mLoyaltyResponse);
                                    updateSubscriptionViewSection(mLoyaltyResponse);
                                    updateDefaultSectionViews(json);
                                    updateTtbPfhViewSection(mLoyaltyResponse);
                                    processDeepLinking();
                                } else {
                                    // There was an error
                                    showErrorScreen();
                                }
                            } else {
                                showErrorScreen();
                            }
                        } else {
                            // show error Screen
                            showErrorScreen();
                        }
                    }
                }
            }, null);
        }
        super.onStart();
    }

    private void showErrorScreen() {
        // Replaces both the spinner and the content with the no-data layout; the next successful
        // onStart hides it again.
        mProgressBar.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        mNoDataFoundLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the arrow drawables only when the views were created; the null checks cover a
        // fragment destroyed before onCreateView ran.
        if (mSmartReturnSectionExpandArrow != null) {
            this.mSmartReturnSectionExpandArrow.setImageDrawable(null);
        }
        if (mClosetingSectionExpandArrow != null) {
            this.mClosetingSectionExpandArrow.setImageDrawable(null);
        }
        if (mSubscriptionLoyaltySectionExpandArrow != null) {
            this.mSubscriptionLoyaltySectionExpandArrow.setImageDrawable(null);
        }
        if (mTtbPfhSectionExpandArrow != null) {
            this.mTtbPfhSectionExpandArrow.setImageDrawable(null);
        }
    }

    /**
     * This class is to show grid of number of 'hangerLayouts'.
     */
    private class ClosetingHangerAdapter extends BaseAdapter {

        /**
         * Cells whose position is below this count show a checked hanger, and the rest show a grey
         * one.
         */
        int noOfEnabledIcons;
        int totalHangerItems;

        ClosetingHangerAdapter(int total, int noOfEnabledHangerItems) {
            this.totalHangerItems = total;
            this.noOfEnabledIcons = noOfEnabledHangerItems;
        }

        @Override
        public int getCount() {
            // One cell per unit, so a unit count of 0 gives an empty grid.
            return this.totalHangerItems;
        }

        @Override
        public Object getItem(final int position) {
            // Items carry no data; getView draws each cell from its position alone.
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // A recycled cell is reused when one is offered, so the visibility, icon and size
            // below are set on every bind to overwrite whatever the cell showed before.
            View tempView = convertView;
            if (tempView == null) {
                tempView = getActivity().getLayoutInflater().inflate(R.layout.loyalty_how_to_earn_closeting_hanger_layout, null);
            }
            ImageView img = tempView.findViewById(R.id.hangre_icon);
            TextView textView = tempView.findViewById(R.id.hanger_points);
            // While closeting's subType is onboardingClosetMinReach, the points text is hidden in
            // every cell of both grids; otherwise it shows pointsBelowHanger.
            if (mLoyaltyResponse != null && mLoyaltyResponse.getRewardDetails() != null && mLoyaltyResponse.getRewardDetails().getActivityDetails() != null
                    && mLoyaltyResponse.getRewardDetails().getActivityDetails().getCloseting() != null
                    && ON_BOARDING_CLOSETING_MINIMUM.equals(mLoyaltyResponse.getRewardDetails().getActivityDetails().getCloseting().getSubType())) {
                textView.setVisibility(View.GONE);
            } else {

                textView.setVisibility(View.VISIBLE);
                textView.setText(getActivity().getResources().getString(R.string.points_below_hanger, pointsBelowHanger));
            }

            // position <= n - 1 means position < n. With 5 cells and 2 enabled, cells 0 and 1 get
            // the checked icon at the checked size and cells 2 to 4 the grey icon at the grey
            // size. A count of zero or less checks no cell, and a count above the total checks
            // every cell.
            if (position <= noOfEnabledIcons - 1) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.hanger_checked));
                } else {
                    img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.hanger_checked));
                }

                img.getLayoutParams().height = (int) getResources().getDimension(R.dimen.how_to_earn_checked_hanger);
                img.getLayoutParams().width = (int) getResources().getDimension(R.dimen.how_to_earn_checked_hanger);
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.loyalty_hanger_grey));

                } else {
                    img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.loyalty_hanger_grey));
                }

                img.getLayoutParams().height = (int) getResources().getDimension(R.dimen.how_to_earn_greyed_hanger);
                img.getLayoutParams().width = (int) getResources().getDimension(R.dimen.how_to_earn_greyed_hanger);
            }
            return tempView;
        }
    }

    /**
     * Shows each string of the list as its own row of the given layout, styled according to the given text type.
     *
     * @param table
     *            - the layout that receives the rows
     * @param strings
     *            - the texts to show, one per row
     * @param dataTextflag
     *            - the text type, which selects font, color, size, gravity and letter spacing
     */
    private void setTextLinearLayout(LinearLayout table, ArrayList<String> strings, String dataTextflag) {
        // A null table, or a null or empty list, leaves the layout untouched, so its older rows
        // stay in place.
        if (table != null) {
            if (strings != null && strings.size() >= 1) {
                // The defaults are centered black text at description size with no spacing, and
                // each flag overrides part of them. For example, HEADING1 gives semi-bold type at
                // heading1 size, 0.12 spacing and no gravity, and DESCRIPTION gives grey regular
                // type with 0.1 spacing.
                float spacing = (float) 0.0;
                Typeface type = null;
                int textalign = Gravity.CENTER;
                int textsize = R.dimen.how_to_earn_description;
                int color = R.color.black;
                if (dataTextflag.equals(HEADING1)) {
                    spacing = (float) 0.12;
                    textsize = R.dimen.how_to_earn_heading1;
                    type = CustomFonts.proximaNovaSemiBold(getActivity());
                    textalign = Gravity.NO_GRAVITY;
                } else if (dataTextflag.equals(DESCRIPTION)) {
                    color = R.color.how_grey;
                    type = CustomFonts.proximaNovaRegular(getActivity());
                    spacing = (float) 0.1;
                } else if (dataTextflag.equals(HEADING2)) {
                    textsize = R.dimen.how_to_earn_heading2;
                    type = CustomFonts.proximaNovaRegular(getActivity());
                    spacing = (float) 0.1;
                    textalign = Gravity.NO_GRAVITY;
                } else if (dataTextflag.equals(HEADINGONBOARDING)) {
                    type = CustomFonts.proximaNovaRegular(getActivity());
                    spacing = (float) 0.1;
                } else {
                    textalign = Gravity.NO_GRAVITY;
                    textsize = 0;
                    color = 0;
                }
                // Old rows are removed only after the inputs pass the checks above, so a rerun
                // with new data replaces the rows instead of appending to them.
                table.removeAllViews();
                int i = 0;
                TextView item;
                for (final String object : strings) {
                    final TableRow row = new TableRow(getActivity());
                    row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    item = new TextView(getActivity());

                    // Highlight the points value in onboarding headings
                    try {
                        // Only onboarding headings get a highlighted amount, and any exception
                        // while building the span falls back to the plain string.
                        if (dataTextflag.equals(HEADINGONBOARDING)) {
                            // Matches up to three comma-separated groups of one to three digits
                            // followed by whitespace and "points", such as "50 points" or "1,500
                            // points".
                            Pattern patternPoints = Pattern.compile("(\\d{1,3}(,)?)?(\\d{1,3}(,)?)?\\d{1,3}\\spoints");
                            Matcher matcher = patternPoints.matcher(object);
                            if (matcher.find()) {
                                String pointsValue = matcher.group(0);
                                // indexOf finds the first occurrence of the matched text, which is
                                // where find matched, so the span covers exactly the amount. For
                                // example, "Earn 1,500 points today" gives start 5 and end 17.
                                int startIndex = object.indexOf(pointsValue);
                                int finalIndex = startIndex + pointsValue.length();
                                SpannableStringBuilder str = new SpannableStringBuilder(object);
                                str.setSpan(new ForegroundColorSpan(Color.rgb(130, 54, 150)), startIndex, finalIndex,
                                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                item.setText(str);
                            } else {
                                item.setText(object);

                            }
                        } else {
                            item.setText(object);

                        }
                    } catch (Exception e) {
                        item.setText(object);
                    }
                    item.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    item.setTextColor(ContextCompat.getColor(getActivity(), color));
                    item.setTypeface(type);
                    item.setGravity(textalign);
                    item.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textsize));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        item.setLetterSpacing(spacing);
                    }
                    row.addView(item, 0);
                    table.addView(row, i);
                    i++;
                }
            }
        }
    }

    /**
     * Calculates the points shown below each hanger.
     */
    private void calculatePointsbelowHanger(int totalPointsForActivity, int totalItemCount) {
        // Integer division truncates, so 500 points over 3 units gives 166. A unit count of 0
        // throws ArithmeticException.
        pointsBelowHanger = totalPointsForActivity / totalItemCount;
    }

    /**
     * This function scrolls to the view to which it is called by jumping to it with a little delay for user convinience
     * {@link #processDeepLinking()} Method is related to this function
     *
     *
     * @param scrollViewParent
     *            = parent scroll view of the intended view
     * @param view
     *            = the view to which user wants to jump
     */
    private void scrollToView(final ScrollView scrollViewParent, final View view) {
        // Get deep child offset.
        // Scroll to child.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The offset is measured when the runnable runs, 500 ms after posting on a Handler
                // tied to the calling thread's looper, so it reflects toggleSection's visibility
                // changes.
                Point childOffset = new Point();
                // The walk starts at the view's parent, with the view's own left and top added
                // first.
                getDeepChildOffset(scrollViewParent, view.getParent(), view, childOffset);
                // x is accumulated but only y is used, because a ScrollView scrolls vertically.
                scrollViewParent.smoothScrollTo(0, childOffset.y);

            }
        }, 500);
    }

    /**
     * Used to get deep child offset. 1. We need to scroll to child in scrollview, but the child may not the a direct child to scrollview. 2. So to get correct
     * child position to scroll, we need to iterate through all of its parent views till the main parent.
     *
     * @param mainParent
     *            main top parent.
     * @param parent
     *            parent.
     * @param child
     *            child.
     * @param accumulatedOffset
     *            accumulated offset.
     */
    private void getDeepChildOffset(final ViewGroup mainParent, final ViewParent parent, final View child, final Point accumulatedOffset) {
        // Adds the child's left and top, which are relative to its parent, then climbs one level
        // and repeats until the parent is mainParent. A view at top 40 inside a layout at top 300
        // that sits directly in the scroll view gives y = 340.
        ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();
        if (parentGroup.equals(mainParent)) {
            return;
        }
        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }

}
