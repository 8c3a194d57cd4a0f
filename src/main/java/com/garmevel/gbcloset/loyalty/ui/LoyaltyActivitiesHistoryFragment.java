/*
 * Loads the signed-in user's recent earned loyalty activities from the recent-activity endpoint
 * each time the fragment starts, and shows them in a vertical list, in a no-activity layout or as
 * an error text. onCreateView binds the views and reads the optional activity count, onStart
 * checks connectivity and sends the request that buildUrl builds, and the download listener picks
 * which layout to show. The listener copies the non-null entries into mActivityItem, creates the
 * adapter and, when there are more than DEFAULT_SHOW entries, attaches the view more or view less
 * toggle. That toggle calls showMoreClicked, so it depends on the adapter having been set first.
 */
package com.garmevel.gbcloset.loyalty.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import com.garmevel.gbcloset.loyalty.adapters.LoyaltyActivitiesHistoryDataAdapter;
import com.garmevel.gbcloset.loyalty.objects.LoyaltyResponse;
import com.garmevel.gbcloset.loyalty.objects.RewardDetails;

import java.util.ArrayList;
import java.util.List;

import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 *
 * This Fragment will be responsible for displaying the Actvities History of a user
 */
public class LoyaltyActivitiesHistoryFragment extends GBFragment {
    private GBLogger LOG = new GBLogger(LoyaltyActivitiesHistoryFragment.class);
    private RecyclerView mRecyclerView;
    private LoyaltyActivitiesHistoryDataAdapter mLoyaltyActivitiesHistoryDataAdapter;
    private RelativeLayout mRelativeLayout;
    private RelativeLayout mNoActivityRelativeLayout;
    private RewardDetails rewardDetails;
    private ProgressBar mProgressBar;
    /**
     * Rebuilt from scratch by populateActivityList on every successful load, and handed to a new
     * adapter each time.
     */
    private ArrayList<RewardDetails.RecentEarnedActivity> mActivityItem;
    private TextView mMoreItemTextView;
    /**
     * Threshold for showing the toggle: with 4 entries it is made visible, while with 3 or fewer
     * it keeps its visibility from the layout and gets no listener.
     */
    private final int DEFAULT_SHOW=3;
    private TextView mErrorText;
    /**
     * Server status from the last parsed response; when a response is null the previous value is
     * kept.
     */
    private int mStatusCode;
    private String activityCount;





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LOG.debug("In On Create View>>>");
        View rootView = inflater.inflate(R.layout.loyalty_activities_history_fragment, container, false);
        mErrorText = rootView.findViewById(R.id.error_getting_response_user_activities);
        mRecyclerView = rootView.findViewById(R.id.activity_recycle);
        mRelativeLayout = rootView.findViewById(R.id.activity_relative_layout);
        mNoActivityRelativeLayout = rootView.findViewById(R.id.no_activity_found_layout);
        mProgressBar = rootView.findViewById(R.id.activity_data_loading_progress_bar);
        mRecyclerView.setHasFixedSize(true);
        mMoreItemTextView = rootView.findViewById(R.id.view_more_item);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The spinner is visible from view creation until onStart either finds no network or a
        // response arrives.
        mProgressBar.setVisibility(View.VISIBLE);
        // "ACTIVITY_COUNT" is passed unchanged as the limitActivities query parameter; without
        // arguments (the activity's "my activity" page, the summary's embedded list) it is empty.
        activityCount=getArguments() != null ? getArguments().getString("ACTIVITY_COUNT") : null;
        return rootView;
    }

    /**
     * Start data retrieval from GlobalDataFetcher Class here
     */
    @Override
    public void onStart() {
        super.onStart();
        // With no connection only a toast is shown and no request is sent; because onStart runs on
        // every start, the load is tried again the next time the fragment starts.
        if (!NetworkService.getConnectivityInfo().isConnected(getActivity())) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.no_network_msg), Toast.LENGTH_SHORT).show();
            mProgressBar.setVisibility(View.GONE);
        } else {
            GlobalDataFetcher.getUserRewardsPoints();
            mProgressBar.setVisibility(View.VISIBLE);
            // Passing LoyaltyResponse.class is what lets the listener cast the response object
            // directly to LoyaltyResponse.
            NetworkService.getDownloader().executeRequest(buildUrl(), new IDownloadCompletedListener() {

                @Override
                public void onDownloaded(GBDownloaderStatusCodes statusCode, Object response) {
                    // The callback can arrive after the fragment has left its activity; without
                    // this check getActivity() and the views could no longer be used. If the
                    // download status is not SUCCESS, the progress bar is hidden and only the
                    // error text is shown.
                    if (isAdded() && !isDetached() && !isRemoving()) {
                        if (statusCode == GBDownloaderStatusCodes.SUCCESS) {
                            LoyaltyResponse loyaltyResponse = (LoyaltyResponse) response;
                            // getStatus() is dereferenced without a check, so a non-null response
                            // is expected to always carry a status.
                            mStatusCode = loyaltyResponse != null ? loyaltyResponse.getStatus().getStatusCode() : mStatusCode;
                            // 0: success, 7: no records found
                            if (loyaltyResponse != null && (mStatusCode == 0 || mStatusCode == 7)) {
                                mProgressBar.setVisibility(View.GONE);
                                rewardDetails = loyaltyResponse.getRewardDetails();
                                // When reward details are missing, the spinner is hidden but no
                                // layout visibility is changed.
                                if (rewardDetails != null) {
                                    if (rewardDetails.getRecentActivities() != null) {
                                        populateActivityList(rewardDetails.getRecentActivities());
                                        // An empty list, or one whose entries are all null, ends
                                        // up here with size 0 and shows the no-activity layout.
                                        if (mActivityItem != null && mActivityItem.size() > 0) {
                                            mErrorText.setVisibility(View.GONE);
                                            mNoActivityRelativeLayout.setVisibility(View.GONE);
                                            mRelativeLayout.setVisibility(View.VISIBLE);
                                            mLoyaltyActivitiesHistoryDataAdapter = new LoyaltyActivitiesHistoryDataAdapter(getActivity(), mActivityItem);
                                            mRecyclerView.setAdapter(mLoyaltyActivitiesHistoryDataAdapter);
                                            if (mActivityItem.size() > DEFAULT_SHOW) {
                                                mMoreItemTextView.setVisibility(View.VISIBLE);
                                                // Attached on every load that has enough entries,
                                                // which replaces any listener set by an earlier
                                                // load.
                                                handleOnClickOnMoreActivities();
                                            }

                                        } else {
                                            mErrorText.setVisibility(View.GONE);
                                            mNoActivityRelativeLayout.setVisibility(View.VISIBLE);
                                            mRelativeLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // A status of 7 without an activity list shows the
                                        // server's message; with a status of 0 and no list,
                                        // nothing except the spinner changes.
                                        if(mStatusCode == 7){
                                            Toast.makeText(getActivity(), loyaltyResponse.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }
                            } else {
                                showLoadError();
                            }
                        } else {
                            showLoadError();
                        }
                    }

                }
            }, LoyaltyResponse.class);
        }
    }


    /**
     * Hides the progress bar and both content layouts, and shows only the error text.
     */
    private void showLoadError() {
        mProgressBar.setVisibility(View.GONE);
        mNoActivityRelativeLayout.setVisibility(View.GONE);
        mRelativeLayout.setVisibility(View.GONE);
        mErrorText.setVisibility(View.VISIBLE);
    }

    /**
     * Handles on click for more items of activities. The more item text view toggles between
     * view more and view less, and the adapter is told to show more or fewer items accordingly
     */
    private void handleOnClickOnMoreActivities(){
        // The current expanded or collapsed state is read back from the label text instead of a
        // field. The first tap finds no view-less text, so it expands and the label becomes view
        // less; the next tap collapses it again.
        mMoreItemTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both labels are wrapped in u tags so that Html.fromHtml renders them underlined.
                String viewMore = "<u>" + getActivity().getResources().getString(R.string.view_more_items)
                        + "</u>";
                String viewless = "<u>" + getActivity().getResources().getString(R.string.view_less_items)
                        + "</u>";
                if (mMoreItemTextView.getText().toString().contains(getActivity().getResources().getString(R.string.view_less_items))) {
                    GBGoogleAnalytics.pushCustomEvent("My Points : My Points",
                            "My Points : My Points",
                            "TapViewLessMyActivity",
                            "");
                    mMoreItemTextView.setText(Html.fromHtml(viewMore));
                    showMoreClicked(false);
                } else {
                    GBGoogleAnalytics.pushCustomEvent("My Points : My Points",
                            "My Points : My Points",
                            "TapViewMoreMyActivity",
                            "");
                    mMoreItemTextView.setText(Html.fromHtml(viewless));
                    showMoreClicked(true);
                }
            }
        });
    }

    /**
     * Constructs the ArrayList for Adapter usage from the List to be fed to the RecyclerView
     */
    private void populateActivityList(List<RewardDetails.RecentEarnedActivity> activityList) {
        // Null entries are dropped, so a list of [a, null, b] gives two items, and an empty list
        // gives an empty mActivityItem.
        mActivityItem=new ArrayList<RewardDetails.RecentEarnedActivity>();
        for (RewardDetails.RecentEarnedActivity recentEarnedActivity : activityList) {
            if (recentEarnedActivity != null) {
                // This check is always true inside the loop, because the loop body runs only when
                // the list has at least one element.
                if(activityList.size() > 0){
                    mActivityItem.add(recentEarnedActivity);
                }

            }
        }
    }

    /**
     * Formats the activity points string in the required format
     */
    public String getFormattedString(int activityPoints) {
        // The text from Utils.addCommasToNumber gets " POINTS" appended, and this combined string
        // is then used as the pattern for String.format.
        String points = Utils.addCommasToNumber(activityPoints) + " POINTS";
        return String.format(points, activityPoints);
    }

    /**
     * Builds the API URL required for the API call
     */
    public GBNetworkRequest buildUrl() {
        // A new request is built on every call, so every start sends a fresh query.
        GBNetworkRequest networkRequest = new GBNetworkRequest(GBEndpointConfig.getsRecentActivityUrl());
        // activityCount is sent exactly as it came from the arguments, and is null when the
        // fragment was created without arguments.
        networkRequest.addParameter("limitActivities", activityCount);
        LOG.debug(">>>>>>>>>>>>>>>>>>>>>>>URL:" + networkRequest.getEncodedUrlWithQueryParameters());
        return networkRequest;
    }

    /**
     * Handles onSaveInstanceState()
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current points, read from GBAppConfig and formatted by getFormattedString, are
        // stored under the "activity_points" key before the superclass saves its own state.
        outState.putSerializable("activity_points", getFormattedString(GBAppConfig.getUserRewardsPoints()));
        super.onSaveInstanceState(outState);
    }

    /**
     * Updates the adapter's item count when clicked on more items/less items
     */
    public void showMoreClicked(boolean isClicked) {
        // The adapter is non-null here only because the toggle that calls this method gets its
        // listener after the adapter has been created and set.
        mLoyaltyActivitiesHistoryDataAdapter.updateCount(isClicked);
    }
}
