/*
 * Shows one collection's products in a two-span RecyclerView and fetches them page by page from a
 * collection URL built by a QueryBuilder; the user can sort, filter and open products from it.
 * onViewCreated binds the views, installs a scroll listener and sends the first request. Each
 * response passes through OnDownloadCompletedListener into updateCollectionListView, which
 * replaces or extends mProductsList, builds or refreshes the adapter and then starts a
 * CollectionPagePresenter for the persona bar. Sort and filter actions change the shared
 * QueryBuilder parameters and request page one again. The host activity must implement the filter,
 * sort and sub-collection listener interfaces, and several static fields (queryParameters, id, the
 * scroll flags and the color map) are shared by every instance.
 */
package com.garmevel.gbcloset.collections.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.WebView.StaticWebViewFragment;
import com.garmevel.gbcloset.closet.utils.ClosetUtils;
import com.garmevel.gbcloset.collections.adapters.CollectionListDataAdapter;
import com.garmevel.gbcloset.collections.adapters.CollectionListItemAnimator;
import com.garmevel.gbcloset.collections.events.InAppBrowserEvent;
import com.garmevel.gbcloset.collections.events.PersonaUpdateEvent;
import com.garmevel.gbcloset.collections.objects.CollectionType;
import com.garmevel.gbcloset.collections.objects.Paginate;
import com.garmevel.gbcloset.collections.objects.PersonaDataLoader;
import com.garmevel.gbcloset.collections.objects.Product;
import com.garmevel.gbcloset.collections.objects.QueryBuilder;
import com.garmevel.gbcloset.collections.objects.QueryParameters;
import com.garmevel.gbcloset.collections.objects.response.CollectionNodeResponse;
import com.garmevel.gbcloset.collections.objects.response.Persona;
import com.garmevel.gbcloset.collections.objects.response.SegmentQuizInfo;
import com.garmevel.gbcloset.collections.objects.response.SubCollection;
import com.garmevel.gbcloset.common.cache.CustomLruCache;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.network.URLBuilder;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.CustomLinearLayoutManager;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import com.garmevel.gbcloset.common.utils.PixelConverterUtils;
import com.garmevel.gbcloset.events.utils.GBEventEmitter;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.product.objects.ProductEventsHandler;
import com.garmevel.gbcloset.product.objects.SizeAdvisorModel;
import com.garmevel.gbcloset.product.ui.ProductActivity;
import com.garmevel.gbcloset.product.ui.sizeguide.CircularTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import platform.caastle.com.caastleinfa.NordatixServices;
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.EngineeringEventACGBuilder;
import platform.caastle.com.caastleinfa.analytics.events.objects.GBEventTypes;
import platform.caastle.com.caastleinfa.analytics.events.objects.request.productStyle;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * Acts as the View side of the collection page contract for CollectionPagePresenter and as an
 * ICollectionViewScroller. The unchecked warnings come from casting Bundle arguments and cache
 * entries to generic lists and maps.
 */
@SuppressWarnings({ "unchecked" })
public class CollectionListFragment extends GBFragment implements ICollectionPageContract.View, ICollectionViewScroller {

    // Limits the "No more products available." toast to once per scroll session;
    // refreshLastScrolledPage clears it so the toast can appear again.
    private boolean isNoMorePreductsAvailableToastShownOnce;

    private static final String TAG = "CollectionListFragment";

    private static final GBLogger LOG = new GBLogger(CollectionListFragment.class);

    // Page size for every request. The next page starts one past the current list size, so after
    // 100 products the next request asks for items 101 to 200.
    private static final int PAGINATION_LIMIT = 100;

    // Static, so it is shared by all instances; it is handed to
    // ProductActivity.setHeadersEventsListener just before each product launch.
    private static ProductActivity.IHeadersEventsListenerOnProductPage mListener;

    private ProgressDialog mLoadingDialog;

    private RecyclerView mCollectionListRecyclerView;

    // Null until the first successful response arrives. A fresh request replaces it and a
    // load-more response appends to it. Indexes into this list are the product positions used by
    // the launch and analytics code.
    private ArrayList<Product> mProductsList;

    private RelativeLayout mNoProductsLayout, mProductsLayout;

    private LinearLayout mFilterSortLayout;

    private View mDividerBottom;

    private CollectionType mCollectionType;

    private CollectionListDataAdapter mCollectionListDataAdapter;

    // All collection types passed in the arguments; populateSubCollection keeps only
    // sub-collections whose handle appears here and copies the image URL from the matching type.
    private ArrayList<CollectionType> mCollectionTypeArrayList;

    private ArrayList<CollectionType> mCollections;

    private String mPageTitle;

    private static final String ARG_COLLECTION_LIST = "COLLECTION_LIST";

    private static final String ARG_COLLECTION_TYPE = "COLLECTION_TYPE";

    // True while a next-page request is in flight. The scroll listener uses it to avoid asking for
    // the same page twice, and the response uses it to decide between appending and replacing.
    private boolean mIsLoadingMore = false;

    private ProgressBar mLoadingProgressBar;

    // A grid product cell takes one of the layout manager's two spans, so two cells share a row.
    private static final int sSpanSpaceGridView = 1;

    // Span count of the layout manager; linear, extra and product-screen cards fill both spans and
    // take a full row.
    private static final int sSpanSpaceLinearView = 2;

    // Last completely visible adapter position; -1 until the first scroll. The idle-state
    // analytics uses it to pick the last four viewed products.
    private int mLastVisibleViewPosition = -1;

    private int mFirstVisibleViewPosition = -1;

    // Index of the last product at the moment a load-more request was sent.
    private int mLastScrollPosition;

    // Latest successful response. Later code reads it for the collection id, the segmented and
    // quick-closet-rating flags and the filters fragment, so it must be set before those paths
    // run.
    private CollectionNodeResponse mCollectionNodeResponse;

    private ImageButton mSubscriberButton;

    // Final and cleared in place rather than replaced, so the adapter built in
    // updateCollectionListView keeps working with the same list object across responses.
    private final ArrayList<SubCollection> mSubCollections = new ArrayList<SubCollection>();

    // Total reported by the server. Load-more stops once mProductsList.size() equals this value.
    private long mTotalProductsCount = 0;

    private FrameLayout mFilterFrameLayout;

    private TextView mSortingSpinner;

    private TextView mFilterTextView;

    private CustomLruCache mUserPreferenceCache;

    // Static and built once by generateColorMap, so every instance shares the drawables created
    // from the first activity that needed them.
    private static HashMap<String, Drawable> sColorMap;

    // The host activity cast in onViewCreated; it handles sort choices when the popup variation is
    // not active.
    private ICollectionSortEventsListener mCollectionSortEventsListener;

    // The host activity cast in onAttach; it opens the filters fragment and applies cached
    // filters.
    private IFiltersFragmentListener mCallback;

    private int mFragmentPosition = -1;

    // While true, the scroll listener sends no scrolled-view analytics when scrolling stops.
    // onViewCreated resets it to false for every new view.
    public static boolean isFalseScroll = false;

    // Set from outside this class; the next idle scroll state only clears it and sends no
    // scrolled-view event.
    public static boolean QCClosedJustNow = false;

    private final DisplayMetrics outMetrics = new DisplayMetrics();

    // Text for the sort view: either the sort_default string alone or that string followed by a
    // space and the friendly name of the sort. It is saved in the instance state and restored from
    // it.
    private String mSortParameter = null;

    private TextView mBrandCount;

    private RelativeLayout mSizeFilterRelativelayout, mColorFilterRelativeLayout;

    private RelativeLayout mBrandFiletrRelativeLayout;

    private CircularTextView mColor1, mColor2, mColor3;

    private TextView mCommaSeparatedSizes, mMarqueeText;

    private Context context;

    private CustomLinearLayoutManager customLinearLayoutManager;

    // Number of products in the most recent successful response, not the running total.
    private int productListSize;
    private int mFirstItem = 0;
    private int mLastItem = 3;
    private int mPrevFirstItem = 0;
    private int mPrevLastItem = 3;
    private boolean mIsSortingCleared = false;

