/*
 * Shows garment recommendations fetched from the network, either as a horizontal pager of pages
 * with dot and arrow navigation (linear mode) or as a two-column grid (grid mode). One of the
 * static factories fixes the launch source, the TTB flag, the SKU and the layout mode.
 * onCreateView restores those values from saved state, starts the request and builds the views.
 * OnDownloadCompletedListener passes the parsed Recommendation to updateRecommendations, which
 * fills mGarmentList and the adapter. The list adapters call back through RecommendationListener
 * and the ICollectionViewScroller methods to open products and to report view and click events.
 * mGarmentList is shared by the adapters, the navigation arrows and the click handlers.
 */
package com.garmevel.gbcloset.recommendations.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.adapters.AtHomeAdapter;
import com.garmevel.gbcloset.closet.ui.ClosetFragment;
import com.garmevel.gbcloset.closet.ui.TTBFragment;
import com.garmevel.gbcloset.collections.adapters.CollectionListItemAnimator;
import com.garmevel.gbcloset.collections.objects.CollectionType;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;
import com.garmevel.gbcloset.collections.ui.ICollectionViewScroller;
import com.garmevel.gbcloset.common.appreviewdialog.AppReviewDialog;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.objects.response.EventInformation;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.CustomLinearLayoutManager;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import com.garmevel.gbcloset.common.utils.PixelConverterUtils;
import com.garmevel.gbcloset.events.objects.GBEventTypes;
import com.garmevel.gbcloset.events.utils.GBEventEmitter;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.product.ProductUtils;
import com.garmevel.gbcloset.product.objects.ProductEventsHandler;
import com.garmevel.gbcloset.product.objects.SizeAdvisorModel;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;
import com.garmevel.gbcloset.product.ui.ProductActivity;
import com.garmevel.gbcloset.product.ui.ProductFragment;
import com.garmevel.gbcloset.recommendations.adapters.RecommendationAdapter;
import com.garmevel.gbcloset.recommendations.adapters.RecommendationLinearAdapter;
import com.garmevel.gbcloset.recommendations.objects.response.Recommendation;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom fragment to give user recommendations.
 */
public class RecommendationFragment extends GBFragment implements ICollectionViewScroller {


    /**
     * Bundle key for the thank-you text, written by newInstance(String, String) and read in
     * onCreateView only when the TTB flag is set.
     */
    public static final String ARG_THANKYOU_MESSAGE = "ARG_THANKYOU_MESSAGE";
    public static final String LAUNCHED_FROM_TTB = "from_ttb";
    public static final String LAUNCHED_FROM = "launched_from";
    public static final String IS_LAUNCHED_FROM_TTB = "is_launched_from_ttb";
    public static final String IS_LINEAR = "is_linear";
    public static final String SKU = "sku";
    public static final String IS_SKU_RECOMMENDATION = "is_sku_recommendation";
    public static final String IS_LAUNCHED_FROM_COLLECTIONS = "is_launched_from_collections";
    // COLLECTION OF COLLECTIONS MODULE
    public static final String FROM_COLLECTION_OF_COLLECTIONS = "from_collection_of_collections";

    /**
     * Set to true, so findCenterView stops at the first visible item that lies farther from the
     * centre than the one before it, instead of scanning every visible item.
     */
    private static final boolean SNAP_ENABLED = true;
    private static final float SNAP_RATIO = 0.5f;

    // recommendations fragment types
    public static final int sCaseLinearRecommendation = 0;
    public static final int sCaseGridView = 1;
    /**
     * View-type values compared with the grid adapter's getItemViewType; the span lookup in
     * onCreateView gives sCaseQCProductView both grid columns.
     */
    public static final int sCaseQCProductView = 2;
    /**
     * Sent as the recommendationlimit query parameter on both the user and the style request URLs.
     */
    private static final int RECOMMENDATION_LIMIT = 30;

    private ProgressBar mLoadingBar;
    private RelativeLayout mRecommendationHeader;
    private TextView mHeaderTitle;
    private TextView mItemCountView;
    private TextView mTTBThankYouMessage;
    private View mNoRecommendationView;

    private boolean mIsSkuRecommendation = false;
    private ImageButton mSubscriberButton;
    private String mSku = "";
    private TextView mLikeText;
    private ImageView mCloseRecommendationIcon;

    private boolean mIsInCollections;

    /**
     * A single instance receives the result of every request started by getRecommendations.
     */
    private OnDownloadCompletedListener mDownloadCompletedListener = new OnDownloadCompletedListener();

    // recommendation variables
    private RecommendationAdapter recommendationAdapter;
    private RelativeLayout mRecommendationLinearLayout;
    /**
     * Index of the current linear page, not of a garment; each page counts two garments, as the
     * size/2 divisions in the arrow and dot code show.
     */
    private int mCurrentLinearItem = 0;
    /**
     * Set to true when a request starts and back to false when its result arrives while the
     * fragment is still added.
     */
    private boolean mIsFetchingRecommendations = false;
    /**
     * The navigation dots of the linear mode, in page order; rebuilt by
     * initializeNavigationIndicator and restyled by updateActiveNavigationDot.
     */
    private ArrayList<ImageView> mImageViews = new ArrayList<>();
    private CustomLinearLayoutManager customLinearLayoutManager;

    private Context context;

    /**
     * Registers mStateListener with GlobalDataFetcher, keyed by this class; onDestroyView removes
     * it with the same key.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        GlobalDataFetcher.attachStateListener(RecommendationFragment.class, mStateListener);
    }

    /**
     * When the global data fetcher reports a change, the subscribe button is bound again so it
     * follows the latest user status; the result status and object are not read.
     */
    private IDownloadCompletedListener mStateListener = new IDownloadCompletedListener() {

        @Override
        public void onDownloaded(GBDownloaderStatusCodes status, Object object) {

            // Any change to the views is skipped unless the fragment is still attached and is not
            // being removed.
            if (isAdded() && !isDetached() && !isRemoving()) {
                // update UI
                try {
                    bindSubscriberButtonClick();
                } catch (Exception ignored) {

                }
            }

        }
    };
    /**
     * Algorithm name given by the adapter through setRecommendationAlgoName, then passed to every
     * ProductEventsHandler built in getProductEventHandler.
     */
    private String recAlgo = null;


