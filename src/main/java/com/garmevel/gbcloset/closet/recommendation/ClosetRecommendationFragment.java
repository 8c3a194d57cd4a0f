/*
 * Plain view class, not an Android Fragment subclass, that shows a horizontal strip of recommended
 * garments and forwards user actions to a presenter it builds itself. The host calls onCreateView
 * to inflate the layout and then onStart to begin loading. The presenter later calls the View
 * methods to toggle the spinner, fill the list or show an empty state. Every lookup goes through
 * mRootView, so onCreateView must run before any View method is called. Item taps, item views and
 * scroll stops go to the presenter, which records events and may open the product screen.
 */
package com.garmevel.gbcloset.closet.recommendation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.objects.response.EventInformation;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.events.objects.GBEventTypes;
import com.garmevel.gbcloset.product.objects.IProductNavigable;
import com.garmevel.gbcloset.product.ui.ProductActivity;
import com.garmevel.gbcloset.recommendations.adapters.RecommendationLinearAdapter;
import com.garmevel.gbcloset.recommendations.objects.response.Recommendation;
import com.garmevel.gbcloset.recommendations.ui.RecommendationFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * ClosetRecommendationFragment deals with presentation of user's recommended garments.
 */
public class ClosetRecommendationFragment
        implements IRecommendationContract.View, IRecommendationContract.GBEventHandler {


    /**
     * Built in the constructor, with this object passed to it both as its view and as its event
     * handler.
     */
    private IRecommendationContract.Presenter mRecommendationPresenter;
    /**
     * Replaced on each populateGarmentsData call and read by getCurrentlyVisibleProductIndex, so
     * that method may only be called after data has been populated.
     */
    private LinearLayoutManager mGarmentsLayoutManager;
    private View mRootView;
    /**
     * Host activity used to start the product screen and to push recommendation events;
     * setParentActivity can replace it.
     */
    private GBActivity mContext;
    /**
     * Screen name reused as the analytics category and as the launched_from extra of the product
     * screen.
     */
    private String mLaunchedFrom;


    /**
     * Without a SKU the presenter loads general recommendations through a loader; the second
     * constructor passes a SKU so that style-based ones are fetched over the network.
     */
    public ClosetRecommendationFragment(GBActivity parentActivity, String launchedFrom) {
        mContext=parentActivity;
        mRecommendationPresenter = new ClosetRecommendationPresenter(parentActivity, this,
                this, null);
        mLaunchedFrom = launchedFrom;
    }
    public ClosetRecommendationFragment(GBActivity parentActivity, String launchedFrom,
            String sku) {
        mContext=parentActivity;
        mRecommendationPresenter = new ClosetRecommendationPresenter(parentActivity, this,
                this, sku);
        mLaunchedFrom = launchedFrom;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.closet_recommendation_fragment, container, false);
        // getView returns mRootView, so the inflate on the line above must come before this
        // lookup.
        TextView viewDetails = getView().findViewById(R.id.tv_view_more);
        // ORs the underline flag into the existing paint flags so the other flags are kept.
        viewDetails.setPaintFlags(viewDetails.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        viewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return mRootView;
    }


    /**
     * Each call starts a new load; the presenter shows the spinner first and hides it again once
     * the response is handled.
     */
    public void onStart() {
        mRecommendationPresenter.loadReCommendedGarments();
    }

    @Override
    public void showLoadingProgressBar(boolean show) {
        View progressBar = getView().findViewById(R.id.pb_loading_progress_bar);
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNoGarmentsUI(String message) {
        getView().findViewById(R.id.rl_product_list).setVisibility(View.GONE);
        TextView noClosetItemsView = (TextView) getView()
                .findViewById(R.id.tv_no_garments_message);
        noClosetItemsView.setVisibility(View.VISIBLE);
        // A null or empty message keeps whatever text the layout already holds.
        if (message != null && message.length() > 0) {
            noClosetItemsView.setText(message);
        }
        final TextView numberOfItemsTextView = (TextView) getView()
                .findViewById(R.id.tv_total_items);
        numberOfItemsTextView.setText("0 items");
    }

    @Override
    public void showProductPage(List<IProductNavigable> garments, int clickIndex,
            String sourceEventId, String recommedationAlgoType) {
        // Nothing happens when no host activity is set.
        if (mContext != null) {
            Intent intent = new Intent(mContext, ProductActivity.class);
            intent.putExtra("PRODUCT_INDEX", clickIndex);
            // The double cast lets a typed list pass to the helper, which takes a list of Object,
            // before the stripped list goes into the intent.
            intent.putExtra("PRODUCT_LIST",
                    GBUtils.stripProductList((ArrayList<Object>) (ArrayList) garments));
            intent.putExtra("PRODUCT_TO_NOT_FETCH", true);
            intent.putExtra("launched_from", mLaunchedFrom);
            intent.putExtra("source_event_id", sourceEventId);
            intent.putExtra("recommendation_algo", recommedationAlgoType);
            mContext.startActivity(intent);
            // When the host is already a product screen, it calls
            // doNotDetachGlobalDataFetcherListener and then finishes itself after starting the new
            // product screen.
            if (mContext instanceof ProductActivity) {
                mContext.doNotDetachGlobalDataFetcherListener();
                mContext.finish();
            }
        }
    }

    @Override
    public void populateGarmentsData(List<Recommendation.Garment> garments) {
        final RecyclerView recommendedGarmentsList = getView().findViewById(R.id.rv_recommended_garment_list);
        // A new horizontal layout manager replaces any earlier one, so each populate call rebuilds
        // the list setup.
        mGarmentsLayoutManager = new LinearLayoutManager(getContext());
        mGarmentsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendedGarmentsList.setLayoutManager(mGarmentsLayoutManager);
        // The select and view callbacks pass the adapter position straight to the presenter, which
        // uses it as an index into its own garment list.
        RecyclerView.Adapter mAdapter = new RecommendationLinearAdapter(getContext(), garments,
                new RecommendationFragment.IRecommendationListener() {
                    @Override
                    public void onRecommendationSelect(int index) {
                        mRecommendationPresenter.onItemClicked(index);
                    }

                    @Override
                    public void onRecommendationView(int index) {
                        mRecommendationPresenter.onItemViewed(index);
                    }
                }
        );
        recommendedGarmentsList.setAdapter(mAdapter);
        // Clearing first stops a second populate call from stacking scroll listeners, which would
        // report each scroll stop more than once.
        recommendedGarmentsList.clearOnScrollListeners();
        recommendedGarmentsList.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the move to idle is reported, so one fling produces a single onScrolled
                // call, which compares the new first visible item with the last one.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mRecommendationPresenter.onScrolled();
                }
            }
        });
        // Removing before adding keeps the shared touch listener registered only once across
        // repeated populates.
        recommendedGarmentsList.removeOnItemTouchListener(mOnItemTouchListener);
        recommendedGarmentsList.addOnItemTouchListener(mOnItemTouchListener);
        recommendedGarmentsList.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * This listener never intercepts and ignores every event, so touches reach the items as usual.
     */
    private RecyclerView.OnItemTouchListener mOnItemTouchListener = new RecyclerView.OnItemTouchListener() {
        float lastPosX = 0;
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };

    public void setParentActivity(GBActivity activity) {
        this.mContext=activity;
    }

    @Override
    public int getCurrentlyVisibleProductIndex() {
        // Gives the first item that is at least partly on screen, or -1 when the list is empty;
        // the presenter skips negative values.
        return mGarmentsLayoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public void updateTotalGarments(int numberOfGarments) {
        // For 5 garments this renders "5 TOTAL ITEMS" in grey through Html.fromHtml.
        String htmlString= String.format("<font color=\"#B2B2B2\">%d TOTAL ITEMS",
                numberOfGarments);
        final TextView numberOfItemsTextView = (TextView) getView()
                .findViewById(R.id.tv_total_items);
        numberOfItemsTextView.setText(Html.fromHtml(htmlString));
    }

    @Override
    public String getParentScreenName() {
        return mLaunchedFrom;
    }

    /**
     * Holds the inflated root, which stays null until onCreateView runs.
     */
    public View getView() {
        return mRootView;
    }

    private Context getContext() {
        return mRootView.getContext();
    }

    @Override
    public String pushRecommendationGBEvent(GBEventTypes eventType, String viewedOrClickedSku,
                                            int indexViewed, String recommendationType, EventInformation eventInfo) {
        // Starts as an empty string so the caller still gets a non-null id when the host throws
        // ClassCastException.
        String sourceEventId ="";
        try {
             sourceEventId = mContext.pushRecommendationGBEvent(eventType, viewedOrClickedSku, indexViewed, recommendationType, eventInfo);
        } catch (ClassCastException cce) {
            //IGNORING THE EXCEPTION
        }
        return sourceEventId;
    }

    /**
     * Lets the presenter cancel its network request and destroy its loader when the host goes
     * away.
     */
    public void onDestroy() {
        mRecommendationPresenter.onDestroy();
    }
}