    // Registered with GlobalDataFetcher in onAttach and removed in onDetach. Each global download
    // re-applies the subscribe button state. Exceptions are printed instead of thrown, so a
    // callback that arrives before the view exists, while mSubscriberButton is still null, does
    // not propagate.
    private final IDownloadCompletedListener mStateListener = new IDownloadCompletedListener() {

        @Override
        public void onDownloaded(final GBDownloaderStatusCodes downloaderStatus, final Object responseObject) {
            try{
            bindSubscriberButtonClick();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    private boolean pendingFiltersRetainedSystemEvent = false;

    // One listener serves the applied-filter chip, the filter text and the sort text, and
    // dispatches on the view id.
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            LOG.debug("CollectionListFragment >> onClick() of CollectionListFragment called");
            switch (v.getId()) {
                // The chip and the filter text open the filters fragment with the same arguments;
                // only the analytics action name differs. Nothing happens if the host did not
                // provide a callback.
                case R.id.filter_fl:
                    LOG.debug("CollectionListFragment >> onClick() on APPLIED FILTER chip");
                    GBGoogleAnalytics.pushCustomEvent("Collection - " + mCollectionType.getTitle(),
                            "Collection - " + mCollectionType.getTitle(), "TapAppliedFilterChip", "");
                    if (mCallback != null) {
                        mCallback.launchFiltersFragment(CollectionListFragment.this, mCollectionNodeResponse,
                                mCollectionType.getHandle(), (mQueryBuilder.getQueryParameters()));
                    }
                    break;

                case R.id.collection_list_filter_textview:
                    LOG.debug("CollectionListFragment >> onClick() on FILTER text view");
                    GBGoogleAnalytics.pushCustomEvent("Collection - " + mCollectionType.getTitle(),
                            "Collection - " + mCollectionType.getTitle(), "TapCollectionFilter", "");
                    if (mCallback != null) {
                        mCallback.launchFiltersFragment(CollectionListFragment.this, mCollectionNodeResponse,
                                mCollectionType.getHandle(), (mQueryBuilder.getQueryParameters()));
                    }
                    break;
                case R.id.collection_list_sort_spinner:
                    LOG.debug("CollectionListFragment >> onClick() on SORT BY text view");
                    // The sort view is disabled while a choice is pending. The popup re-enables it
                    // in onDismissed; otherwise it stays disabled until enableSortByOption or the
                    // next response's updateCollectionListView turns it back on.
                    mSortingSpinner.setEnabled(false);
                    mSortingSpinner.setClickable(false);

                    // With this variation active, the popup returns a raw sort key that is applied
                    // at once. Otherwise the host activity receives the friendly label of the
                    // current sort and handles the choice itself.
                    if (GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2", "BottomNavigationMenuVisible")) {
                        new CollectionSortPopup().showPopup(getContext(), mSortingSpinner, mQueryBuilder.getQueryParameters().getSortOrder(), new CollectionSortPopup.CollectionSortPopupItemClickListner() {
                            @Override
                            public void onItemClicked(String sortOrder) {
                                updateLayoutByQueryParameter(sortOrder);
                            }

                            @Override
                            public void onDismissed() {
                                mSortingSpinner.setEnabled(true);
                                mSortingSpinner.setClickable(true);
                            }
                        });
                    } else {
                        mCollectionSortEventsListener.onSortOptionClicked(CollectionListFragment.this,
                                getUserFriendlyStringOf(mQueryBuilder.getQueryParameters().getSortOrder()));
                    }

                    break;
                default:
                    LOG.debug("CollectionListFragment >> onClick() on wrong view");
                    break;
            }
        }
    };

    // Holds the filter, sort and pagination state for every request. getRequestURL creates it on
    // first use, and it may instead be restored from the saved state. It is also serialized into
    // the product intent and the instance state.
    public QueryBuilder mQueryBuilder;

    // Static filters read by manageUI and getAppliedFilters; onViewCreated sets it only when the
    // user-preference cache holds filters for this collection's handle.
    public static QueryParameters queryParameters;

    // Static collection id from the latest response, scroll event or collection view event.
    // launchProductActivity uses it as the source id and sends no click event while it is null.
    public static String id;

    // Does nothing before the first request, because mQueryBuilder does not exist yet.
    public void setQueryParameters(final QueryParameters queryParameters) {
        if (mQueryBuilder != null) {
            mQueryBuilder.setQueryParameters(queryParameters);
        }
    }

    // Only valid after getRequestURL or the restored state has created mQueryBuilder; before that
    // the call dereferences null.
    public QueryParameters getQueryParameters() {

        return mQueryBuilder.getQueryParameters();
    }

    /**
     * interface to handle sort option click
     */
    public interface ICollectionSortEventsListener {

        // show sort options
        public void onSortOptionClicked(CollectionListFragment collectionListFragment, String currentSelectedSortLabel);

        // update product list
        public void onSortingApplied(String sortOrder);

        // clear sorting of products
        public void onSortingCleared();
    }

    /**
     * interface to handle filtering application
     */
    public interface IFiltersFragmentListener {
        // launches filter fragment
        public void launchFiltersFragment(CollectionListFragment collectionListFragment,
                final CollectionNodeResponse collectionNodeResponse, final String collectionHandleName, final QueryParameters queryParameters);

        // update the list as per the applied filters
        public void onFilterApplied(boolean launchProductFragment, QueryParameters queryParameters);
    }

    // The collection list and type go into the arguments, so they survive recreation. The position
    // is held only in a field and is not written to the arguments.
    public static CollectionListFragment newInstance(int position, final ArrayList<CollectionType> collectionTypeList, final CollectionType collectionType) {
        final CollectionListFragment fragment = new CollectionListFragment();
        final Bundle args = new Bundle();

        args.putSerializable(ARG_COLLECTION_LIST, collectionTypeList);
        args.putSerializable(ARG_COLLECTION_TYPE, collectionType);
        fragment.setFragmentPosition(position);
        fragment.setArguments(args);
        LOG.debug("CollectionListFragment >> newInstance() create instance of CollectionListFragment");
        return fragment;
    }

    private void setFragmentPosition(final int fragmentPosition) {
        mFragmentPosition = fragmentPosition;
    }

    // Picks the layout by the A/B variation. The same variation check later hides the subscribe
    // button and linearLayout and switches the sort UI to a popup.
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if(GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2","BottomNavigationMenuVisible"))
            return inflater.inflate(R.layout.collection_list_fragment_v1, container, false);
        else
            return inflater.inflate(R.layout.collection_list_fragment, container, false);
    }

    // Order matters here: the saved state is restored first, the views are bound, the scroll
    // listener is attached and the first page is requested, and only then are the cached filters,
    // the sort label and the filter chips applied.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isFalseScroll = false;
        GBServices.Companion.getGbPerformanceService().startPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));

        // Restoring the builder means the first getRequestURL call only resets pagination, so the
        // saved filters and sort carry into the first request.
        if (savedInstanceState != null) {
            mQueryBuilder = (QueryBuilder) savedInstanceState.getSerializable("mQueryBuilder");
            mSortParameter = savedInstanceState.getString("mSortParameter");
            mIsPersonaEditorOpenedFromThisFragmentInstance = savedInstanceState
                    .getBoolean("mIsPersonaEditorOpenedFromThisFragmentInstance");
            LOG.debug("CollectionListFragment >> onCrateView() >> getting mQueryBuilder from saved instance : "
                    + mQueryBuilder);
        }
        LOG.debug("CollectionListFragment >> onCrateView() called of CollectionListFragment");

        mUserPreferenceCache = CustomLruCache.createInstance(getContext());
        // Throws ClassCastException if the host activity does not implement
        // ICollectionSortEventsListener.
        mCollectionSortEventsListener = (ICollectionSortEventsListener) getActivity();
        mCollectionType = (CollectionType) getArguments().getSerializable(ARG_COLLECTION_TYPE);
        mCollectionTypeArrayList = (ArrayList<CollectionType>) getArguments().getSerializable(ARG_COLLECTION_LIST);
        mSubscriberButton = view.findViewById(R.id.fab_subscribe);
        mNoProductsLayout = view.findViewById(R.id.no_products_found_layout);
        mProductsLayout = view.findViewById(R.id.products_list_layout);
        mFilterSortLayout = view.findViewById(R.id.filter_sort_layout);
        mDividerBottom = view.findViewById(R.id.view_divider_bottom);
        mCollectionListRecyclerView = (RecyclerView) mProductsLayout
                .findViewById(R.id.collection_list_recycler_view);

        // Applied filters
        mSizeFilterRelativelayout = view.findViewById(R.id.header_view1);
        mColorFilterRelativeLayout = view.findViewById(R.id.header_view2);
        mBrandFiletrRelativeLayout = view.findViewById(R.id.header_view3);
        mFilterFrameLayout = view.findViewById(R.id.filter_fl);
        mFilterFrameLayout.setOnClickListener(mOnClickListener);
        mColor1 = view.findViewById(R.id.color1);
        mColor2 = view.findViewById(R.id.color2);
        mColor3 = view.findViewById(R.id.color3);
        mMarqueeText = view.findViewById(R.id.marqueeText);
        // Must run after the three header views above are found, because it resizes them.
        computeAndSetSize();

        mCommaSeparatedSizes = view.findViewById(R.id.sizes);
        mBrandCount = view.findViewById(R.id.brand_filter_count);
        // mProductsList survives when only the view is recreated. If the earlier response held no
        // products, the empty layout is shown and no request is sent.
        if (mProductsList != null && mProductsList.size() == 0) {
            LOG.debug("CollectionListFragment >> onCrateView() called of CollectionListFragment no products available to display");
            mNoProductsLayout.setVisibility(View.VISIBLE);
            mCollectionListRecyclerView.setVisibility(View.GONE);
        } else {

            LOG.debug("CollectionListFragment >> onCrateView() called of CollectionListFragment displaying products");
            mNoProductsLayout.setVisibility(View.GONE);
            mCollectionListRecyclerView.setVisibility(View.VISIBLE);

            mFilterTextView = view.findViewById(R.id.collection_list_filter_textview);
            mSortingSpinner = view.findViewById(R.id.collection_list_sort_spinner);
            mCollectionListRecyclerView = (RecyclerView) mProductsLayout
                    .findViewById(R.id.collection_list_recycler_view);
            mLoadingProgressBar = view.findViewById(R.id.load_more_progress_bar);
            mLoadingProgressBar.setVisibility(View.GONE);

            mFilterTextView.setOnClickListener(mOnClickListener);
            mSortingSpinner.setOnClickListener(mOnClickListener);

            // Filter and sort stay disabled until a response arrives; onDownloaded enables them
            // again whatever the outcome.
            mFilterTextView.setEnabled(false);
            mSortingSpinner.setEnabled(false);
            mFilterTextView.setClickable(false);
            mSortingSpinner.setClickable(false);

            customLinearLayoutManager = new CustomLinearLayoutManager(getActivity(), sSpanSpaceLinearView);

            // Maps each item's view type to a span count. For view types 0, 0, 4 the two grid
            // cells share a row and the extra card takes the next full row. Unknown types, or a
            // missing adapter, get one span.
            GridLayoutManager.SpanSizeLookup gridLayoutManagerSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mCollectionListDataAdapter != null) {
                        switch (mCollectionListDataAdapter.getItemViewType(position)) {
                        case sCaseGridView:
                            return 1;
                        case sCaseLinearView:
                            return 2;
                        case sCaseExtraCard:
                            return 2;
                        case sProductScreenCard:
                            return 2;
                        default:
                            return 1;
                        }

                    } else {
                        return 1;
                    }
                }
            };

            customLinearLayoutManager.setSpanSizeLookup(gridLayoutManagerSpanSizeLookup);

            customLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // this grid is used to span a large card in adapter
            mCollectionListRecyclerView.setLayoutManager(customLinearLayoutManager);

            // Tells the RecyclerView that adapter changes do not change its own size, so updates
            // need no full layout pass.
            mCollectionListRecyclerView.setHasFixedSize(true);

            // This listener has three jobs: showing or hiding the host's header and footer by
            // scroll direction, sending scrolled-view analytics when scrolling stops, and
            // triggering the next-page request at the end of the list.
            mCollectionListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Deltas from the last onScrolled call. They are cleared in every state other than
                // settling, so only a fling decides the direction.
                int dy , dx;

                @Override
                public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if(newState == RecyclerView.SCROLL_STATE_SETTLING){
                        LOG.debug("onScrollStateChanged : " + newState +", dy : " + dy);
                        // A negative dy during a fling means the user is moving back toward the
                        // top, so the header and footer are shown; a positive dy hides them. The
                        // host only reacts when it is a CollectionsActivity.
                        if(dy < 0){
                            FragmentActivity activity = getActivity();
                            if(activity instanceof CollectionsActivity){
                                ((CollectionsActivity)activity).showHeaderFooter(true);
                            }
                            GBGoogleAnalytics.pushCustomEvent("Collection - " + mCollectionType.getTitle(),
                                    "Collection - " + mCollectionType.getTitle()
                                    , "ScrollCollectionUp",mCollectionType.getTitle());
                        }
                        else if(dy > 0){
                            FragmentActivity activity = getActivity();
                            if(activity instanceof CollectionsActivity){
                                ((CollectionsActivity)activity).showHeaderFooter(false);
                            }
                            GBGoogleAnalytics.pushCustomEvent("Collection - " + mCollectionType.getTitle(),
                                    "Collection - " + mCollectionType.getTitle()
                                    , "ScrollCollectionDown",mCollectionType.getTitle());
                        }
                    }
                    else{
                        // reset scroll
                        this.dy = 0;
                    }


                    // Runs when scrolling stops, unless isFalseScroll suppresses it. If
                    // QCClosedJustNow is set, this idle event only clears the flag and sends
                    // nothing.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !isFalseScroll) {
                        if (QCClosedJustNow) {
                            QCClosedJustNow = false;
                        } else {
                            mLastVisibleViewPosition = customLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                            String source_id = null;
                            // Needs a successful response first, because mCollectionNodeResponse
                            // is dereferenced here. A non-null collection id also updates the
                            // static id.
                            if(mCollectionNodeResponse.getCollectionId()!=null){
                                source_id = mCollectionNodeResponse.getCollectionId();
                                id = source_id;
                            }

                            // The namespace stays 0 when the tenant config or its response data is
                            // missing.
                            int namespaceId = 0;

                            if (NordatixConfig.tenantConfig != null
                                    && NordatixConfig.tenantConfig.getTenantConfigResponseData() != null) {
                                namespaceId = NordatixConfig.tenantConfig.getTenantConfigResponseData().getTenant()
                                        .getNamespaceId();
                            }

                            // Requires at least four positions ending at the last completely
                            // visible one, all inside the product list. If position 9 is the last
                            // visible one, products 6 to 9 are reported.
                            if(mLastVisibleViewPosition-3>=0
                                    && mLastVisibleViewPosition<mProductsList.size()){

                                // the last four completely visible products, with 1-based positions
                                ArrayList<productStyle> viewedProducts = new ArrayList<productStyle>();
                                int extractStart = mLastVisibleViewPosition-3;
                                // extractStart is pre-incremented separately from i, so each style
                                // gets i + 1: with a last position of 9 the positions sent are 7,
                                // 8, 9 and 10.
                                for(int i=extractStart; i<=mLastVisibleViewPosition; i++){
                                    viewedProducts.add(new productStyle
                                            (mProductsList.get(i).getStyleColors().get(0), ++extractStart));
                                }

                                // The scrolled-view event is sent only when the response carried a
                                // collection id, and it uses the activity's Source_Event_ID as its
                                // first base argument.
                                if(source_id!=null){
                                    NordatixServices.analyticsService.send(new EngineeringEventACGBuilder
                                            ().setEventBase(CollectionsActivity.Source_Event_ID,
                                            GBEventEmitter.generateUUID(), ClosetUtils.currentGBEventTimeStamp(),
                                            GBEventTypes.COLLECTION_SCROLLED_VIEW.toString(),namespaceId,source_id,1,
                                            NordatixConfig.userConfig.getUuid(),null,"app.android",null)
                                            .addViewedStyleInfo(viewedProducts).build());
                                }
                            }


                        }
                    }
                }


                // Stores the deltas for onScrollStateChanged, refreshes the visible positions and
                // then checks whether another page is needed.
                @Override
                public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                    this.dy = dy;
                    this.dx = dx;
                    LOG.debug("CollectionListFragment >> onScrolled() of CollectionListFragment");
                    super.onScrolled(recyclerView, dx, dy);

                    mFirstVisibleViewPosition = customLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    mLastVisibleViewPosition = customLinearLayoutManager.findLastCompletelyVisibleItemPosition();

                    // Skipped while a page request is already pending.
                    if (!mIsLoadingMore) {
                        LOG.debug("CollectionListFragment >> onScrolled() of CollectionListFragment : end of page");

                        // The end of the list counts as reached once the last completely visible
                        // position is at or beyond the last product index.
                        if (mProductsList != null && customLinearLayoutManager
                                .findLastCompletelyVisibleItemPosition() >= (mProductsList.size() - 1)) {
                            LOG.debug("CollectionListFragment >> onScrolled()  product list size is "
                                    + mProductsList.size());

                            // Every product has already been loaded. The toast appears only when
                            // the collection has no sub-collections, and only once until
                            // refreshLastScrolledPage resets it.
                            if ((mProductsList.size()) == mTotalProductsCount) {
                                if (mSubCollections.size() <= 0) {
                                    if (!isNoMorePreductsAvailableToastShownOnce) {
                                        isNoMorePreductsAvailableToastShownOnce = true;
                                        Toast.makeText(getActivity(), "No more products available.", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            } else {
                                // Set before the request so that further onScrolled calls at the
                                // end of the list do not request the same page again. It is
                                // cleared when the response arrives.
                                mIsLoadingMore = true;
                                mLastScrollPosition = mProductsList.size() - 1;
                                mLoadingProgressBar.setVisibility(View.VISIBLE);
                                // The next page starts at size + 1: with 100 products loaded the
                                // URL asks for start 101 and limit 100. getRequestURL keeps the
                                // builder's filters and sort and only changes pagination.
                                final String commandUrl = getRequestURL(mCollectionType.getHandle(),
                                        mProductsList.size() + 1, PAGINATION_LIMIT);
                                // The URL is queued under the same string that the listener's
                                // GBNetworkRequest carries, so onDownloaded can remove it when the
                                // response arrives.
                                addNetworkRequestToPendingQueue(commandUrl);
                                NetworkService.getDownloader().executeRequest(commandUrl,
                                        new OnDownloadCompletedListener(commandUrl), CollectionNodeResponse.class);
                            }
                        }
                    }
                }
            });

            // First page of the collection; this call also creates mQueryBuilder from the handle
            // when no builder was restored.
            final String commandUrl = getRequestURL(mCollectionType.getHandle(), 1, PAGINATION_LIMIT);


            // Without a connection only a toast is shown, so filter and sort stay disabled and the
            // progress bar stays hidden until some later request succeeds.
            if (NetworkService.getConnectivityInfo().isConnected(getActivity())) {

                mLoadingProgressBar.setVisibility(View.VISIBLE);
                LOG.debug("CollectionListFragment >> onCreateView() of CollectionListFragment : sending request for fetching products list of "
                        + mCollectionType.getHandle());
                addNetworkRequestToPendingQueue(commandUrl);
                NetworkService.getDownloader().executeRequest(commandUrl, new OnDownloadCompletedListener(commandUrl),
                        CollectionNodeResponse.class);
            } else {
                LOG.debug("CollectionListFragment >> onCreateView() of CollectionListFragment : no network connection");
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_network_msg),
                        Toast.LENGTH_SHORT).show();
            }

        }
        // Starts with the default label; updateCollectionListView replaces it from mSortParameter
        // once a response arrives.
        mSortingSpinner.setText(getActivity().getResources().getString(R.string.sort_default));

        // Subscriber button
        bindSubscriberButtonClick();

        // The cache entry maps collection handles to QueryParameters. When this collection has an
        // entry, it becomes the static queryParameters and is passed to the host with
        // launchProductFragment set to false.
        if (mUserPreferenceCache.getObjectFromMemCache("user_applied_filters") != null) {
            final HashMap<String, QueryParameters> queryParamsMap = (HashMap<String, QueryParameters>) mUserPreferenceCache
                    .getObjectFromMemCache("user_applied_filters");
            if (queryParamsMap.get(mCollectionType.getHandle()) != null) {
                queryParameters = queryParamsMap.get(mCollectionType.getHandle());
                mCallback.onFilterApplied(false, queryParameters);
            }
        }

        // Prepares the sort label from the cached filters, in the form default string, a space and
        // the friendly sort name.
        if (queryParameters != null && queryParameters.getSortOrder() != null) {
            mSortParameter = getActivity().getResources().getString(R.string.sort_default) + " "
                    + getUserFriendlyStringOf(queryParameters.getSortOrder());
        }
        // A null queryParameters hides the applied-filter frame and all three chips.
        manageUI(queryParameters);

        if(GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2","BottomNavigationMenuVisible"))
            view.findViewById(R.id.linearLayout).setVisibility(View.GONE);

        // isCollectionClicked is a static flag on the activity. When it is set, a collection view
        // event is sent for the pager's current tab title and the flag is cleared, so only the
        // first view created after the click sends it.
        if(CollectionsActivity.isCollectionClicked)
        {
            String title =((CollectionsActivity)getActivity()).mCollectionSummaryViewPager.getAdapter().getPageTitle(((CollectionsActivity)getActivity()).mCollectionSummaryViewPager.getCurrentItem()).toString();
            currentVissibleFragment(title);
            CollectionsActivity.isCollectionClicked=false;
        }

    }

    // Finds the attached CollectionListFragment whose type title matches the given tab title and
    // whose adapter exists, then sends one COLLECTION_VIEW event with all of that adapter's
    // products. The "Collections" and "Recommendations" tabs send nothing. The filter lists come
    // from this instance's mQueryBuilder, not from the matched fragment's.
    public void currentVissibleFragment(String title){
        List<Fragment> fragments = ((CollectionsActivity)getActivity()).getSupportFragmentManager().getFragments();

        if (!"Collections".equals(title) && !"Recommendations".equals(title) && fragments!=null){

            // look for the collection fragment showing this title, starting with the second fragment
            CollectionListFragment currentCollectionFragment = null;
            int i = 0;
            while (i < (fragments.size()-1)) {
                i++;
                // Fragments are matched by their toString text containing the class name before
                // the cast, so other fragment types in the manager are skipped.
                if (fragments.get(i).toString().contains("CollectionListFragment")
                        && ((CollectionListFragment) (fragments.get(i))).mCollectionType != null
                        && ((CollectionListFragment) (fragments.get(i))).mCollectionType.getTitle().equals(title)
                        && ((CollectionListFragment) (fragments.get(i))).mCollectionListDataAdapter != null)
                {
                    currentCollectionFragment = (CollectionListFragment) (fragments.get(i));
                    break;
                }
            }
            // With no matching fragment there is nothing to report, and Source_Event_ID is left
            // unchanged.
            if (currentCollectionFragment == null) {
                return;
            }

            List<Product> currentCollectionFragmentProductList = currentCollectionFragment
                    .mCollectionListDataAdapter.getProduct();

            int namespaceId = 0;

            if (NordatixConfig.tenantConfig != null
                    && NordatixConfig.tenantConfig.getTenantConfigResponseData() != null) {
                namespaceId = NordatixConfig.tenantConfig.getTenantConfigResponseData().getTenant()
                        .getNamespaceId();
            }

            // A fresh Source_Event_ID is stored on the activity; later scrolled-view and
            // product-click events use it as their parent id.
            CollectionsActivity.Source_Event_ID= GBEventEmitter.generateUUID();
            String source_id = currentCollectionFragment.mCollectionNodeResponse.getCollectionId();
            id = source_id;
            // A missing collection id is sent as the text "null" rather than being dropped.
            if (source_id == null){
                source_id = "null";
            }

            ArrayList<productStyle> productStyles = new ArrayList<>();
            ArrayList<productStyle> productStylesRecommendation = new ArrayList<>();
            // Each product gets a 1-based position; n from 0 to 3 also puts the first four into
            // the viewed list. With 10 products, 10 styles and 4 viewed styles are sent.
            for (int n=0 ; n< currentCollectionFragmentProductList.size(); n++){
                productStyle p = new productStyle(currentCollectionFragmentProductList.get(n).getStyleColors().get(0),(n+1));
                productStyles.add(p);
                if(n<=3){
                    productStylesRecommendation.add(p);

                }

            }

            // Null include lists become empty lists, so setFilterApplied receives lists in every
            // case.
            ArrayList<String> seletedSizes = null;
            if (mQueryBuilder.getQueryParameters().getIncludeSizes() != null) {
                seletedSizes = new ArrayList<>(mQueryBuilder.getQueryParameters().getIncludeSizes());
            } else {
                seletedSizes = new ArrayList<>();
            }
            //selectedColors
            ArrayList<String> selectedColors = null;
            if (mQueryBuilder.getQueryParameters().getIncludeColors() != null) {
                selectedColors = new ArrayList<>(mQueryBuilder.getQueryParameters().getIncludeColors());
            } else {
                selectedColors = new ArrayList<>();
            }
            //selectedBrands
            ArrayList<String> selectedBrands = null;
            if (mQueryBuilder.getQueryParameters().getIncludeBrands() != null) {
                selectedBrands = new ArrayList<>(mQueryBuilder.getQueryParameters().getIncludeBrands());
            } else {
                selectedBrands = new ArrayList<>();
            }

            NordatixServices.analyticsService.send(new EngineeringEventACGBuilder()
                    .setEventBase(GBEventEmitter.generateUUID(), CollectionsActivity.Source_Event_ID, ClosetUtils
                                    .currentGBEventTimeStamp(), GBEventTypes.COLLECTION_VIEW.toString(), namespaceId, source_id, 1,
                            NordatixConfig.userConfig.getUuid(), null, "app.android", null)
                    .addStyleViewInfo(productStyles)
                    .setFilterApplied(selectedColors, seletedSizes, selectedBrands)
                    .addViewedStyleInfo(productStylesRecommendation)
                    .setValue("startPosition", 1)
                    .setValue("pageSize", currentCollectionFragmentProductList.size())
                    .setValue("layout", "2*2")
                    .setValue("startPosition", 1)
                    .build());

        }

    }

    // View types returned by the adapter's getItemViewType and switched on by the span lookup in
    // onViewCreated.
    public static final int sCaseGridView = 0, sCaseLinearView = 2, sCaseExtraCard = 4, sProductScreenCard = 5;

    public static final int sExtraCardCount = 1;


    // Opens ProductActivity for one product and then sends a click event. When forResult is true
    // it uses request code 1, which onActivityResult turns into an EventBus event.
    @Override
    public void launchProductActivity(final int productPosition, boolean forResult, String intentAction) {
        final Activity activity = getActivity();
        if (activity == null){
            return;
        }
        // Only normal launches push this event. Its label joins the brand, the first style color
        // with '-' replaced by ',' and the 1-based position, so position 0 ends in
        // "garmentPosition=1".
        if(!forResult){
            GBGoogleAnalytics.pushCustomEvent("Collection - " + mCollectionType.getTitle(),
                    "Collection - " + mCollectionType.getTitle(), "TapCollectionProduct ",
                    mProductsList.get(productPosition).getBrand() + ","
                    + mProductsList.get(productPosition).getStyleColors().get(0).replace('-',',') +" , garmentPosition="+ (productPosition+1));
        }
        LOG.debug("CollectionListFragment >> onItemClick() of CollectionListFragment for product position"
                + productPosition);
        // Positions outside the current list launch nothing and send no click event.
        if (mProductsList != null && productPosition >= 0 && productPosition < mProductsList.size()) {
            final Intent productFragmentIntent = new Intent(activity, ProductActivity.class);
            ProductActivity.setHeadersEventsListener(mListener);
            productFragmentIntent.putExtra("PRODUCT_INDEX", productPosition);

            // The clicked index is also stored in preferences, next to the PRODUCT_INDEX extra.
            Preference.getInstance(getActivity().getApplicationContext())
                    .setProductClickedIndex(productPosition);

            productFragmentIntent.putExtra("QUERY_BUILDER", mQueryBuilder);
            // The product list is passed through GBUtils.stripProductList before being put into
            // the intent.
            productFragmentIntent.putExtra("PRODUCT_LIST",
                    GBUtils.stripProductList((ArrayList<Object>) (ArrayList) mProductsList));
            productFragmentIntent.putExtra("COLLECTION_TYPE", mCollectionType);
            // The segmented flag travels as the text "true" or "false", and it needs a successful
            // response first because mCollectionNodeResponse is read.
            productFragmentIntent.putExtra("IS_COLLECTION_SEGMENTED",
                    mCollectionNodeResponse.isSegmentedCollection() ? "true" : "false");
            productFragmentIntent.putExtra("launched_product_id", mProductsList.get(productPosition).getProductId());

            if(GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2","BottomNavigationMenuVisible"))
            productFragmentIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            if (intentAction != null) {
                productFragmentIntent.setAction(intentAction);
            }
            if(forResult){
                activity.startActivityForResult(productFragmentIntent, 1);
            }
            else{
                activity.startActivity(productFragmentIntent);
            }
            String event_type;
            // The static quick-closet flag on the adapter chooses between the QC detail-click
            // event and the normal product-click event.
            if(CollectionListDataAdapter.isQuickCloset){
                event_type = GBEventTypes.QC_VIEW_DETAIL_CLICK.toString();
            }
            else {
                event_type = GBEventTypes.PRODUCT_CLICK_VIEW.toString();
            }

            // With no collection id known yet, no click event is sent and Source_Event_ID_FOR_PDP
            // keeps its previous value.
            String source_id = id;
            if (source_id!=null) {
                int namespaceId = 0;

                if (NordatixConfig.tenantConfig != null
                        && NordatixConfig.tenantConfig.getTenantConfigResponseData() != null) {
                    namespaceId = NordatixConfig.tenantConfig.getTenantConfigResponseData().getTenant()
                            .getNamespaceId();
                }
                // A new id is stored on CollectionsActivity and used as this event's own id, with
                // Source_Event_ID as its parent.
                CollectionsActivity.Source_Event_ID_FOR_PDP = GBEventEmitter.generateUUID();

            NordatixServices.analyticsService.send(new EngineeringEventACGBuilder()
                    .setEventBase(CollectionsActivity.Source_Event_ID,CollectionsActivity.Source_Event_ID_FOR_PDP
                            , ClosetUtils.currentGBEventTimeStamp(),event_type,
                            namespaceId,source_id,1,NordatixConfig.userConfig.getUuid(),productPosition+1
                            ,"app.android",mProductsList.get(productPosition).getStyleColors().get(0))
                    .build());
            }
        }
    }

    // Hides the subscribe button when the bottom-navigation variation is active, when the user
    // status matches the subscriber string ignoring case, or when the user state is "VISITOR".
    // Otherwise it only attaches the click handler and does not change the button's visibility.
    private void bindSubscriberButtonClick() {
        if(GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2","BottomNavigationMenuVisible")) {
            mSubscriberButton.setVisibility(View.GONE);
            return;
        }
        if (getString(R.string.subscriber).equalsIgnoreCase(GBAppConfig.getUserStatus())) {
            mSubscriberButton.setVisibility(View.GONE);
        } else if ("VISITOR".equals(GBAppConfig.getUserState())) {
            mSubscriberButton.setVisibility(View.GONE);
        } else {
            mSubscriberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host is cast to GBActivity to open the subscribe screen.
                    GBGoogleAnalytics.pushCustomEvent("Collection - " + mCollectionType.getTitle(),
                            "Collection - " + mCollectionType.getTitle(), "TapFloatingButtonSubscribe",
                            GBAppConfig.getUUID());
                    ((GBActivity) getActivity()).launchSubscribeFragment();
                }
            });
        }
    }

    // Returns the static filters, which can differ from mQueryBuilder's parameters.
    public QueryParameters getAppliedFilters() {
        return queryParameters;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from launchProductActivity with forResult set. That result is
        // posted to EventBus with a null payload and is not passed to super.
        if(requestCode == 1){
            EventBus.getDefault().post(new EventBusEvents.OnActivityResultEvent(null));
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // The first argument is used as the collection handle, and callers pass either the handle or
    // the title. A null value becomes "new-arrivals". The argument only matters when the builder
    // is created; after that, only pagination changes, so filters and sort persist. For example,
    // (h, 101, 100) sets start 101 and limit 100 on the existing builder.
    private String getRequestURL(final String title, final int startPosition, final int paginationLimit) {

        LOG.debug("CollectionListFragment >> getRequestURL() of CollectionListFragment with collectionHandle:"
                + title + ", title" + mCollectionType.getTitle());
        String handle = title;
        if (title == null) {
            handle = "new-arrivals";
        }

        if (mQueryBuilder == null) {
            mQueryBuilder = new QueryBuilder(new QueryParameters(handle),
                    new Paginate(startPosition, paginationLimit));
        } else {
            mQueryBuilder.setPaginationParameters(startPosition, paginationLimit);
        }

        return URLBuilder.buildCollectionURL(mQueryBuilder);
    }

    // One instance per request; the GBNetworkRequest holds the same URL that was queued, so the
    // response can remove its queue entry.
    private class OnDownloadCompletedListener implements IDownloadCompletedListener {

        private final GBNetworkRequest request = new GBNetworkRequest();

        public OnDownloadCompletedListener(final String requestUrl) {
            request.setBaseUrl(requestUrl);
        }

        @Override
        public void onDownloaded(final GBDownloaderStatusCodes downloaderStatus, final Object responseObject) {

            // The queue entry is removed before the lifecycle check, so responses arriving after
            // the fragment has gone still clear it.
            removeRequestFromPendingQueue(request);

            // The UI is touched only while the fragment is added and neither detached nor being
            // removed; a late response otherwise changes only the queue.
            if (isAdded() && !isDetached() && !isRemoving()) {

                mLoadingProgressBar.setVisibility(View.GONE);
                mFilterTextView.setEnabled(true);
                mSortingSpinner.setEnabled(true);
                mFilterTextView.setClickable(true);
                mSortingSpinner.setClickable(true);

                CollectionNodeResponse collectionNodeResponse = (CollectionNodeResponse) responseObject;
                // The static id follows any non-null response, including ones whose status code is
                // not accepted below.
                if(collectionNodeResponse != null)
                    id = collectionNodeResponse.getCollectionId();

                if (isAdded() && !isRemoving() && !isDetached()) {

                    // status code 0 is success, 7 means no products
                    if (downloaderStatus == GBDownloaderStatusCodes.SUCCESS
                            && (collectionNodeResponse.getStatus().getStatusCode() == 0 || collectionNodeResponse
                            .getStatus().getStatusCode() == 7)) {

                        // The load-time trace is stopped on both the success and the failure path.
                        GBServices.Companion.getGbPerformanceService().stopPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));
                        mCollectionNodeResponse = collectionNodeResponse;

                        mNoProductsLayout.setVisibility(View.GONE);
                        mCollectionListRecyclerView.setVisibility(View.VISIBLE);
                        mFilterSortLayout.setVisibility(View.VISIBLE);
                        mDividerBottom.setVisibility(View.VISIBLE);

                        // clearList is !mIsLoadingMore: a load-more response appends, while any
                        // other request (first page, sort, filter or refresh) replaces the list.
                        // The flag is cleared only after the update has read it.
                        updateCollectionListView(collectionNodeResponse, !mIsLoadingMore);
                        mIsLoadingMore = false;
                        productListSize = collectionNodeResponse.getProductList().length;

                        // A new presenter is created for every successful response; the host must
                        // be a CollectionsActivity for the persona loader.
                        PersonaDataLoader personaDataLoader = ((CollectionsActivity)getActivity()).getPersonaDataLoader();
                        mCollectionPresenter = new CollectionPagePresenter(mCollectionType, CollectionListFragment.this, collectionNodeResponse, personaDataLoader);
                        mCollectionPresenter.loadPage();
                    }
                    else {
                        GBServices.Companion.getGbPerformanceService().stopPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));
                        LOG.debug("CollectionListFragment >> onDownloaded() error in downloading data , status "
                                + downloaderStatus);
                        // The error layout and toast appear only for a fresh request. A failed
                        // load-more keeps the current list and only clears the flag, so scrolling
                        // to the end tries again.
                        if (!mIsLoadingMore) {
                            mNoProductsLayout.setVisibility(View.VISIBLE);
                            mCollectionListRecyclerView.setVisibility(View.GONE);
                            mFilterSortLayout.setVisibility(View.GONE);
                            mDividerBottom.setVisibility(View.GONE);
                            Toast.makeText(
                                    getActivity(),
                                    getActivity().getResources().getString(
                                            R.string.failed_to_fetch_data_error_msg), Toast.LENGTH_SHORT).show();
                        }
                        mIsLoadingMore = false;
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LOG.debug("CollectionListFragment >> onStart() of CollectionListFragment called");

        // The two @Subscribe handlers receive events only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.debug("CollectionListFragment >> onResume() of CollectionListFragment called");

        // Reapplies the subscribe button state on resume, since the user's status may have changed
        // while away.
        bindSubscriberButtonClick();
        Activity activity = getActivity();
        if (activity instanceof CollectionsActivity) {
            ((CollectionsActivity) activity).getPersonaDataLoader();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    // Requests page one again with the builder's current filters and sort, and can first reset the
    // filter text to its default. The chips are then redrawn from the builder's parameters rather
    // than the static ones. It requires mQueryBuilder, so it is meant for use after the first
    // request.
    public void updateProductsList(final boolean displayTextFilter) {
        LOG.debug("CollectionListFragment >> updateProductsList() getting filtered list ");

        if (displayTextFilter) {
            mFilterTextView.setText(getString(R.string.filter_textview_desc));
            mFilterTextView.setTextColor(getResources().getColor(R.color.black));

        }

        if (mLoadingProgressBar != null) {
            mLoadingProgressBar.setVisibility(View.VISIBLE);
        }
        final String commandUrl = getRequestURL(mCollectionType.getHandle(), 1, PAGINATION_LIMIT);
        addNetworkRequestToPendingQueue(commandUrl);
        NetworkService.getDownloader().executeRequest(commandUrl, new OnDownloadCompletedListener(commandUrl),
                CollectionNodeResponse.class);

        manageUI(mQueryBuilder.getQueryParameters());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOG.debug("CollectionListFragment >> onDestroy() of CollectionListFragment called");

    }

    @Override
    public void onDetach() {
        super.onDetach();
        LOG.debug("CollectionListFragment >> onDetach() of CollectionListFragment called");

        // Matches the attachStateListener call in onAttach, so global downloads stop reaching this
        // fragment's listener.
        GlobalDataFetcher.detachStateListener(CollectionListFragment.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LOG.debug("CollectionListFragment >> onDestroyView() of CollectionListFragment called");

    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Both listener casts below must succeed; a failure of either one is rethrown with the
        // same message.
        this.context = context;

        LOG.debug("CollectionListFragment >> onAttach() of CollectionListFragment called");
        try {
            mCallback = (IFiltersFragmentListener) context;
            mSubCollectionCallBack = (ISubCollectionListener) context;
            GlobalDataFetcher.attachStateListener(CollectionListFragment.class, mStateListener);

        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement IFIltersFragmetListener");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.debug("CollectionListFragment >> onCreate() of CollectionListFragment called");
    }

    // Clears the sort order and reloads page one. Setting the label to the bare default string
    // makes the next response show the default text in black.
    public void clearSorting() {

        mIsSortingCleared = true;
        mSortParameter = getActivity().getResources().getString(R.string.sort_default);
        LOG.debug("CollectionListFragment >> clearSorting() clearing sort");
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mQueryBuilder.getQueryParameters().setSortOrder(null);
        final String commandUrl = getRequestURL(mCollectionType.getTitle(), 1, PAGINATION_LIMIT);
        addNetworkRequestToPendingQueue(commandUrl);
        NetworkService.getDownloader().executeRequest(commandUrl, new OnDownloadCompletedListener(commandUrl),
                CollectionNodeResponse.class);

    }

    // Maps a friendly sort label to its key (featured to created-desc, brand to brand-asc, color
    // to color-asc, rating to rating-desc) and reloads page one only when the key changes;
    // choosing brand while brand-asc is active sends nothing. The label field is updated even when
    // no request is sent, and an unknown label changes nothing else.
    public void updateLayout(final String sortOrder) {

        String title =
                ((CollectionsActivity)getActivity()).mCollectionSummaryViewPager.getAdapter().getPageTitle(((CollectionsActivity)getActivity()).mCollectionSummaryViewPager.getCurrentItem()).toString();

        LOG.debug("CollectionListFragment >> updateLayout() SORT BY " + sortOrder);
        GBGoogleAnalytics.pushCustomEvent("Collection - " + mCollectionType.getTitle(),
                "Collection - " + mCollectionType.getTitle(), "TapCollectionSort", "");

        QueryParameters queryParams = mQueryBuilder.getQueryParameters();
        mSortParameter = getActivity().getResources().getString(R.string.sort_default) + " "
                + sortOrder.toUpperCase();

        if (sortOrder.equals(getActivity().getResources().getString(R.string.sort_by_featured))) {
            LOG.debug("Sort Filter selected :" + "featured");
            // if current sort is other than created-desc
            if (!"created-desc".equals(queryParams.getSortOrder())) {
                mLoadingProgressBar.setVisibility(View.VISIBLE);
                queryParams.setSortOrder("created-desc");
                final String commandUrl = getRequestURL(mCollectionType.getTitle(), 1, PAGINATION_LIMIT);
                addNetworkRequestToPendingQueue(commandUrl);
                NetworkService.getDownloader().executeRequest(commandUrl, new OnDownloadCompletedListener(commandUrl),
                        CollectionNodeResponse.class);
                GBGoogleAnalytics.pushCustomEvent("Collection - "+title,"Collection - " + mCollectionType.getTitle(),"TapSortByOptions","Featured");

            }
        } else if (sortOrder.equals(getActivity().getResources().getString(R.string.sort_by_brand))) {
            LOG.debug("Sort Filter selected :" + "brand");
            // if current sort is other than brand-asc
            if (!"brand-asc".equals(queryParams.getSortOrder())) {
                mLoadingProgressBar.setVisibility(View.VISIBLE);
                queryParams.setSortOrder("brand-asc");
                final String commandUrl = getRequestURL(mCollectionType.getTitle(), 1, PAGINATION_LIMIT);
                addNetworkRequestToPendingQueue(commandUrl);
                NetworkService.getDownloader().executeRequest(commandUrl, new OnDownloadCompletedListener(commandUrl),
                        CollectionNodeResponse.class);
                GBGoogleAnalytics.pushCustomEvent("Collection - "+title,"Collection - " + mCollectionType.getTitle()
                        ,"TapSortByOptions",
                        "Brand");
            }
        } else if (sortOrder.equals(getActivity().getResources().getString(R.string.sort_by_color))) {
            LOG.debug("Sort Filter selected :" + "color");
            // if current sort is other than color-asc
            if (!"color-asc".equals(queryParams.getSortOrder())) {
                mLoadingProgressBar.setVisibility(View.VISIBLE);
                queryParams.setSortOrder("color-asc");
                final String commandUrl = getRequestURL(mCollectionType.getTitle(), 1, PAGINATION_LIMIT);
                addNetworkRequestToPendingQueue(commandUrl);
                NetworkService.getDownloader().executeRequest(commandUrl, new OnDownloadCompletedListener(commandUrl),
                        CollectionNodeResponse.class);
                GBGoogleAnalytics.pushCustomEvent("Collection - "+title,"Collection - " + mCollectionType.getTitle()
                        ,"TapSortByOptions","Color");
            }
        } else if (sortOrder.equals(getActivity().getResources().getString(R.string.sort_by_rating))) {
            LOG.debug("Sort Filter selected :" + "ratings");
            // if current sort is other than rating-desc
            if (!"rating-desc".equals(queryParams.getSortOrder())) {
                mLoadingProgressBar.setVisibility(View.VISIBLE);
                queryParams.setSortOrder("rating-desc");
                final String commandUrl = getRequestURL(mCollectionType.getTitle(), 1, PAGINATION_LIMIT);
                addNetworkRequestToPendingQueue(commandUrl);
                NetworkService.getDownloader().executeRequest(commandUrl, new OnDownloadCompletedListener(commandUrl),
                        CollectionNodeResponse.class);
                GBGoogleAnalytics.pushCustomEvent("Collection - "+title,"Collection - " + mCollectionType.getTitle()
                        ,"TapSortByOptions"
                        ,"Rating");
            }
        }
    }

    // Takes a raw sort key instead of a label. A different key (compared ignoring case) reloads
    // page one, and a null key clears an existing non-empty sort. The same key, or null when no
    // sort is set, sends nothing.
    public void updateLayoutByQueryParameter(final String sortOrder) {
        LOG.debug(" CollectionListFragment >> updateLayout() SORT BY " + sortOrder);
        GBGoogleAnalytics.pushCustomEvent("Collection - " + mCollectionType.getTitle(),
                "Collection - " + mCollectionType.getTitle(), "TapCollectionSort", "");

        QueryParameters queryParams = mQueryBuilder.getQueryParameters();

        if (sortOrder != null) {
            if (!sortOrder.equalsIgnoreCase(queryParams.getSortOrder())) {
                queryParams.setSortOrder(sortOrder);
                mLoadingProgressBar.setVisibility(View.VISIBLE);
                final String commandUrl = getRequestURL(mCollectionType.getTitle(), 1, PAGINATION_LIMIT);
                addNetworkRequestToPendingQueue(commandUrl);
                NetworkService.getDownloader().executeRequest(commandUrl, new OnDownloadCompletedListener(commandUrl),
                        CollectionNodeResponse.class);
                pushSortAppliedGA(sortOrder);
            }
        }
        else {
            if (queryParams.getSortOrder() != null && queryParams.getSortOrder().length() > 0) {
                queryParams.setSortOrder(null);
                mLoadingProgressBar.setVisibility(View.VISIBLE);
                final String commandUrl = getRequestURL(mCollectionType.getTitle(), 1, PAGINATION_LIMIT);
                addNetworkRequestToPendingQueue(commandUrl);
                NetworkService.getDownloader().executeRequest(commandUrl, new OnDownloadCompletedListener(commandUrl),
                        CollectionNodeResponse.class);
                pushSortAppliedGA(null);
            }
        }
    }

    // Sends a TapSortByOptions event only for brand-asc, color-asc and created-desc; other keys
    // and null send none. The category uses the pager's current tab title.
    private void pushSortAppliedGA(String sortOrder){
        if (sortOrder != null) {
            if(getActivity() != null){
                String title =
                        ((CollectionsActivity) getActivity()).mCollectionSummaryViewPager.getAdapter()
                                .getPageTitle(((CollectionsActivity) getActivity()).mCollectionSummaryViewPager
                                        .getCurrentItem()).toString();
                switch (sortOrder) {
                    case "brand-asc":
                        GBGoogleAnalytics.pushCustomEvent("Collection - " + title,
                                "Collection - " + mCollectionType.getTitle(), "TapSortByOptions", "Brand");
                        break;
                    case "color-asc":
                        GBGoogleAnalytics.pushCustomEvent("Collection - " + title,
                                "Collection - " + mCollectionType.getTitle(), "TapSortByOptions", "Color");
                        break;
                    case "created-desc":
                        GBGoogleAnalytics.pushCustomEvent("Collection - " + title,
                                "Collection - " + mCollectionType.getTitle(), "TapSortByOptions", "Featured");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // Public way to turn the sort view back on after it was disabled in the click listener.
    public void enableSortByOption() {
        mSortingSpinner.setEnabled(true);
        mSortingSpinner.setClickable(true);
    }

    // Applies one successful response: it refreshes the sort label, records the total, replaces or
    // extends the product list, rebuilds the sub-collections, creates the adapter for fresh lists,
    // updates the filter text and may send one COLLECTION_VIEW event.
    private void updateCollectionListView(final CollectionNodeResponse collectionNodeResponse, final boolean clearList) {

        if (mQueryBuilder != null && mQueryBuilder.getQueryParameters() != null
                && mQueryBuilder.getQueryParameters().getSortOrder() != null) {
            mSortParameter = getActivity().getResources().getString(R.string.sort_default) + " "
                    + getUserFriendlyStringOf(mQueryBuilder.getQueryParameters().getSortOrder());
        }

        // When the label is the bare default string it is shown in black; any label with a sort
        // name appended is shown in purple. Either way the sort view is re-enabled.
        if (mSortParameter != null) {
            if (mSortParameter.equals(getActivity().getResources().getString(R.string.sort_default))) {
                mSortingSpinner.setText(getActivity().getResources().getString(R.string.sort_default));
                mSortingSpinner.setTextColor(getActivity().getResources().getColor(R.color.black));
                mSortingSpinner.setEnabled(true);
                mSortingSpinner.setClickable(true);
            } else {
                mSortingSpinner.setText(mSortParameter);
                mSortingSpinner.setTextColor(getActivity().getResources().getColor(R.color.purple));
                mSortingSpinner.setEnabled(true);
                mSortingSpinner.setClickable(true);
            }
        }

        mTotalProductsCount = collectionNodeResponse.getTotalProducts();
        LOG.debug("CollectionListFragment >> onDownloaded() Total products found " + mTotalProductsCount);

        // a fresh request (not loading more) replaces the list instead of appending to it
        if (clearList) {
            mProductsList = new ArrayList<Product>();
        }

        populateProductsList(collectionNodeResponse.getProductList());
        populateSubCollection(collectionNodeResponse.getSubCollections());

        // An empty result shows the no-products layout, but the filter and sort bar set visible by
        // onDownloaded stays up, so the user can change filters.
        if (mProductsList.size() == 0) {
            mNoProductsLayout.setVisibility(View.VISIBLE);
            mCollectionListRecyclerView.setVisibility(View.GONE);
        } else {
            mNoProductsLayout.setVisibility(View.GONE);
            mProductsLayout.setVisibility(View.VISIBLE);

            // Fresh lists get a new item animator and adapter; load-more responses keep the
            // existing adapter and only notify it.
            if (clearList) {
                CollectionListItemAnimator collectionListItemAnimator = new CollectionListItemAnimator(mCollectionListRecyclerView);
                mCollectionListRecyclerView.setItemAnimator(collectionListItemAnimator);
                mCollectionListDataAdapter = new CollectionListDataAdapter(getActivity(), mProductsList,
                        mSubCollections, this, collectionListItemAnimator);
                mCollectionListRecyclerView.setAdapter(mCollectionListDataAdapter);
                mCollectionListDataAdapter = (CollectionListDataAdapter) mCollectionListRecyclerView.getAdapter();
            }
        }

        // The first visible position is read before the notify and, for fresh lists, scrolled back
        // to afterward.
        mFirstVisibleViewPosition = customLinearLayoutManager.findFirstVisibleItemPosition();
        if (mCollectionListDataAdapter != null) {
            mCollectionListDataAdapter.notifyDataSetChanged();
            mCollectionListDataAdapter.changeItemViewTypesList();
        }
        if (clearList) {
            customLinearLayoutManager.scrollToPosition(mFirstVisibleViewPosition);
            // The filter text shows the applied state in purple when the builder reports active
            // filters, and the default text in black otherwise.
            if (mQueryBuilder != null && mQueryBuilder.getQueryParameters() != null
                    && mQueryBuilder.getQueryParameters().isFilterApplied()) {

                mFilterTextView.setText(getString(R.string.filter_textview_filter_applied));
                mFilterTextView.setTextColor(getResources().getColor(R.color.purple));

            } else {
                mFilterTextView.setText(getString(R.string.filter_textview_desc));
                mFilterTextView.setTextColor(getResources().getColor(R.color.black));
            }
        }
        // isFilterApplied is a static flag on the activity; it triggers one COLLECTION_VIEW event
        // for the whole current list and is cleared afterward, so later pages do not resend it.
        if (CollectionsActivity.isFilterApplied) {

            int namespaceId = 0;

            if (NordatixConfig.tenantConfig != null
                    && NordatixConfig.tenantConfig.getTenantConfigResponseData() != null) {
                namespaceId = NordatixConfig.tenantConfig.getTenantConfigResponseData().getTenant()
                        .getNamespaceId();
            }

            CollectionsActivity.Source_Event_ID= GBEventEmitter.generateUUID();
            String source_id = collectionNodeResponse.getCollectionId();
            List<Product> productStylesForCollectionView = mProductsList;
            if (source_id == null){
                source_id = "null";
            }

            ArrayList<productStyle> productStyles = new ArrayList<>();
            ArrayList<productStyle> productStylesRecommendation = new ArrayList<>();
            // Each product gets a 1-based position, and indexes 0 to 3 also form the viewed list;
            // after two pages of 100, 200 styles are sent.
            for (int n=0 ; n< productStylesForCollectionView.size(); n++){
                productStyle p = new productStyle(productStylesForCollectionView.get(n).getStyleColors().get(0),(n+1));
                productStyles.add(p);
                if(n<=3){
                    productStylesRecommendation.add(p);

                }

            }

            ArrayList<String> seletedSizes = null;
            if (mQueryBuilder.getQueryParameters().getIncludeSizes() != null) {
                seletedSizes = new ArrayList<>(mQueryBuilder.getQueryParameters().getIncludeSizes());
            } else {
                seletedSizes = new ArrayList<>();
            }
            //selectedColors
            ArrayList<String> selectedColors = null;
            if (mQueryBuilder.getQueryParameters().getIncludeColors() != null) {
                selectedColors = new ArrayList<>(mQueryBuilder.getQueryParameters().getIncludeColors());
            } else {
                selectedColors = new ArrayList<>();
            }
            //selectedBrands
            ArrayList<String> selectedBrands = null;
            if (mQueryBuilder.getQueryParameters().getIncludeBrands() != null) {
                selectedBrands = new ArrayList<>(mQueryBuilder.getQueryParameters().getIncludeBrands());
            } else {
                selectedBrands = new ArrayList<>();
            }

            NordatixServices.analyticsService.send(new EngineeringEventACGBuilder()
                    .setEventBase(GBEventEmitter.generateUUID(),CollectionsActivity.Source_Event_ID
                            , ClosetUtils.currentGBEventTimeStamp(),GBEventTypes.COLLECTION_VIEW.toString(),
                    namespaceId,source_id,1,NordatixConfig.userConfig.getUuid()
                            ,null,"app.android",null)
                    .addStyleViewInfo(productStyles)
                    .setFilterApplied(selectedColors,seletedSizes,selectedBrands)
                    .addViewedStyleInfo(productStylesRecommendation)
                    .setValue("startPosition",1)
                    .setValue("pageSize",productStylesForCollectionView.size())
                    .setValue("layout","2*2")
                    .setValue("startPosition",1)
                    .build());
            CollectionsActivity.isFilterApplied = false;
        }
    }

    // Appends in server order, so page two lands after page one.
    private void populateProductsList(final Product[] products) {
        Collections.addAll(mProductsList, products);
    }

    // Keeps only the sub-collections whose handle matches a known collection type and copies that
    // type's image URL; the first matching type wins. A response [a, x] with known types [a, b]
    // leaves only a, carrying a's image URL.
    private void populateSubCollection(final ArrayList<SubCollection> subCollections) {

        if (mSubCollections.size() > 0) {
            mSubCollections.clear();
        }

        for (int i = 0; i < subCollections.size(); i++) {
            for (int j = 0; j < mCollectionTypeArrayList.size(); j++) {
                if (subCollections.get(i).getHandle().equals(mCollectionTypeArrayList.get(j).getHandle())) {
                    subCollections.get(i).setImageUrl(mCollectionTypeArrayList.get(j).getCollectionImageURL());
                    mSubCollections.add(subCollections.get(i));
                    break;
                }
            }

        }
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        // These three values are read back in onViewCreated; the query builder restores filters,
        // sort and pagination together.
        bundle.putSerializable("mQueryBuilder", mQueryBuilder);
        bundle.putString("mSortParameter", mSortParameter);
        bundle.putBoolean("mIsPersonaEditorOpenedFromThisFragmentInstance",
                mIsPersonaEditorOpenedFromThisFragmentInstance);
        super.onSaveInstanceState(bundle);
    }

    // Converts a sort key into its display label; null gives null, and an unrecognised key gives
    // the default label.
    private String getUserFriendlyStringOf(final String sortOrder) {
        if (sortOrder == null) {
            return null;
        }
        switch (sortOrder) {
        case "brand-asc":
            return (getActivity().getResources().getString(R.string.sort_by_brand));
        case "color-asc":
            return (getActivity().getResources().getString(R.string.sort_by_color));
        case "created-desc":
            return getActivity().getResources().getString(R.string.sort_by_featured);
        case "rating-desc":
            return getActivity().getResources().getString(R.string.sort_by_rating);
        default:
            return getActivity().getResources().getString(R.string.sort_default);
        }
    }

    // Splits the screen width minus 16dp on each side into three equal chip widths. If 16dp is 48
    // px on a 1080 px screen, each chip gets (1080 - 96) / 3 = 328 px. Nothing changes when the
    // fragment has no activity.
    private void computeAndSetSize() {

        if (getActivity() != null) {

            getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            int computedWidth = (int) ((outMetrics.widthPixels - 2 * PixelConverterUtils.convertDpToPixel(16,
                    getActivity())) / 3);


            ViewGroup.LayoutParams itemLayoutParams = mSizeFilterRelativelayout.getLayoutParams();
            itemLayoutParams.width = computedWidth;
            mSizeFilterRelativelayout.setLayoutParams(itemLayoutParams);

            ViewGroup.LayoutParams itemLayoutParams2 = mBrandFiletrRelativeLayout.getLayoutParams();
            itemLayoutParams2.width = computedWidth;
            mBrandFiletrRelativeLayout.setLayoutParams(itemLayoutParams2);

            ViewGroup.LayoutParams itemLayoutParams3 = mColorFilterRelativeLayout.getLayoutParams();
            itemLayoutParams3.width = computedWidth;
            mColorFilterRelativeLayout.setLayoutParams(itemLayoutParams3);

        }

    }

    // Shows the applied-filter frame with one chip per non-empty filter group: a brand count,
    // comma-joined sizes and up to three color swatches. The color map is built first because the
    // swatches need it.
    private void manageUI(final QueryParameters queryParameters) {

        generateColorMap();
        if (queryParameters != null) {

            // When all three include lists are empty, the whole frame is hidden and the individual
            // chips keep their previous visibility.
            if (queryParameters.getIncludeBrands().size() <= 0 && queryParameters.getIncludeColors().size() <= 0
                    && queryParameters.getIncludeSizes().size() <= 0) {

                mFilterFrameLayout.setVisibility(View.GONE);

            } else {

                if (queryParameters.getIncludeBrands() != null && queryParameters.getIncludeBrands().size() > 0) {

                    mFilterFrameLayout.setVisibility(View.VISIBLE);

                    mBrandFiletrRelativeLayout.setVisibility(View.VISIBLE);
                    mBrandCount.setText(getResources().getString(R.string.brand_count,
                            queryParameters.getIncludeBrands().size()));

                } else {
                    mBrandFiletrRelativeLayout.setVisibility(View.GONE);
                }

                if (queryParameters.getIncludeSizes() != null && queryParameters.getIncludeSizes().size() > 0) {

                    mFilterFrameLayout.setVisibility(View.VISIBLE);
                    mSizeFilterRelativelayout.setVisibility(View.VISIBLE);
                    final String sizesText = joinList(queryParameters.getIncludeSizes());
                    mCommaSeparatedSizes.setText(sizesText);

                } else {
                    mSizeFilterRelativelayout.setVisibility(View.GONE);
                }
                if (queryParameters.getIncludeColors() != null && queryParameters.getIncludeColors().size() > 0) {

                    mFilterFrameLayout.setVisibility(View.VISIBLE);

                    mColorFilterRelativeLayout.setVisibility(View.VISIBLE);

                    // Three or more colors show three swatches plus the marquee text, two colors
                    // show two swatches and one color shows one. Color codes missing from the map
                    // give a null background. The swatches are left untouched if the map is null.
                    if (queryParameters.getIncludeColors().size() >= 3) {
                            if(sColorMap != null) {
                            mColor1.setVisibility(View.VISIBLE);
                            mColor2.setVisibility(View.VISIBLE);
                            mColor3.setVisibility(View.VISIBLE);

                            mColor1.setBackground(sColorMap.get(queryParameters.getIncludeColors().get(0)));
                            mColor2.setBackground(sColorMap.get(queryParameters.getIncludeColors().get(1)));
                            mColor3.setBackground(sColorMap.get(queryParameters.getIncludeColors().get(2)));
                            mMarqueeText.setVisibility(View.VISIBLE);
                        }

                    } else if (queryParameters.getIncludeColors().size() == 2) {
                        if(sColorMap != null) {
                            mColor1.setVisibility(View.VISIBLE);
                            mColor2.setVisibility(View.VISIBLE);
                            mColor3.setVisibility(View.GONE);

                            mColor1.setBackground(sColorMap.get(queryParameters.getIncludeColors().get(0)));
                            mColor2.setBackground(sColorMap.get(queryParameters.getIncludeColors().get(1)));
                            mMarqueeText.setVisibility(View.GONE);
                        }

                    } else if (queryParameters.getIncludeColors().size() == 1) {
                        if(sColorMap != null) {
                            mColor2.setVisibility(View.GONE);
                            mColor3.setVisibility(View.GONE);
                            mMarqueeText.setVisibility(View.GONE);
                            mColor1.setVisibility(View.VISIBLE);
                            mMarqueeText.setVisibility(View.GONE);
                            mColor1.setBackground(sColorMap.get(queryParameters.getIncludeColors().get(0)));
                        }
                    }

                } else {

                    mColorFilterRelativeLayout.setVisibility(View.GONE);

                }
            }
        } else {

            mFilterFrameLayout.setVisibility(View.GONE);
            mBrandFiletrRelativeLayout.setVisibility(View.GONE);
            mColorFilterRelativeLayout.setVisibility(View.GONE);
            mSizeFilterRelativelayout.setVisibility(View.GONE);

        }
    }

    // Turns the list's toString into a compact comma list: "[S, M, L]" becomes "S,M,L". The
    // character class also strips '.' and '+'. Any exception yields an empty string.
    private String joinList(final List<String> list) {
        String generatedString;

        try {
            generatedString = list.toString().replaceAll("[\\[.\\].\\s+]", "");

        } catch (final Exception e) {
            generatedString = "";
        }

        return generatedString;
    }

    // Built once per process, then reused by every instance; the keys are the color codes found in
    // the include-colors list.
    private void generateColorMap() {
        if (sColorMap != null) {
            return;
        }
        sColorMap = new HashMap<String, Drawable>();
        sColorMap.put("NVY", ContextCompat.getDrawable(getActivity(), R.drawable.filter_navy_shape));
        sColorMap.put("BRN", ContextCompat.getDrawable(getActivity(), R.drawable.filter_brown_shape));
        sColorMap.put("GRY", ContextCompat.getDrawable(getActivity(), R.drawable.filter_grey_shape));
        sColorMap.put("ORG", ContextCompat.getDrawable(getActivity(), R.drawable.filter_orange_shape));
        sColorMap.put("YEL", ContextCompat.getDrawable(getActivity(), R.drawable.filter_yellow_shape));
        sColorMap.put("BGE", ContextCompat.getDrawable(getActivity(), R.drawable.filter_bge_shape));
        sColorMap.put("RED", ContextCompat.getDrawable(getActivity(), R.drawable.filter_red_shape));
        sColorMap.put("PUR", ContextCompat.getDrawable(getActivity(), R.drawable.filter_purple_shape));
        sColorMap.put("PNK", ContextCompat.getDrawable(getActivity(), R.drawable.filter_pink_shape));
        sColorMap.put("GRN", ContextCompat.getDrawable(getActivity(), R.drawable.filter_green_shape));
        sColorMap.put("BLU", ContextCompat.getDrawable(getActivity(), R.drawable.filter_blue_shape));
        sColorMap.put("BLK", ContextCompat.getDrawable(getActivity(), R.drawable.filter_black_shape));
        sColorMap.put("GLD", ContextCompat.getDrawable(getContext(), R.drawable.ic_icon_gold_color));
        sColorMap.put("MUL", ContextCompat.getDrawable(getContext(), R.drawable.ic_icon_multi_color));
        sColorMap.put("WHT", ContextCompat.getDrawable(getContext(), R.drawable.filter_white_shape));
    }

    // Persona

    private ICollectionPageContract.Presenter mCollectionPresenter;
    // Set only when this instance opened the persona settings or quiz web view, so that only this
    // instance calls onPersonaEdited when the URL changes; it is saved across recreation.
    private boolean mIsPersonaEditorOpenedFromThisFragmentInstance;

    // Returns early when there is no view or the layout has no persona bar. A visible bar with a
    // name shows either the quiz prompt, when a newer quiz version applies, or the upper-cased
    // persona name, and in both cases the settings icon opens persona settings through the
    // presenter.
    @Override
    public void showPersonaBar(final String personaName, final boolean visible, SegmentQuizInfo segmentQuizInfo, String currentCollectionSegmentVersion) {
        View rootView = getView();

        if (rootView == null) {
            return;
        }

        View personaBar = rootView.findViewById(R.id.rl_persona);

        if (personaBar == null) {
            return;
        }

        personaBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        Button mPersonaTakeQuiz = getView().findViewById(R.id.persona_quiz_cta);
        TextView personaMessage = getView().findViewById(R.id.personaMessage);
        TextView personaNameView = personaBar.findViewById(R.id.tv_persona_name);
        if (visible && personaName != null) {
            boolean isUpgradePopupVisible = checkIfShowTakeNewQuizUI(segmentQuizInfo, currentCollectionSegmentVersion);
            if (isUpgradePopupVisible) {

                mPersonaTakeQuiz.setVisibility(View.VISIBLE);
                personaMessage.setVisibility(View.VISIBLE);

                mPersonaTakeQuiz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCollectionPresenter.onTakeStyleQuizClicked();
                    }
                });
                personaNameView.setText(R.string.update_style_profile);
            } else {
                mPersonaTakeQuiz.setVisibility(View.GONE);
                personaMessage.setVisibility(View.GONE);
                personaNameView.setText(personaName.toUpperCase());
            }

            personaBar.findViewById(R.id.iv_style_pick).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCollectionPresenter.onPersonaSettingsClicked();
                }
            });
        }
    }

    // True only when both arguments are non-null, the upgrade is enabled and the latest quiz
    // version is non-null and differs from the collection's version. A latest version "2" against
    // a current "1" gives true; equal versions give false.
    private boolean checkIfShowTakeNewQuizUI(SegmentQuizInfo segmentQuizInfo, String currentCollectionSegmentVersion) {

        if (segmentQuizInfo == null) {
            return false;
        }
        if (currentCollectionSegmentVersion == null) {
            return false;
        }
        if (segmentQuizInfo.isPersonaQuizUpgradeEnabled() && segmentQuizInfo.getLatestSegmentQuizVersion() != null) {
            if (!segmentQuizInfo.getLatestSegmentQuizVersion().equals(currentCollectionSegmentVersion)) {
                return true;
            }
        }

        return false;
    }

    // Opens the web view with ClickFrom 20; the OnUrlChanged handler below reacts only to 20 and
    // the 23 used by showStyleQuizPage.
    @Override
    public void showPersonaSettings() {
        GBActivity gbActivity = (GBActivity) getActivity();
        GBActivity.isWebViewAttached = true;
        Bundle bundle = new Bundle();
        bundle.putInt("ClickFrom", 20);
        ((GBActivity) getActivity()).addWebViewFragment(bundle);
        mIsPersonaEditorOpenedFromThisFragmentInstance = true;
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonaUpdateEvent event) {
        LOG.debug("onEventOccurred : " + "PersonalUpdateEvent");
        Persona persona = event.getPersona();
        View view = getView().findViewById(R.id.rl_persona);
        // The XOR reloads the list only when the persona's enabled state disagrees with the bar:
        // enabled while hidden, or disabled while shown.
        if ((persona.isEnabled()) ^ (view.getVisibility() == View.VISIBLE)) {
            LOG.debug("onEventOccurred : updateProductList");
            updateProductsList(false);
        }
    }

    @Override
    public void showStyleQuizPage() {
        GBActivity gbActivity = (GBActivity) getActivity();
        GBActivity.isWebViewAttached = true;
        Bundle bundle = new Bundle();
        bundle.putInt("ClickFrom", 23);
        ((GBActivity) getActivity()).addWebViewFragment(bundle);
        mIsPersonaEditorOpenedFromThisFragmentInstance = true;
    }

    // Animates from 0 to h and scrolls by each step's difference, so the steps add up to h pixels.
    // Values 0, 30, 70 and 100 scroll by 30, 40 and 30.
    @Override
    public void scrollDownToPositionDp(int h, int duration) {

        final ValueAnimator anim = ValueAnimator.ofInt(0, h);
        anim.setDuration(duration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int previousScrollY = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int scrollY = (Integer) animation.getAnimatedValue();
                int scrollBy = scrollY - previousScrollY;
                previousScrollY = scrollY;
                LOG.debug("animated Value h : " + scrollY);
                //scroll recycler view by scrollBy px
                mCollectionListRecyclerView.scrollBy(0, scrollBy);
            }
        });

        anim.start();

    }

    @Override
    public void scrollToPosition(int position) {
        // Smooth scroll to an adapter position, which may be a card rather than a product.
        mCollectionListRecyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void togglePersonaBarVisibility(boolean visible) {
        // Needs a presenter, which exists only after a successful response.
        mCollectionPresenter.showOrHidePersonaBarQC(visible);
    }

    @Override
    public boolean isAppliedFilterVisible() {
        // False before the view is bound, since the frame is still null then.
        return mFilterFrameLayout != null && mFilterFrameLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isQCRatingVisible() {
        // Needs a successful response, because mCollectionNodeResponse is read.
        return mCollectionNodeResponse.isQuickClosetRatingVisible();
    }

    @Override
    public void switchCollectionTabs(String title) {
        // A null title is ignored; any other title goes to the host set in onAttach.
        if(title != null)
        mSubCollectionCallBack.switchTabs(title);
    }

    // Implemented by the host activity, which is cast to it in onAttach.
    public interface ISubCollectionListener {
        public void switchTabs(String title);
    }

    private ISubCollectionListener mSubCollectionCallBack;




    @Override
    public void setRecommendationAlgoName(String recommendationAlgoName) {

    }

    // Builds a handler from the host's source event id and screen tag for the current collection
    // title. A null or empty source id also pushes a Firebase diagnostic event carrying both
    // values.
    @Override
    public ProductEventsHandler getProductEventHandler() {
        String sourceEventId = ((GBActivity) getActivity()).getSourceEventId();
        String screenTag =  ((GBActivity) getActivity()).getScreenTag();
        String collectionType = mCollectionType.getTitle();


        ProductEventsHandler productEventsHandler = new ProductEventsHandler(sourceEventId,new GBEventEmitter(sourceEventId),screenTag,false,collectionType,null);

        Bundle bundle = new Bundle();
        bundle.putString("screenTag", screenTag);
        bundle.putString("sourceEventId", sourceEventId);

        if(sourceEventId == null || sourceEventId.isEmpty()){
            GBGoogleAnalytics.pushFirebaseEvent("Source_Event_Id_Null",bundle,true);
        }

        return productEventsHandler;
    }


    @Override
    public SizeAdvisorModel getSizeAdvisorModel() {
        // A new model is created on every call.
        return  new SizeAdvisorModel(getLoaderManager(), getContext());
    }



    @Override
    public CollectionType getCollectionType() {
        return mCollectionType;
    }

    // Collapses the expanded quick-closet views and allows the "no more products" toast to show
    // again.
    public void refreshLastScrolledPage() {
        if(mCollectionListDataAdapter != null)
            mCollectionListDataAdapter.removeAllExpandedQCViewsOnScrolling();
        isNoMorePreductsAvailableToastShownOnce = false;
    }

    // Acts only for web views opened with ClickFrom 20 or 23 whose URL has moved to a page
    // containing "/a/clothing". It reloads the list, notifies the presenter if this instance
    // opened the editor, clears that flag and then removes the static web view; an
    // IllegalStateException during removal is only printed.
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InAppBrowserEvent.OnUrlChanged event) {
        if (event.getClickFromID() == 20 || event.getClickFromID() == 23) {
            String originalUrl = event.getOriginalUrl();
            String currentUrl = event.getCurrentUrl();
            if (!originalUrl.equalsIgnoreCase(currentUrl)) {
                if (event.getCurrentUrl().contains("/a/clothing")) {
                    Fragment webViewFragment = getFragmentManager().findFragmentByTag("StaticWebViewFragment");
                    updateProductsList(false);
                    if (mIsPersonaEditorOpenedFromThisFragmentInstance) {
                        LOG.debug("On Persona Edited");
                        mCollectionPresenter.onPersonaEdited();
                    }
                    mIsPersonaEditorOpenedFromThisFragmentInstance = false;

                    if (webViewFragment != null) {
                        try {
                            if (webViewFragment instanceof StaticWebViewFragment) {
                                ((StaticWebViewFragment)webViewFragment).removeStaticWebView();
                                GBActivity.isWebViewAttached = false;
                            }
                        }catch(IllegalStateException illegalStateException){
                            illegalStateException.printStackTrace();
                        }
                    }

                }
            }
        }
    }


}
