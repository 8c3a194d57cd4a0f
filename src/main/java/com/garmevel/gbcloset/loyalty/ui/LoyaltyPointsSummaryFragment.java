/*
 * Shows the signed-in user's loyalty points. When the view is created, the content stays hidden
 * behind a spinner, the arc gauge is reset and an activities-history fragment is placed in the
 * embedded container. When the fragment starts, it checks connectivity, builds the summary URL
 * from the stored user UUID and downloads a LoyaltyResponse. The callback then shows either an
 * error text or the filled arc. setRewardDetails fills the shared fields mBalance,
 * mNearestRewardPoints, pointsToMessage and rewardPriceMessage, which the callback reads right
 * after; it also stores the balance app-wide and notifies the host activity. The host activity
 * must implement ILoyaltyRewardListener, since onAttach casts it.
 */
package com.garmevel.gbcloset.loyalty.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.utils.CustomFonts;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.loyalty.adapters.LoyaltyActivitiesHistoryDataAdapter;
import com.garmevel.gbcloset.loyalty.objects.LoyaltyResponse;
import com.garmevel.gbcloset.loyalty.objects.RewardDetails;
import com.garmevel.gbcloset.product.ui.GBNestedScrollView;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyPointsSummaryFragment extends GBFragment {

    /**
     * Logger tagged with this class; used only for debug traces of scroll positions, the URL and
     * arc setup.
     */
    private GBLogger LOG = new GBLogger(LoyaltyPointsSummaryFragment.class);

    private TextView mAboutGbRewardsText;
    private ImageView mActivityImageView;
    private String mRecentActivityEarnedType;
    /**
     * The only type getFormattedString accepts; any other value makes it throw.
     */
    private final int RECENTLY_EARNED = 2;
    /**
     * Balance from the last response's points summary. It keeps its default of 0 until
     * setRewardDetails reaches a points summary, so the first arcProgressInit animates toward 0.
     */
    private int mBalance;
    private int mRemainingPoints;
    /**
     * Status code of the last non-null response. Codes 0 and 7 both let data through, but only 7
     * makes the null branches in setRewardDetails and setRecentActivityText toast the server's
     * message.
     */
    private int mStatusCode;
    /**
     * Points needed for the nearest reward; the divisor for the arc progress, which is guarded
     * against zero.
     */
    private int mNearestRewardPoints;

    private String mUrl;
    private String mUnit;

    private ArcProgress arcProgress;
    private TextView mNextGoalHeadingTextView;
    private Button mMyActivityButton;
    /**
     * Scale of the arc progress, so the value acts as a percentage of the nearest reward.
     */
    private final int mMax = 100;
    /**
     * Arc animation length in milliseconds, the unit that Animation.setDuration uses.
     */
    private final int mAnimationDuration = 1000;
    private String pointsToMessage;
    private String rewardPriceMessage;
    private RewardDetails.PointsSummary pointsSummary;
    private RewardDetails.PointsSummary.NearestReward  nearestReward;
    private RewardDetails rewardDetails;
    /**
     * Placeholder for the arc labels and reward messages before any data arrives or when the
     * response lacks them.
     */
    private String emptyString = "";
    private ArrayList<String> heading1;
    private ArrayList<RewardDetails.RecentEarnedActivity> recentEarnedActivities;
    private RewardDetails.RedemptionQuote.Messages messages;
    private ArrayList<String> description;
    private LoyaltyResponse.UserDetails userDetails;
    private TextView errorMessageText;
    private Typeface proximaNovaSemiBold;
    private ProgressBar progressBar;

    private ILoyaltyRewardListener iLoyaltyRewardListener;
    private LoyaltyActivitiesHistoryFragment mLoyaltyActivitiesHistoryFragment;

    private LoyaltyActivitiesHistoryDataAdapter mLoyaltyActivitiesHistoryDataAdapter;
    /**
     * Argument key for the history fragment; onCreateView passes an empty string under it.
     */
    public final static String BUNDLE_ACTIVITY_COUNT = "ACTIVITY_COUNT";

    List<RewardDetails.RecentEarnedActivity> activities;
    private View fragment_container;
    private GBNestedScrollView mScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.loyalty_points_summary_fragment, container, false);
        proximaNovaSemiBold = CustomFonts.proximaNovaSemiBold(this.getActivity());

        // The about_rewards view in the layout must be a Button or this cast throws; it is kept in
        // a TextView field, which Button extends.
        mAboutGbRewardsText = (Button) view.findViewById(R.id.about_rewards);
        mNextGoalHeadingTextView = view.findViewById(R.id.next_goal);

        arcProgress = view.findViewById(R.id.arc_progress);
        progressBar = view.findViewById(R.id.my_points_progress_bar);
        fragment_container = view.findViewById(R.id.fragment_container);

        mScrollView = view.findViewById(R.id.my_points_scroll_view);

        // onNestedScrollStart returns true only while the embedded history container is visible
        // and the outer scroll offset is still above the container's top. For example, a scrollY
        // of 300 with the container at y 800 gives true, and a scrollY of 800 or more gives false.
        // The other two callbacks do nothing.
        mScrollView.setNestedScrollListener(new GBNestedScrollView.INestedScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }

            @Override
            public boolean onNestedScrollStart(View target) {
                if (fragment_container.getVisibility() == View.VISIBLE) {
                    LOG.debug("fragment_container.getY() : " + fragment_container.getY() + " mScrollView.getY() " + mScrollView.getScrollY()
                            + " mScrollView.MaxScrollAmount() : " + mScrollView.getMaxScrollAmount() + " mScrollView.getHeight() : "
                            + mScrollView.getHeight());
                    return mScrollView.getScrollY() < fragment_container.getY();
                } else {
                    return false;
                }
            }

            @Override
            public boolean onPreNestedFling(View target, float velocityY) {
                return false;
            }
        });

        // INVISIBLE keeps the layout's space while the content waits for the download; onStart
        // makes it VISIBLE only on a usable response.
        mScrollView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // Clears the arc labels and progress so no stale values show before the response.
        arcProgressInit();

        errorMessageText = view.findViewById(R.id.error_getting_response);

        // The tap does nothing until onAttach has set the listener; otherwise it logs an analytics
        // event first and then delegates.
        mAboutGbRewardsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iLoyaltyRewardListener != null) {
                    GBGoogleAnalytics.pushCustomEvent("My Points : My Points", "My Points : My Points", "TapAboutGBRewards",
                            GBAppConfig.getUUID());
                    iLoyaltyRewardListener.onAboutGBRewardsClick();
                }
            }
        });

        // Uses the manager that holds this fragment rather than a child manager. Every view
        // creation replaces whatever sits in fragment_container with a new history fragment.
        FragmentTransaction fragmentTransactionDefaultActivity = getFragmentManager().beginTransaction();
        mLoyaltyActivitiesHistoryFragment = new LoyaltyActivitiesHistoryFragment();
        Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_ACTIVITY_COUNT, "");
        mLoyaltyActivitiesHistoryFragment.setArguments(arguments);

        fragmentTransactionDefaultActivity.replace(R.id.fragment_container, mLoyaltyActivitiesHistoryFragment);
        fragmentTransactionDefaultActivity.commit();

        return view;

    }

    @Override
    public void onAttach(Context context) {
        LOG.debug("On Attach Called");
        super.onAttach(context);

        // A host that does not implement ILoyaltyRewardListener throws ClassCastException here.
        // setRewardDetails later calls onPointsUpdate on this reference without a null check.
        iLoyaltyRewardListener = (ILoyaltyRewardListener) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // When offline, only a toast appears and the spinner is hidden. The scroll view stays
        // INVISIBLE and no request is made.
        if (!NetworkService.getConnectivityInfo().isConnected(this.getActivity())) {
            Toast.makeText(this.getActivity(), getActivity().getString(R.string.no_network_msg), Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // Must run before the request, because it fills mUrl.
            buildUrl();
            NetworkService.getDownloader().executeRequest(mUrl, new IDownloadCompletedListener() {

                @Override
                public void onDownloaded(GBDownloaderStatusCodes status, Object downloadedData) {
                    // The download can finish after the fragment has left its activity. Returning
                    // early keeps the views, getActivity and resources from being used then.
                    if (!isAdded() || isDetached() || isRemoving()) {
                        return;
                    }

                    if (status == GBDownloaderStatusCodes.SUCCESS) {
                        LoyaltyResponse response = (LoyaltyResponse) downloadedData;
                        if (response != null) {
                            // When the response is null, the status code is not read; the null
                            // test below short-circuits before the stale mStatusCode matters.
                            mStatusCode = response.getStatus().getStatusCode();
                        }
                        // Only codes 0 and 7 let a response through.
                        if (response == null || (mStatusCode != 0 && mStatusCode != 7)) {
                            // The error path hides the content and spinner and shows the error
                            // text; the non-success branch below does the same.
                            mScrollView.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.GONE);
                            errorMessageText.setVisibility(View.VISIBLE);
                        } else {
                            mScrollView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            errorMessageText.setVisibility(View.GONE);

                            userDetails = response.getUserDetails();
                            // This must run before the arc is filled in, because it sets mBalance,
                            // mNearestRewardPoints, pointsToMessage and rewardPriceMessage.
                            setRewardDetails(response);
                            if (arcProgress != null) {
                                // The balance is shown with thousands separators, for example
                                // 12500 as 12,500.
                                arcProgress.setmRewardEarned(Utils.addCommasToNumber(mBalance));
                                arcProgress.setmPointsTo(pointsToMessage);
                                arcProgress.setmRewardPrice(rewardPriceMessage);
                                // Setting the progress and starting the arc progress animation
                                arcProgress.setmProgress(mNearestRewardPoints != 0 ? mBalance * mMax / mNearestRewardPoints : 0);
                                // Animates from the progress just set toward mBalance. For
                                // example, a balance of 250 with a nearest reward of 1000 gives
                                // 250 * 100 / 1000 = 25; a nearest reward of 0 gives 0 instead of
                                // dividing by zero.
                                ArcAngleAnimation arcAngleAnimation = new ArcAngleAnimation(arcProgress, arcProgress.getmProgress(), mBalance);
                                arcAngleAnimation.setDuration(mAnimationDuration);
                                arcProgress.startAnimation(arcAngleAnimation);
                            }
                        }
                    } else {
                        // Any non-SUCCESS download status shows the same error state as a rejected
                        // response.
                        mScrollView.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.GONE);
                        errorMessageText.setVisibility(View.VISIBLE);
                    }

                }
            }, LoyaltyResponse.class);
        }
    }


    /**
     * Resets the gauge to empty labels and zero progress, then starts the same animation the
     * response path uses, ending at the current mBalance.
     */
    public void arcProgressInit() {
        LOG.debug("Initializing the init parameters");
        arcProgress.setmRewardEarned(emptyString);
        arcProgress.setmPointsTo(emptyString);
        arcProgress.setmRewardPrice(emptyString);
        arcProgress.setmProgress(0);
        ArcAngleAnimation arcAngleAnimation = new ArcAngleAnimation(arcProgress, arcProgress.getmProgress(), mBalance);
        arcAngleAnimation.setDuration(mAnimationDuration);
        arcProgress.startAnimation(arcAngleAnimation);
    }

    /**
     * Fills the recently-earned string resource with num, for example num 40 in its placeholder.
     * Needs the fragment to be attached so getResources works.
     */
    public String getFormattedString(int type, int num) {

        switch (type) {
            case RECENTLY_EARNED:
                return String.format(getResources().getString(R.string.recently_earned_points), num);

            default:
                throw new IllegalArgumentException("Invalid argument: " + type);
        }
    }

    /**
     * Replaces every {uuid} placeholder in the configured summary URL with the stored user UUID.
     * The stored UUID must not be null, since String.replace throws on a null replacement. Needs
     * an attached activity for the preferences context.
     */
    public void buildUrl() {
        mUrl = GBEndpointConfig.getsPointSummaryUrl();
        mUrl = mUrl.replace("{uuid}", Preference.getInstance(getActivity().getApplicationContext()).getUserUUID());
        LOG.debug("Url is:" + mUrl);

    }


    /**
     * Reads the rewardDetails field, so setRewardDetails must have stored a non-null value first.
     * Only the first recent activity is used: a styled TextView is built for each heading line and
     * each description line of its message. A missing message, heading list or description list
     * toasts a generic error, and an empty list toasts a no-activities notice.
     */
    public void setRecentActivityText(LoyaltyResponse response) {
        recentEarnedActivities = rewardDetails.getRecentActivities();
        if (recentEarnedActivities != null) {
            if (recentEarnedActivities.size() > 0) {
                messages = recentEarnedActivities.get(0).getMessage();
                if (messages != null) {
                    heading1 = messages.getHeading1();
                    if (heading1 != null) {
                        for (String heading : heading1) {
                            TextView headingText = new TextView(getActivity());
                            headingText.setText(heading);
                            // Letter spacing exists only from API 21, so older devices keep the
                            // default.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                headingText.setLetterSpacing(0.1f);
                            }
                            headingText.setTextColor(Color.BLACK);
                            headingText.setTypeface(proximaNovaSemiBold);
                            headingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.2f);
                            headingText.setId(1);
                            headingText.setGravity(4);
                        }
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.error_in_showing_recent_activity_text), Toast.LENGTH_SHORT).show();
                    }

                    description = messages.getDescription();
                    if (description != null) {
                        for (String desc : description) {
                            TextView descriptionText = new TextView(getActivity());
                            descriptionText.setText(desc);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                descriptionText.setLetterSpacing(0.1f);
                            }
                            descriptionText.setTextColor(Color.BLACK);
                            descriptionText.setTypeface(proximaNovaSemiBold);
                            descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.2f);
                            descriptionText.setId(1);
                            descriptionText.setGravity(4);
                            RelativeLayout.LayoutParams descriptiontextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            descriptiontextParams.addRule(RelativeLayout.BELOW, 0);
                        }
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.error_in_showing_recent_activity_text), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.error_in_showing_recent_activity_text), Toast.LENGTH_SHORT).show();
                }
            } else {
                // An empty list is treated as "no recent activities" rather than an error.
                Toast.makeText(getActivity(), getResources().getString(R.string.no_recent_activities), Toast.LENGTH_SHORT).show();
            }
        } else if (mStatusCode == 7) {
            // Only status 7 reports a missing activity list, using the server's own message; other
            // codes pass silently.
            Toast.makeText(getActivity(), response.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Walks rewardDetails, then pointsSummary, then nearestReward, copying values into fields. At
     * each missing level, status 7 toasts the server's message and other codes do nothing. Fields
     * from an earlier response are then left unchanged, which the caller reads when it fills the
     * arc.
     */
    public void setRewardDetails(LoyaltyResponse response) {
        rewardDetails = response.getRewardDetails();
        if (rewardDetails != null) {
            pointsSummary = rewardDetails.getPointsSummary();
            if (pointsSummary != null) {
                nearestReward = pointsSummary.getNearestReward();
                if (nearestReward != null) {
                    mNearestRewardPoints = nearestReward.getPoints();
                    // The next-goal heading shows the nearest reward's points with thousands
                    // separators.
                    mNextGoalHeadingTextView.setText(this.getActivity().getResources()
                            .getString(R.string.next_goal_my_points, Utils.addCommasToNumber(mNearestRewardPoints)));
                    mRemainingPoints = nearestReward.getRemainingPoints();
                    // A missing unit becomes an empty string; status 7 also toasts the server's
                    // message.
                    if (nearestReward.getUnit() != null) {
                        mUnit = nearestReward.getUnit();
                    } else if (mStatusCode == 7) {
                        mUnit = emptyString;
                        Toast.makeText(getActivity(), response.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        mUnit = emptyString;
                    }
                    if (nearestReward.getLoyatyMessages() != null) {
                        // Only the first entry of heading1 and heading2 is used, so both lists
                        // must be non-empty whenever the messages object is present.
                        pointsToMessage = nearestReward.getLoyatyMessages().getHeading1().get(0);
                        rewardPriceMessage = nearestReward.getLoyatyMessages().getHeading2().get(0);
                    } else if (mStatusCode == 7) {
                        pointsToMessage = emptyString;
                        rewardPriceMessage = emptyString;
                        Toast.makeText(getActivity(), response.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        pointsToMessage = emptyString;
                        rewardPriceMessage = emptyString;
                    }
                } else if (mStatusCode == 7) {
                    Toast.makeText(getActivity(), response.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The balance is read whenever a points summary exists, even without a nearest
                // reward. It is then stored in the app config and reported to the host.
                mBalance = response.getRewardDetails().getPointsSummary().getBalance();
                GBAppConfig.setUserRewardsPoints(mBalance);
                iLoyaltyRewardListener.onPointsUpdate();
            } else if (mStatusCode == 7) {
                Toast.makeText(getActivity(), response.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (mStatusCode == 7) {
            Toast.makeText(getActivity(), response.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the image view's drawable, if the view was ever set, so the image is not held
        // after the fragment is destroyed.
        if (mActivityImageView != null) {
            mActivityImageView.setImageDrawable(null);
        }
    }

    /**
     * Reward fragment call back
     */
    public interface ILoyaltyRewardListener {
        /**
         * Called from the about-rewards button, after its analytics event.
         */
        public void onAboutGBRewardsClick();

        public void onMyActivityButtonClick();

        /**
         * Called after setRewardDetails stores the new balance in the app config, so the host can
         * read the updated points there.
         */
        public void onPointsUpdate();
    }
}