    /**
     * factory callback for creation
     *
     * @param from
     *            source
     * @param isLaunchedFromTTB
     *            is it fired from TTB?
     * @param iAtHomeEventsListener IAtHomeEventsListener - could be null
     * @return recommendation fragment
     */
    public static RecommendationFragment newInstance(String from, boolean isLaunchedFromTTB, AtHomeAdapter.IAtHomeEventsListener iAtHomeEventsListener) {
        // Only the source and the TTB flag are set; the third argument is not kept.
        RecommendationFragment fragment = new RecommendationFragment();
        fragment.mLaunchedFrom = from;
        fragment.mIsLaunchedForTTB = isLaunchedFromTTB;
        return fragment;
    }

    /**
     * Opens in grid mode with the TTB flag set exactly when message is non-null. The message goes
     * into the arguments, so onCreateView can show it in place of the default thank-you text.
     */
    public static RecommendationFragment newInstance(String from, String message) {
        RecommendationFragment fragment = new RecommendationFragment();
        fragment.mLaunchedFrom = from;
        fragment.mIsLaunchedForTTB = message != null;
        Bundle args = new Bundle();
        args.putString(ARG_THANKYOU_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * factory callback for creation
     *
     * @param from
     *            source
     * @return recommendation fragment
     */
    public static RecommendationFragment getUserRecommendation(String from, boolean isInCollections) {
        // mIsLinear keeps its default of false, so user recommendations always open as a grid.
        RecommendationFragment instance = new RecommendationFragment();
        instance.mLaunchedFrom = from;
        instance.mIsInCollections = isInCollections;
        return instance;
    }

    /**
     * Binds the subscribe button again on each resume, so a change in subscriber status made on
     * another screen hides it.
     */
    @Override
    public void onResume() {
        super.onResume();
        bindSubscriberButtonClick();
    }

    /**
     * factory callback for creation
     *
     * @param from
     *            source
     * @param sku
     *            sku
     * @param isLaunchedFromTTB
     *            is it fired from TTB?
     * @param isLinear
     *            boolean is linear
     * @return recommendation fragment
     */
    public static RecommendationFragment getSkuRecommendation(String from, String sku, boolean isLaunchedFromTTB,
                                                              boolean isLinear) {
        // mIsSkuRecommendation follows whether sku is non-null, and that flag picks the style
        // endpoint in getRecommendations.
        RecommendationFragment instance = new RecommendationFragment();
        instance.mSku = sku;
        instance.mLaunchedFrom = from;
        instance.mIsLaunchedForTTB = isLaunchedFromTTB;
        instance.mIsLinear = isLinear;
        instance.mIsSkuRecommendation = sku != null;
        return instance;
    }

    /**
     * cached member variables to store the product information
     */
    private ArrayList<Recommendation.Garment> mGarmentList;
    /**
     * Inflated root view; initializeNavigationIndicator looks up the dot container in it.
     */
    private View mRootView;
    private RelativeLayout mHeaderView;  // recommendation list header
    /**
     * When true, the header shows the thank-you title and message and hides the item count.
     */
    private boolean mIsLaunchedForTTB;
    /**
     * Picks the layout, the adapter type, the layout manager and the scroll handling in
     * onCreateView; it never changes after that.
     */
    private boolean mIsLinear;
    // launched from source
    private String mLaunchedFrom;
    // recommendations
    private RecyclerView mRecommendationsView;
    /**
     * Event metadata from the last response, sent with every REC_VIEW and REC_CLICK event.
     */
    private EventInformation mEventInformation;
    /**
     * Full URL of the last request, used for both the pending-queue entry and the download call.
     */
    private String mRequestUrl;
    // stream query value
    private String mStreamValue;

    /**
     * Top divider, hidden for TTB, for collections and for the collection-of-collections source.
     */
    private View mHeaderDivider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.LOG.debug("RecommendationFragment >> inside onCreateView, creating the Fragment.");
        // Only these six fields are restored from saved state. The keys must match the ones
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            // Factory values are plain fields, not arguments, so after the fragment is recreated
            // they exist only through these saved keys.
            this.mLaunchedFrom = savedInstanceState.getString(this.LAUNCHED_FROM);
        }
        if (savedInstanceState != null) {
            this.mIsLaunchedForTTB = savedInstanceState.getBoolean(this.IS_LAUNCHED_FROM_TTB);
        }
        if (savedInstanceState != null) {
            this.mIsInCollections = savedInstanceState.getBoolean(this.IS_LAUNCHED_FROM_COLLECTIONS);
        }
        if (savedInstanceState != null) {
            this.mIsLinear = savedInstanceState.getBoolean(this.IS_LINEAR);
        }
        if (savedInstanceState != null) {
            this.mSku = savedInstanceState.getString(this.SKU);
        }
        if (savedInstanceState != null) {
            this.mIsSkuRecommendation = savedInstanceState.getBoolean(this.IS_SKU_RECOMMENDATION);
        }
        // A Java switch on a null String throws, and both switches below use this value, so a
        // missing source becomes the empty string and takes the default branches.
        if (this.mLaunchedFrom == null) {
            this.mLaunchedFrom = "";
        }

        // The thank-you text is read only in TTB mode; when it stays null, the header falls back
        // to the default message resource.
        String thankYouMessage = null;
        if (this.mIsLaunchedForTTB) {
            if (getArguments() != null) {
                thankYouMessage = getArguments().getString(ARG_THANKYOU_MESSAGE);
            }
        }


        // Fetch recommendations when we come to the recommendations screen
        switch (this.mLaunchedFrom) {
            // Maps the launch source to a stream query value; for example "from_at_home" gives
            // "closet", so "&stream=closet" is added to the request URL. Unlisted sources leave
            // mStreamValue null and add no stream parameter.
            case "from_on_rack":
                this.mStreamValue = "closet";
                break;
            case "from_at_home":
                this.mStreamValue = "closet";
                break;
            case "from_collection_of_collections":
                this.mStreamValue = "collection";
                break;
            default:
                break;
        }
        // The request starts before the layout is inflated; it uses only the fields set above.
        getRecommendations();

        // The two layouts share view ids, so the lookups below work for either one.
        if (this.mIsLinear) {
            // inflate linear layout view
            this.mRootView = inflater.inflate(R.layout.recommendation_linear_fragment, container,false);
        } else {
            //inflate grid recommendation view
            this.mRootView = inflater.inflate(R.layout.recommendation_grid_fragment, container,false);
        }

        // set up the list header, ttb message, recommendations list, loading progress bar
        this.mHeaderView = this.mRootView.findViewById(R.id.recommendation_header_text);
        // mHeaderView and mRecommendationHeader below both resolve to the same header id.
        this.mHeaderDivider = this.mRootView.findViewById(R.id.view_divider_top);
        this.mSubscriberButton = this.mRootView.findViewById(R.id.recommendation_fab_subscribe);
        this.mRecommendationsView = this.mRootView.findViewById(R.id.recommendation_list_recycler_view);
        this.mTTBThankYouMessage = this.mRootView.findViewById(R.id.recommendation_ttb_message);
        this.mNoRecommendationView = this.mRootView.findViewById(R.id.recommendation_no_products_found_layout);
        // In linear mode, an empty linear adapter is installed now; updateRecommendations later
        // finds it again through getAdapter and casts it, so it must stay a
        // RecommendationLinearAdapter.
        if (this.mIsLinear) {
            this.mRecommendationLinearLayout = this.mRootView.findViewById(R.id.recommendation_list_layout);
            this.mRecommendationsView.setAdapter(new RecommendationLinearAdapter(getActivity(), new ArrayList<Recommendation.Garment>(),
                    new RecommendationListener()));
            handleLinearRecommendations();
        } else {
            // One animator instance serves both as the grid adapter's decorator and as the
            // RecyclerView's item animator.
            CollectionListItemAnimator decorator = new CollectionListItemAnimator(this.mRecommendationsView);
            this.recommendationAdapter = new RecommendationAdapter(getActivity(), new ArrayList<Recommendation.Garment>(),
                    new RecommendationListener(), this.mLaunchedFrom,this, decorator);
            this.mRecommendationsView.setAdapter(this.recommendationAdapter);
            this.mRecommendationsView.setItemAnimator(decorator);
            handleGridRecommendations();
        }
        if (this.mIsLinear) {
            this.mRecommendationsView.setHasFixedSize(true);
            this.mRecommendationsView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        } else {
            this.mRecommendationsView.setHasFixedSize(true);
            this.customLinearLayoutManager = new CustomLinearLayoutManager(getActivity(), 2);
            // In the two-column grid, a QC product row spans both columns while every other item
            // takes one. For example, items of types 1, 1, 2 give two cells side by side, then one
            // full-width row.
            this.customLinearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (recommendationAdapter != null) {
                        int viewType = recommendationAdapter.getItemViewType(position);
                        if (viewType != sCaseQCProductView) {
                            return 1;
                        } else {
                            //expand qc with span 2
                            return 2;
                        }
                    } else {
                        return 1;
                    }
                }
            });
            // Vertical orientation with the span lookup turns the custom manager into a vertical
            // two-column grid.
            this.customLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            this.mRecommendationsView.setLayoutManager(this.customLinearLayoutManager);
        }

        // populate the cached metadata
        this.mLoadingBar = this.mRootView.findViewById(R.id.recommendation_loading_progress_bar);
        // These lookups happen after getRecommendations has started, and the download listener
        // relies on mLoadingBar and the list views assigned here.
        this.mRecommendationHeader = this.mRootView.findViewById(R.id.recommendation_header_text);
        this.mHeaderTitle = this.mRootView.findViewById(R.id.recommendation_text);
        this.mItemCountView = this.mRootView.findViewById(R.id.recommendation_count);
        this.mLikeText = this.mRootView.findViewById(R.id.recommendation_collection_like_text_view);
        this.mCloseRecommendationIcon = this.mRootView.findViewById(R.id.recommendation_close_cross);

        // set view depending on if launched for TTB and launched for From COC.
        if (this.mIsLaunchedForTTB) {
            // TTB mode styles the header with the thank-you title at 18sp in purple, shows the
            // message and the like text, and hides the item count and divider.
            this.mItemCountView.setVisibility(View.GONE);
            this.mTTBThankYouMessage.setVisibility(View.VISIBLE);
            this.mHeaderTitle.setText(getActivity().getResources().getString(R.string.ttb_thankyou_dialog_title));
            this.mHeaderTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            this.mRecommendationHeader.setBackgroundColor(getActivity().getResources().getColor(R.color.recommendation_header_color));
            this.mHeaderTitle.setTextColor(getActivity().getResources().getColor(R.color.purple));
            this.mTTBThankYouMessage.setText(thankYouMessage == null ? getActivity().getResources().getString(R.string.ttb_thankyou_dialog_message) : thankYouMessage);
            this.mTTBThankYouMessage.setTextColor(getActivity().getResources().getColor(R.color.purple));
            this.mHeaderDivider.setVisibility(View.GONE);
            this.mLikeText.setVisibility(View.VISIBLE);
            this.mLikeText.setGravity(Gravity.CENTER);
        } else {
            if (!this.mIsLinear) {
                this.mItemCountView.setVisibility(View.VISIBLE);
                this.mTTBThankYouMessage.setVisibility(View.GONE);
            }
        }
        // Inside collections, the header and divider are hidden whatever the launch source is.
        if (this.mIsInCollections) {
            this.mRecommendationHeader.setVisibility(View.GONE);
            this.mHeaderDivider.setVisibility(View.GONE);
        }

        //set header text view
        switch (this.mLaunchedFrom) {
            // Each source chooses the analytics screen name, whether the subscribe button and like
            // text show, and whether a review prompt check runs. Only the
            // collection-of-collections source shows the subscribe button.
            case RecommendationFragment.LAUNCHED_FROM_TTB:
                GBGoogleAnalytics.pushOpenScreenEvent("TTB Thank you");
                this.mSubscriberButton.setVisibility(View.GONE);
                AppReviewDialog.checkIfAppReviewDialogDisplayed(getContext(), "ttb");
                this.mLikeText.setVisibility(View.VISIBLE);
                this.mLikeText.setGravity(Gravity.CENTER);
                break;
            case "from_at_home": {
                GBGoogleAnalytics.pushOpenScreenEvent("Recommendations for you");
                this.mSubscriberButton.setVisibility(View.GONE);
                this.mLikeText.setVisibility(View.GONE);
                break;
            }
            case "from_on_rack":{
                GBGoogleAnalytics.pushOpenScreenEvent("Recommendations for you");
                this.mSubscriberButton.setVisibility(View.GONE);
                this.mLikeText.setVisibility(View.GONE);
                break;
            }
            // Collection-of-collections hides the whole header but keeps the subscribe button
            // visible.
            case "from_collection_of_collections":
                this.mSubscriberButton.setVisibility(View.VISIBLE);
                this.mHeaderView.setVisibility(View.GONE);
                this.mHeaderDivider.setVisibility(View.GONE);
                this.mLikeText.setVisibility(View.GONE);
                break;
            case "from_product":{
                this.mSubscriberButton.setVisibility(View.GONE);
                this.mLikeText.setGravity(Gravity.LEFT);
                this.mLikeText.setGravity(Gravity.CENTER);
                break;
            }

            default:
                this.mSubscriberButton.setVisibility(View.GONE);
                break;
        }
        // For every other source the button reference is cleared, so bindSubscriberButtonClick and
        // onDestroyView skip it entirely.
        if (!FROM_COLLECTION_OF_COLLECTIONS.equals(this.mLaunchedFrom)) {
            this.mSubscriberButton = null;
        }

        // The slot upgrade source only adds a screen event and a review prompt check; the switch
        // above already sent it to the default branch.
        if (this.mLaunchedFrom.equals("from_at_home_slot_upgrade_thankyou")) {
            GBGoogleAnalytics.pushOpenScreenEvent("Slot Upgrade Thank you");
            AppReviewDialog.checkIfAppReviewDialogDisplayed(getContext(), "slot-purchase");
        }
        // Runs after the source-specific setup, so the button's final visibility reflects the
        // user's subscriber status.
        bindSubscriberButtonClick();
        bindCloseIconClick();
        // Clears the pending-transaction flag shared with TTBFragment each time this view is
        // built.
        TTBFragment.mIsLastTransactionPending = false;
        return this.mRootView;
    }

    /**
     * Sets up page snapping, dot and arrow updates, and left/right click paging for the horizontal
     * linear list. It must run after mRecommendationLinearLayout has been found, because the arrow
     * frames are looked up inside it.
     */
    private void handleLinearRecommendations() {
        // On each scroll state change, the listener finds the item closest to the list centre,
        // snaps it there after a user scroll, and marks its page as current.
        this.mRecommendationsView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Horizontal midpoint of the RecyclerView, recomputed on each state change.
            int mCenterPivot;
            // Cleared while dragging or settling; a later idle state with this flag false triggers
            // one snap correction.
            boolean mAutoSet = true;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The cast holds only because linear mode installs a LinearLayoutManager in
                // onCreateView.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Calculate center pivot
                this.mCenterPivot = (recyclerView.getLeft() + recyclerView.getRight()) / 2;

                // adjust offset
                if (!this.mAutoSet && newState == RecyclerView.SCROLL_STATE_IDLE) {


                    // If the centre item cannot be found, the snap and the page update are both
                    // skipped.
                    View v = findCenterView(layoutManager);
                    if (v == null) {
                        return;
                    }

                    // The signed distance from the item's centre to the list's centre is scrolled
                    // away, along whichever axis the manager uses. For example, an item centred at
                    // 620 with a pivot of 540 scrolls by 80.
                    int viewCenterPivot = (v.getLeft() + v.getRight()) / 2;
                    int offset = viewCenterPivot - this.mCenterPivot;
                    if (layoutManager.getOrientation() == OrientationHelper.HORIZONTAL) {
                        recyclerView.smoothScrollBy(offset, 0);
                    } else {
                        recyclerView.smoothScrollBy(0, offset);
                    }
                    // Marks the snap as done, so further idle callbacks do not scroll again until
                    // the next drag or settle.
                    this.mAutoSet = true;
                }

                // Page tracking runs only in the idle state, using the centre item's adapter
                // position as the current page for both the dots and the arrows.
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING && newState != RecyclerView.SCROLL_STATE_SETTLING) {
                    View v = findCenterView(layoutManager);
                    if (v == null) {
                        return;
                    }
                    int position = RecommendationFragment.this.mRecommendationsView.getLayoutManager().getPosition(v);
                    RecommendationFragment.this.mCurrentLinearItem = position;
                    updateActiveNavigationDot(position);
                    updateRecommendationArrows(position);
                } else {
                    // Dragging or settling leaves the offset unadjusted until the list comes back
                    // to idle.
                    this.mAutoSet = false;
                }
            }

            // Walks the visible items from first to last and keeps the one nearest mCenterPivot.
            // The first visible item is always taken, and the scan stops at the first item farther
            // than the best so far. For example, distances 300, 120, 40, 200 pick the third item
            // and stop at the fourth.
            private View findCenterView(LinearLayoutManager layoutManager) {
                View centerView = null;
                boolean found = true;
                int minDistance = 0;

                // The found flag ends the loop early once distances start to grow.
                for (int i = layoutManager.findFirstVisibleItemPosition(); i <= layoutManager.findLastVisibleItemPosition()
                        && found; i++) {

                    View v = layoutManager.findViewByPosition(i);
                    if (v == null) {
                        return null;
                    }

                    float viewCenterPivotF = 0.5f * (float) (v.getLeft() + v.getRight());
                    int viewCenterPivot = (int) viewCenterPivotF;
                    int dist = Math.abs(this.mCenterPivot - viewCenterPivot);
                    // Ties go to the later item, because dist equal to minDistance also replaces
                    // centerView.
                    if (!SNAP_ENABLED || dist <= minDistance || i == layoutManager.findFirstVisibleItemPosition()) {
                        centerView = v;
                        minDistance = dist;
                    } else {
                        found = false;
                    }
                }

                return centerView;
            }

        });

        // The left and right frames are the tap targets for paging one step at a time.
        View leftFrameView = this.mRecommendationLinearLayout.findViewById(R.id.recommendation_left_frame);
        leftFrameView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                RecommendationFragment.this.LOG.debug("<<left arrow clicked -- " + RecommendationFragment.this.mCurrentLinearItem );
                // Page 0 is the first page, so a left tap there does nothing.
                if (RecommendationFragment.this.mCurrentLinearItem == 0) {
                    return; //dont scroll
                }

                // The index is decremented before the jump, so the field, the dots and the arrows
                // all move to the new page together.
                RecommendationFragment.this.mRecommendationsView.scrollToPosition(--RecommendationFragment.this.mCurrentLinearItem);
                updateActiveNavigationDot(RecommendationFragment.this.mCurrentLinearItem);
                updateRecommendationArrows(RecommendationFragment.this.mCurrentLinearItem);
            }
        });
        View rightFrameView = this.mRecommendationLinearLayout.findViewById(R.id.recommendation_right_frame);
        rightFrameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecommendationFragment.this.LOG.debug("<<right arrow clicked -- " + RecommendationFragment.this.mCurrentLinearItem );
                // The page count is half the garment count, or 1 before any list has loaded; for
                // example 8 garments give 4 pages, so taps stop at page 3.
                int lastIndex = RecommendationFragment.this.mGarmentList == null ? 1 : RecommendationFragment.this.mGarmentList.size()/2;
                if (RecommendationFragment.this.mCurrentLinearItem == (lastIndex - 1)) {
                    return; //dont scroll
                }

                // Pre-increment advances the page before the jump, and the dots and arrows follow.
                RecommendationFragment.this.mRecommendationsView.scrollToPosition(++RecommendationFragment.this.mCurrentLinearItem);
                updateActiveNavigationDot(RecommendationFragment.this.mCurrentLinearItem);
                updateRecommendationArrows(RecommendationFragment.this.mCurrentLinearItem);
            }
        });
    }

    /**
     * In grid mode, the host's header and footer follow the scroll direction. The listener is
     * added again each time the grid adapter is replaced after a download, so several listeners
     * can be attached at once.
     */
    private void handleGridRecommendations() {
        this.mRecommendationsView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Deltas from the latest onScrolled call, read when the scroll state changes.
            private int dx;
            private int dy;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                this.dx = dx;
                this.dy = dy;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only while the list is being dragged or is settling, and only when the
                // named A/B variation is active.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2", "BottomNavigationMenuVisible")) {
                        FragmentActivity activity = getActivity();
                        if(activity != null) {
                            if (activity instanceof CollectionsActivity) {
                                CollectionsActivity collectionsActivity = (CollectionsActivity) activity;
                                // Mostly vertical movement is required, with horizontal drift
                                // under 5 px. Scrolling up (dy below zero) shows the header and
                                // footer, and scrolling down hides them.
                                if (this.dy < 0 && Math.abs(this.dx) < 5) {
                                    collectionsActivity.showHeaderFooter(true);
                                } else if (this.dy > 0 && Math.abs(this.dx) < 5) {
                                    collectionsActivity.showHeaderFooter(false);
                                }
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Called from onCreateView, onResume and the global state listener. It does nothing unless the
     * button survived onCreateView, which happens only for the collection-of-collections source.
     */
    private void bindSubscriberButtonClick() {
        // hide the subscribe button for subscribers
        if ((this.mSubscriberButton != null)) {
            if (FROM_COLLECTION_OF_COLLECTIONS.equals(this.mLaunchedFrom)) {
                // A user whose status matches the subscriber string, ignoring case, has the button
                // hidden; the click listener is still attached.
                if (getString(R.string.subscriber).equalsIgnoreCase(GBAppConfig.getUserStatus())) {
                    this.mSubscriberButton.setVisibility(View.GONE);
                }
                // The click opens the subscribe screen through the host, which must be a
                // GBActivity.
                this.mSubscriberButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((GBActivity) getActivity()).launchSubscribeFragment();
                    }
                });
            }
        }
    }

    /**
     * The close cross may be absent from a layout, so a null lookup just skips binding.
     */
    private void bindCloseIconClick() {
        if (this.mCloseRecommendationIcon == null) {
            return;
        }
        // Closing goes through the activity's back handling, so onBackPressed below still applies
        // for the TTB source.
        this.mCloseRecommendationIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }
    /**
     * trigger the networking calls for recommendations
     */
    private void getRecommendations() {

        // set some flags
        this.mIsFetchingRecommendations = true;

        // executing request, with response handler provided for returning the data from the recommendations in a cached adapter
        String recommendationUrl;
        // With no SKU, the per-user endpoint is used with the UUID placeholder filled; otherwise
        // the style endpoint is used with the SKU placeholder filled and the UUID added as a query
        // parameter.
        if (!this.mIsSkuRecommendation) {
            this.LOG.debug("hitting to get recommendation for user");
            // Both branches start the query with the limit, so every later parameter is joined
            // with "&".
            recommendationUrl = GBEndpointConfig.getRecommendationsUrl() + "?" + "recommendationlimit=" + RECOMMENDATION_LIMIT;
            recommendationUrl = recommendationUrl.replace("{UUID}", GBAppConfig.getUUID());
        } else {
            this.LOG.debug("hitting to get recommendation for style");
            recommendationUrl = GBEndpointConfig.getRecommendationStyleUrl() + "?" + "recommendationlimit=" + RECOMMENDATION_LIMIT;
            recommendationUrl = recommendationUrl.replace("{SKU}", this.mSku);
            recommendationUrl += "&uuid=" + GBAppConfig.getUUID();
        }
        // Added only for sources that onCreateView maps to a stream value.
        if (this.mStreamValue != null) {
            recommendationUrl += "&stream=" + this.mStreamValue;
        }
        this.mRequestUrl = recommendationUrl;
        // The URL is added to the fragment's pending queue before the download begins, and the
        // response is parsed into a Recommendation.
        addNetworkRequestToPendingQueue(recommendationUrl);
        NetworkService.getDownloader().executeRequest(this.mRequestUrl, this.mDownloadCompletedListener, Recommendation.class);
    }

    /**
     * retrieving recommendations
     */
    private class OnDownloadCompletedListener implements IDownloadCompletedListener {

        /**
         * Hides the loading bar on any result while the fragment is attached. A non-null
         * successful result fills the list; any other outcome shows the empty-state view.
         */
        @Override
        public void onDownloaded(GBDownloaderStatusCodes status, Object object) {

            if (isAdded() && !isDetached() && !isRemoving()) {
                RecommendationFragment.this.mIsFetchingRecommendations = false;
                RecommendationFragment.this.mLoadingBar.setVisibility(View.GONE);
                // Both a non-null object and a SUCCESS status are required; a success with no body
                // counts as no recommendations.
                if (object != null && status == GBDownloaderStatusCodes.SUCCESS) {
                    RecommendationFragment.this.mNoRecommendationView.setVisibility(View.GONE);
                    RecommendationFragment.this.mRecommendationsView.setVisibility(View.VISIBLE);
                    Recommendation recommendation = (Recommendation) object;
                    RecommendationFragment.this.LOG.debug("The recommendations that we got are - " + recommendation);

                    // Fills mGarmentList and the current adapter; the linear branch returns right
                    // after this.
                    updateRecommendations(recommendation);
                    // The linear view keeps its own adapter, which updateRecommendations has filled.
                    if (RecommendationFragment.this.mIsLinear) {
                        return;
                    }
                    // In grid mode a fresh adapter and animator replace the ones built in
                    // onCreateView, the garment list is loaded into it, and scroll handling is
                    // attached again.
                    CollectionListItemAnimator decorator = new CollectionListItemAnimator(RecommendationFragment.this.mRecommendationsView);
                    RecommendationFragment.this.recommendationAdapter = new RecommendationAdapter(getActivity(), new ArrayList<Recommendation.Garment>(),
                            new RecommendationListener(), RecommendationFragment.this.mLaunchedFrom, RecommendationFragment.this, decorator);
                    RecommendationFragment.this.recommendationAdapter.setRecommendationList(RecommendationFragment.this.mGarmentList);
                    RecommendationFragment.this.mRecommendationsView.setAdapter(RecommendationFragment.this.recommendationAdapter);
                    RecommendationFragment.this.mRecommendationsView.setItemAnimator(decorator);
                    handleGridRecommendations();
                } else {
                    // Failure swaps the list for the no-products view.
                    RecommendationFragment.this.mNoRecommendationView.setVisibility(View.VISIBLE);
                    RecommendationFragment.this.mRecommendationsView.setVisibility(View.GONE);
                }
            }

        }
    }


    /**
     * Copies the response into a new mGarmentList, updates the item count, and pushes the list
     * into whichever adapter is installed. A null garment list from the response becomes an empty
     * list.
     */
    public void updateRecommendations(Recommendation recommendation) {
        // Returns at once if the fragment is no longer attached, leaving the views untouched.
        if (!isAdded() || isRemoving() || isDetached()) {
            return;
        }

        this.LOG.debug("Recommendation Fragment >> updating recommendations after fetch.");
        this.mEventInformation = recommendation.getEventInformation();
        // A fresh list each time, so any older list reference held elsewhere is not changed by
        // later responses.
        this.mGarmentList = new ArrayList<>();
        List<Recommendation.Garment> garmentList = recommendation.getGarmentList();
        if (garmentList != null) {
            this.mGarmentList.addAll(garmentList);
        }


        if (this.mGarmentList != null) {
            // The item count shows only in grid mode outside TTB, using a plural resource; for
            // example 1 garment and 12 garments pick different plural forms.
            if (!this.mIsLaunchedForTTB && !this.mIsLinear) {
                int nItems = this.mGarmentList.size();
                this.mItemCountView.setText(getResources().getQuantityString(R.plurals.recommendation_count,
                        nItems, nItems));
                this.mItemCountView.setTextColor(ContextCompat.getColor(getActivity(), R.color.sub_title_color));
            }

        }

        // Linear mode reuses the adapter set in onCreateView and builds one dot per page of two
        // garments. For example, 7 garments give 3 dots, since integer division drops the odd one.
        if (this.mIsLinear) {
            RecommendationLinearAdapter recAdapter  = (RecommendationLinearAdapter) this.mRecommendationsView.getAdapter();
            recAdapter.setRecommendationList(this.mGarmentList);
            recAdapter.notifyDataSetChanged();
            initializeNavigationIndicator(this.mGarmentList.size()/2);
        } else {
            // The grid adapter that is installed at this moment receives the list, and then the
            // caller replaces it.
            RecommendationAdapter recommendationAdapter  = (RecommendationAdapter) this.mRecommendationsView.getAdapter();
            recommendationAdapter.setRecommendationList(this.mGarmentList);
            recommendationAdapter.notifyDataSetChanged();
        }

        // Hidden again here because this method is public and can be called without the download
        // listener.
        this.mLoadingBar.setVisibility(View.GONE);
    }

    /**
     * Saves the factory-set fields so they survive recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(this.IS_LAUNCHED_FROM_COLLECTIONS, this.mIsInCollections);
        // Read back in onCreateView, and the keys must stay in step with it.
        outState.putBoolean(this.IS_LAUNCHED_FROM_TTB, this.mIsLaunchedForTTB);
        outState.putBoolean(this.IS_LINEAR, this.mIsLinear);
        outState.putString(this.SKU, this.mSku);
        outState.putBoolean(this.IS_SKU_RECOMMENDATION, this.mIsSkuRecommendation);
        outState.putString(this.LAUNCHED_FROM, this.mLaunchedFrom);
        // The fragment's own keys are written before the superclass saves its state.
        super.onSaveInstanceState(outState);
    }

    /**
     * Removes the state listener registered in onAttach and clears the subscribe button's image
     * and background callback before dropping the reference.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GlobalDataFetcher.detachStateListener(RecommendationFragment.class);
        if (this.mSubscriberButton != null) {
            // Only the collection-of-collections source keeps this reference alive until here.
            this.mSubscriberButton.setImageBitmap(null);
            this.mSubscriberButton.destroyDrawingCache();
            this.mSubscriberButton.getBackground().setCallback(null);
            this.mSubscriberButton = null;
        }
    }

    /**
     * Resolves a drawable against the host activity, so it needs the fragment to be attached.
     */
    public Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(getActivity(), resId);
    }

    /**
     * Create the initial dots and inflate the right drawable .
     */
    private void initializeNavigationIndicator(int count) {
        // The dot container is part of the linear layout; this method runs only from the linear
        // branch of updateRecommendations.
        LinearLayout container = mRootView.findViewById(R.id.navigation_panel);

        // Clear the container's contents if we're creating them all anew
        if (mImageViews.size() > 0) {
            // Old dots are removed and the list is replaced together, so mImageViews always
            // matches the container's children.
            try {
                container.removeAllViews();
                mImageViews = new ArrayList<ImageView>();
            } catch (Exception e) {
                // do nothing
            }
        }
        // Set the parameters for the dots
        for (int i = 0; i < count; i++) {
            // Each dot is a 15x15 dp image with 3 dp padding on every side and 0.8 alpha, added in
            // page order. A count of 0 leaves the container empty.
            int marginAndPaddingInPx = 0;
            ImageView dotImageView = new ImageView(getActivity());
            int heightInPx = (int) PixelConverterUtils.convertDpToPixel(15, getActivity());
            int widthInPx = (int) PixelConverterUtils.convertDpToPixel(15, getActivity());
            ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(heightInPx, widthInPx);
            dotImageView.setLayoutParams(imageParams);

            // Page 0 starts active, matching the initial value of mCurrentLinearItem.
            if (i == 0) {
                dotImageView.setImageResource(R.drawable.slider_dot_active);
            } else {
                dotImageView.setImageResource(R.drawable.slider_dot_inactive);
            }
            //set padding for the image view
            marginAndPaddingInPx = (int) PixelConverterUtils.convertDpToPixel(3, getActivity());
            dotImageView.setPadding(marginAndPaddingInPx, marginAndPaddingInPx, marginAndPaddingInPx, marginAndPaddingInPx);
            dotImageView.setAlpha(0.8f);
            container.addView(dotImageView);
            mImageViews.add(dotImageView);
        }
    }

    /**
     * Marks only the dot at activeIndex as active; an index outside the list leaves every dot
     * inactive.
     */
    private void updateActiveNavigationDot(int activeIndex) {
        for (int k = 0; k < mImageViews.size(); k++) {
            ImageView view = mImageViews.get(k);
            if (k == activeIndex) {
                view.setImageResource(R.drawable.slider_dot_active);
            } else {
                view.setImageResource(R.drawable.slider_dot_inactive);
            }
        }
    }

    /**
     * Sets the black arrow images, then greys the left one on the first page and the right one on
     * the last page. For example, 6 garments give 3 pages, so page 2 greys the right arrow, and
     * with a single page both arrows are grey.
     */
    private void updateRecommendationArrows(int activeIndex) {
        // Grid mode never assigns this layout, so the arrows are skipped there.
        if (this.mRecommendationLinearLayout == null) {
            return;
        }
        int totalSize = this.mGarmentList.size()/2;
        View leftArrow = this.mRecommendationLinearLayout.findViewById(R.id.recommendation_left_arrow);
        View rightArrow = this.mRecommendationLinearLayout.findViewById(R.id.recommendation_right_arrow);

        leftArrow.setBackground(getDrawable(R.drawable.ic_slider_arrow_black_left));
        rightArrow.setBackground(getDrawable(R.drawable.ic_slider_arrow_black_right));

        if (activeIndex == 0) {
            leftArrow.setBackground(getDrawable(R.drawable.ic_slider_arrow_grey_left));
        }
        if (activeIndex == (totalSize - 1)) {
            rightArrow.setBackground(getDrawable(R.drawable.ic_slider_arrow_grey_right));
        }
    }

    /**
     * Scrolls the list down by h over the given duration, one frame delta at a time, so the
     * scrolled amounts add up to h.
     */
    @Override
    public void scrollDownToPositionDp(int h, int duration) {
        LOG.info("SIZE >>> Value of height " + h + "scroll state " + h);
        // The animation runs from 0 to h.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, h);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int lastScrollOffset = 0;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                // Each frame scrolls only the gain since the last frame. For example, values 0,
                // 120, 300 give scrolls of 0, 120 and 180.
                int scrollBy = animatedValue - this.lastScrollOffset;
                this.lastScrollOffset = animatedValue;
                LOG.debug("animated Value h : " + animatedValue );
                mRecommendationsView.scrollBy(0, scrollBy);
            }
        });
        valueAnimator.start();
    }

    /**
     * These four callbacks give fixed answers: no collection type, no applied filter, and QC
     * rating always shown; switching tabs does nothing.
     */
    @Override
    public CollectionType getCollectionType() {
        return null;
    }

    @Override
    public boolean isAppliedFilterVisible() {
        return false;
    }

    /**
     * Scrolls smoothly to the adapter position requested by the adapter.
     */
    @Override
    public void scrollToPosition(int position) {
        this.mRecommendationsView.smoothScrollToPosition(position);
    }

    @Override
    public boolean isQCRatingVisible() {
        return true;
    }

    /**
     * Stored for getProductEventHandler; the fragment keeps only the latest name.
     */
    @Override
    public void setRecommendationAlgoName(String algoName) {
        this.recAlgo = algoName;
    }

    @Override
    public void switchCollectionTabs(String from) {

    }

    /* QC sizing callbacks START */

    public void refreshLastScrolledPage() {
        // Only grid mode sets this adapter, so in linear mode the call does nothing.
        if (this.recommendationAdapter != null) {
            this.recommendationAdapter.removeAllExpandedQCViewsOnScrolling();
        }
    }
    /* QC sizing callbacks END */

    @Override
    public void togglePersonaBarVisibility(boolean showPersonaVisibility) {

    }

    /**
     * Builds a fresh handler on each call from the host's source event id and screen tag, together
     * with the last algorithm name. The host must be a GBActivity.
     */
    @Override
    public ProductEventsHandler getProductEventHandler() {
        String sourceEventId = ((GBActivity) getActivity()).getSourceEventId();
        String screenTag = ((GBActivity) getActivity()).getScreenTag();
        ProductEventsHandler productEventsHandler =
                new ProductEventsHandler(sourceEventId, new GBEventEmitter(sourceEventId), screenTag,
                        false, null, recAlgo);
        Bundle bundle = new Bundle();
        bundle.putString("screenTag", screenTag);
        bundle.putString("sourceEventId", sourceEventId);
        // A missing or empty source event id is reported to Firebase with the tag and id attached,
        // and the handler is still returned.
        if (sourceEventId == null || sourceEventId.isEmpty()) {
            GBGoogleAnalytics.pushFirebaseEvent("Source_Event_Id_Null", bundle, true);
        }

        return productEventsHandler;
    }

    /**
     * @return (SizeAdvisorModel)SizeAdvisorModel.
     */
    @Override
    public SizeAdvisorModel getSizeAdvisorModel() {
        // A new model on each call, tied to this fragment's loader manager and context.
        return new SizeAdvisorModel(getLoaderManager(), getContext());
    }


    /**
     * Adapter callback; selection is ignored, and a view of an item sends a REC_VIEW event.
     */
    private class RecommendationListener implements IRecommendationListener {

        public void showHeaderText(boolean show){
            //doNothing
        }

        @Override
        public void onRecommendationSelect(int position) {
        }

        @Override
        public void onRecommendationView(int position) {
            // The position must be a valid index into mGarmentList; the event reports it 1-based,
            // so the first garment is position 1.
            if (RecommendationFragment.this.mGarmentList != null) {
                Recommendation.Garment garment = RecommendationFragment.this.mGarmentList.get(position);
                pushRecommendationGBEvent(GBEventTypes.REC_VIEW,
                        garment.getSku(), position + 1,
                        garment.getRecommendationType(), RecommendationFragment.this.mEventInformation);
            }
        }
    }

    /**
     * Opens the product screen for the tapped garment with the full list, so the user can page
     * through it, and records the click for analytics.
     */
    @Override
    public void launchProductActivity(int index, boolean isRequest, String gbeventType) {
        // Out-of-range indexes or a missing list return without any effect.
        if (this.mGarmentList == null || index < 0 || index >= this.mGarmentList.size()) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Recommendation.Garment clickedRecommendation = this.mGarmentList.get(index);
        String sku = clickedRecommendation.getSku();
        Intent intent = new Intent(activity, ProductActivity.class);
        intent.putExtra("PRODUCT_INDEX", index);
        // The garment list goes through GBUtils.stripProductList before being stored in the
        // intent; the raw cast lets an ArrayList of garments pass as ArrayList<Object>.
        intent.putExtra("PRODUCT_LIST", GBUtils.stripProductList((ArrayList<Object>) (ArrayList) this.mGarmentList));
        intent.putExtra("PRODUCT_TO_NOT_FETCH", true);
        intent.putExtra("launched_from", this.mLaunchedFrom);
        intent.putExtra("recommendation_algo", clickedRecommendation.getRecommendationAlgorithmType());
        intent.putExtra("launched_product_id", this.mGarmentList.get(index).getProductId());
        // The clicked index is also saved in the shared Preference instance.
        Preference.getInstance(getActivity().getApplicationContext()).setProductClickedIndex(index);
        // The event type, when given, becomes the intent action.
        if (gbeventType != null) {
            intent.setAction(gbeventType);
        }

        LOG.debug("RecommendationFragment >> mLaunchFrom >>" + this.mLaunchedFrom);

        // The parent product's info is used only to build the product-screen analytics label in
        // onTapRecommendedGarment.
        ProductInfo pInfo = null;
        if (getParentFragment() instanceof ProductFragment) {
            pInfo = ((ProductFragment) getParentFragment()).getProductInfo();
        }
        // The tap analytics event is sent only for plain opens, not for result requests.
        if (!isRequest) {
            onTapRecommendedGarment(pInfo, clickedRecommendation);
        }

        // The REC_CLICK event is pushed with the 1-based position, and its return value becomes
        // the source event id of the opened product screen.
        intent.putExtra("source_event_id", pushRecommendationGBEvent(GBEventTypes.REC_CLICK,
                sku, index + 1,
                clickedRecommendation.getRecommendationType(), this.mEventInformation));
        // Result requests use request code 1, and the result is delivered to the host activity.
        if (isRequest) {
            activity.startActivityForResult(intent, 1);
        } else {
            activity.startActivity(intent);
        }

        // finish the host activity if launched from product
        if ("from_product".equals(this.mLaunchedFrom)) {
            // When opened from a product page, the host is told to keep its global data fetcher
            // listener before it is finished.
            Activity hostActivity = getActivity();
            if (hostActivity instanceof GBActivity) {
                ((GBActivity) hostActivity).doNotDetachGlobalDataFetcherListener();
            }
            getActivity().finish();
        }
    }

    /**
     * GB interface methods for communication between recommendation view in product view fragment
     */
    public interface IRecommendationListener {
        /**
         * Called by the adapter when an item is selected; the listener here ignores it.
         */
        void onRecommendationSelect(int position);

        /**
         * Called by the adapter when an item is shown, with its adapter position.
         */
        void onRecommendationView(int position);
    }

    /**
     * Returns true to mark the back press as handled by the fragment, and false to let the host
     * handle it.
     */
    @Override
    public boolean onBackPressed() {
        // From TTB, back is always consumed; the TTB fragments are removed only when the first
        // fragment in the manager is a ClosetFragment.
        if (this.mLaunchedFrom.equals(RecommendationFragment.LAUNCHED_FROM_TTB)) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (getActivity().getSupportFragmentManager().getFragments().get(0) instanceof ClosetFragment) {
                ((GBActivity) getActivity()).
                        removeFragmentInclusive("TTBFragment", fragmentManager);
            }
            return true;
        }
        // Every other source leaves back handling to the host.
        return false;
    }

    /**
     * Sends a TapRecommendedGarment analytics event whose category and label depend on the launch
     * source. Sources not listed send nothing.
     */
    public void onTapRecommendedGarment(ProductInfo productInfo, Recommendation.Garment recommendedProduct) {
        if (this.mLaunchedFrom != null && recommendedProduct != null) {
            String sku = recommendedProduct.getSku();
            if (sku != null) {
                // The SKU needs at least three dash-separated parts; the first two form the label.
                // For example, "A-B-C" from brand X gives "X,A,B".
                String[] parts = sku.split("-");
                if (parts.length < 3) {
                    return;
                }
                String label = recommendedProduct.getBrand() + "," +  parts[0] + "," + parts[1];
                // The two closet sources report the raw SKU and a screen name, while the other
                // sources report the brand-based label.
                switch (this.mLaunchedFrom) {
                    case "from_on_rack":
                        GBGoogleAnalytics.pushCustomEvent("Recommendations for you",
                                "Recommendations for you",
                                "TapRecommendedGarment", "sku = " + recommendedProduct.getSku()+", SourceScreenName = Closet On the Rack");
                        break;
                    case "from_at_home":
                        GBGoogleAnalytics.pushCustomEvent("Recommendations for you",
                                "Recommendations for you",
                                "TapRecommendedGarment", "sku = " + recommendedProduct.getSku()+", SourceScreenName = Closet At Home");
                        break;

                    case FROM_COLLECTION_OF_COLLECTIONS:
                        GBGoogleAnalytics.pushCustomEvent("Collection - Recommendations", "Collection - Recommendations", "TapRecommendedGarment", label);
                        break;

                    case RecommendationFragment.LAUNCHED_FROM_TTB:
                        GBGoogleAnalytics.pushCustomEvent("TTB Thank you",
                                "TTB Thank you",
                                "TapRecommendedGarment", label);
                        break;
                    // From a product page, the parent product's brand, style and colour label is
                    // placed before the garment label.
                    case "from_product":
                        GBGoogleAnalytics.pushCustomEvent("Product",
                                "Product",
                                "TapRecommendedGarment", ProductUtils.generateGALabelForBrandStyleColor(productInfo) + "," + label);
                        break;
                    case "from_at_home_slot_upgrade_thankyou":
                        GBGoogleAnalytics.pushCustomEvent("Slot Upgrade Thank you",
                                "Slot Upgrade Thank you",
                                "TapRecommendedGarment", label);
                        break;
                }

            }
        }
    }
}
