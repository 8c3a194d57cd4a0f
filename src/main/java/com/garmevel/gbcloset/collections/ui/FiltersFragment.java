/*
 * Runs the filter screen for one collection. The user's choices live in a working QueryParameters
 * (mQueryParameters), which is compared against a baseline (mOriginalQuery) to decide whether
 * Apply is enabled. Four ViewPager pages (applied filters, size, color and brand) are built once
 * the first CollectionNodeResponse reaches OnDownloadCompletedListener. From then on, each
 * selection or removal edits the working query, redraws the applied-filter grids and buttons, and
 * requests fresh counts through getUpdatedFilters, whose reply comes back to updateFilters. When
 * the arguments carry "allBrands", isFilterFromDBC is set: the data comes from the bundle, and
 * changes are exchanged through ClosetActivity.queryParameters instead of the
 * IFiltersFragmentListener callback.
 */
package com.garmevel.gbcloset.collections.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.collections.adapters.AppliedFiltersBrandGridAdapter;
import com.garmevel.gbcloset.collections.adapters.AppliedFiltersColorGridAdapter;
import com.garmevel.gbcloset.collections.adapters.AppliedFiltersSizeGridAdapter;
import com.garmevel.gbcloset.collections.adapters.BrandFilterAdapter;
import com.garmevel.gbcloset.collections.adapters.ColorFilterAdapter;
import com.garmevel.gbcloset.collections.adapters.SizeFilterAdapter;
import com.garmevel.gbcloset.collections.objects.CollectionType;
import com.garmevel.gbcloset.collections.objects.FilterTypes;
import com.garmevel.gbcloset.collections.objects.Paginate;
import com.garmevel.gbcloset.collections.objects.QueryBuilder;
import com.garmevel.gbcloset.collections.objects.QueryParameters;
import com.garmevel.gbcloset.collections.objects.response.CollectionNodeResponse;
import com.garmevel.gbcloset.common.cache.CustomLruCache;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.network.URLBuilder;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.PixelConverterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/*
 * This class is able to display the available Filter values and also accepts the selected filter values.
 */

public class FiltersFragment extends GBFragment {
    private static final GBLogger LOG = new GBLogger(FiltersFragment.class);

    private ViewPager mViewPager;
    private TabLayout mTitleStrip;

    /**
     * Pages handed to FilterViewPager, in the order initialFilters adds them: applied, size,
     * color, brand. Each page's index must match the tab index used in setUpTitles and in every
     * setCurrentItem call.
     */
    private final List<View> data = new ArrayList<View>();

    public static final String BUNDLE_COLLECTION_TYPE = "COLLECTION_TYPE";

    private final boolean mShowSizeFilter = true;
    private final boolean mShowColorFilter = true;
    private final boolean mShowBrandFilter = true;
    private final boolean mShowAppliedFilters = true;
    private final boolean mShowRatingFilter = false;

    private ExpandableHeightGridView mExpandableHeightSizeGridView;
    private ExpandableHeightGridView mExpandableHeightColorGridView;
    private ExpandableHeightGridView mExpandableHeightBrandGridView;

    /**
     * The first accepted download builds the pages through initialFilters and clears this flag.
     * Later downloads only refresh the existing adapters.
     */
    private boolean mFirstShow = true;
    /**
     * Set by Clear and read by the close cross. If Clear was pressed before the user closes, the
     * cross reports the emptied query to mCallback before leaving.
     */
    private boolean mIsFilterCleared = false;
    /**
     * Memory cache whose "user_applied_filters" entry maps a collection handle to the last
     * QueryParameters applied for it. Apply writes the entry and Clear removes it.
     */
    private CustomLruCache mUserPreferenceCache;

    private RelativeLayout mAppliedFiltersRelativeLayout;
    private RecyclerView mSizeFilterView;
    private RecyclerView mColorFilterView;
    private RelativeLayout mBrandFilterLayout;
    private RecyclerView mBrandFilterView;
    private TextView mRatingTitleView;
    private TextView sRatingView;
    private View sRatingClearView;

    private TextView mAppliedFiltersTitleView;
    private TextView mSizeTitleView;
    private TextView mColorTitleView;
    private TextView mBrandTitleView;

    private BrandFilterAdapter mBrandAdapter;
    private EditText mBrandSearchView;
    private SideSelector mBrandFastScroll;

    private ImageView mCrossView;
    private TextView mCountView;
    private TextView mApplyFilterButton;
    private TextView mClearFilterButton;
    private TextView mBrandSelectedTextView;

    private static String RATING_TEXT;
    private static String RATING_DEFAULT_TEXT;
    /**
     * Format string loaded in onCreateView and filled by updateProductCount with two Long values.
     */
    private static String COUNT_TEXT;
    /**
     * Tab titles from R.array.filter_types. setUpTitles reads indexes 0 to 3, so the array needs
     * at least four entries.
     */
    private static String[] sFiltersTitles;

    /**
     * The collection-handle-to-query map read from and written back to mUserPreferenceCache under
     * "user_applied_filters".
     */
    private HashMap<String, QueryParameters> mAppliedFiltersMap;

    /**
     * Title colors resolved in onCreateView. They are static, so every instance shares the values
     * set by the most recent one.
     */
    private static int sBlack;
    private static int sGrey;
    private static int sPurple;

    /**
     * Fixed pagination sent with every count request built in getUpdatedFilters.
     */
    private final Paginate mPaginate = new Paginate(1, 1);
    /**
     * One listener instance receives every download reply, so the initial build and every later
     * refresh go through the same mFirstShow logic.
     */
    private final OnDownloadCompletedListener mDownloadListener = new OnDownloadCompletedListener();

    // Interface cb for Filter Fragment.
    private CollectionListFragment.IFiltersFragmentListener mCallback;

    /**
     * In bundle mode this object is built from the arguments and later refreshed by the
     * ClosetActivity observer. In that mode the download listener uses this object instead of the
     * network reply.
     */
    private CollectionNodeResponse mCollectionNodeResponse;
    /**
     * Working query that every click edits. handleButtons compares it with mOriginalQuery to
     * enable Apply, and getUpdatedFilters sends it to the server.
     */
    private QueryParameters mQueryParameters;
    // Keeps track of Original Query {collectionHandle, emptyFilters}.
    private QueryParameters mOriginalQuery;

    private RelativeLayout mRatingFilterLayout;
    private RecyclerView mRatingFilterView;

    private ImageView mRemoveAllBrandFilterImageView;
    private ImageView mRemoveAllColorFilterImageView;
    private ImageView mRemoveAllSizeFilterImageView;

    private RelativeLayout mBrandFilterRelativeLayout;
    private RelativeLayout mColorFilterRelativeLayout;
    private RelativeLayout mSizeFilterRelativeLayout;

    private TextView mFilteredCollectionName;
    private TextView mNoFilterAppliedTextView;
    private CollectionType mCollectionType;
    /**
     * Built once from R.array.color_code_to_display and then shared by all instances.
     */
    private static HashMap<String, String> COLOR_CODE_TO_DISPLAY;
    private static HashMap<String, Drawable> COLOR_IMAGES;
    /**
     * Shared, growing map from color code to swatch drawable. generateColorMap adds to it on every
     * call and returns the same map object.
     */
    private static HashMap<String, Drawable> COLOR_MAP;
    private String collectionType;
    /**
     * True only when the arguments contain "allBrands". It switches data sourcing, result delivery
     * and which header views are visible.
     */
    private Boolean isFilterFromDBC = false;

    /**
     * Mirrors onAttach and onDetach. The download listener drops replies that arrive while this is
     * false.
     */
    private boolean isAttached;
    // Filter Click listener to remove filters from applied filters view
    private final android.view.View.OnClickListener mOnClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.size_cross_image:
                    // After this, the size picker is redrawn with no sizes selected, while its
                    // items keep the available and unavailable states from
                    // mCollectionNodeResponse.
                    mQueryParameters.removeAllSizes();
                    if (mSizeFilterView != null) {
                        SizeFilterAdapter sizeFilteradapter = (SizeFilterAdapter) mSizeFilterView.getAdapter();
                        if (sizeFilteradapter != null) {
                            sizeFilteradapter.updateAvailableFilter(mCollectionNodeResponse.getAllSizes(), mCollectionNodeResponse.getAvailableSizes(),
                                    mQueryParameters.getIncludeSizes());
                        }
                    }
                    break;
                case R.id.color_cross_image:
                    // Drops every selected color. The color picker is then rebuilt from the stored
                    // color lists.
                    mQueryParameters.removeAllColors();
                    if (mSizeFilterView != null) {
                        ColorFilterAdapter colorFilterAdapter = (ColorFilterAdapter) mColorFilterView.getAdapter();
                        if (colorFilterAdapter != null) {
                            colorFilterAdapter.updateFilters(mCollectionNodeResponse.getAllColors(), mCollectionNodeResponse.getAvailableColors(),
                                    mQueryParameters.getIncludeColors());
                        }
                    }
                    break;
                case R.id.brand_cross_image:
                    // Drops every selected brand. The brand list keeps its entries and loses its
                    // checked state.
                    mQueryParameters.removeAllBrands();
                    if (mSizeFilterView != null) {
                        BrandFilterAdapter brandFilterAdapter = (BrandFilterAdapter) mBrandFilterView.getAdapter();
                        if (brandFilterAdapter != null) {
                            brandFilterAdapter.updateAvailableFilter(mCollectionNodeResponse.getAllBrands(), mCollectionNodeResponse.getAvailableBrands(),
                                    mQueryParameters.getIncludeBrands());
                        }
                    }
                    break;
            }

            // manageUIForAppliedFilters hides the emptied section and also requests new counts.
            // handleButtons then re-evaluates Clear and Apply against the baseline.
            manageUIForAppliedFilters(mQueryParameters);
            handleButtons();
        }
    };

    // On Click Listener for Clear and Apply Button
    /**
     * When cross is clicked it will update the existing collection node list according to filter selected.
     */
    private final android.view.View.OnClickListener mOnItemClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.clear_button:
                    // Clear keeps only the collection handle, so sizes, colors and brands are all
                    // dropped from the working query. The baseline is left untouched, so Apply
                    // becomes enabled if the baseline had filters.
                    mQueryParameters = new QueryParameters(mQueryParameters.getCollectionHandle());
                    // The cache entry is absent until something has been applied. When it is
                    // present, the saved query for this handle is removed so reopening the screen
                    // does not restore it.
                    if (mUserPreferenceCache.getObjectFromMemCache("user_applied_filters") != null) {
                        mAppliedFiltersMap = (HashMap<String, QueryParameters>) mUserPreferenceCache.getObjectFromMemCache("user_applied_filters");
                        if (mAppliedFiltersMap.containsKey(mQueryParameters.getCollectionHandle())) {
                            mAppliedFiltersMap.remove(mQueryParameters.getCollectionHandle());
                            mUserPreferenceCache.addObjectToMemoryCache("user_applied_filters", mAppliedFiltersMap);
                        }
                    }

                    handleButtons();
                    // In bundle mode the empty selection is posted with isApplied false, so the
                    // host sees the cleared state before any Apply.
                    if (isFilterFromDBC) {
                        Bundle filterData = new Bundle();
                        // putStringArrayList needs an ArrayList. The include lists returned by
                        // QueryParameters must therefore be ArrayList instances, or this cast
                        // throws ClassCastException.
                        filterData.putStringArrayList("includeBrands",
                                (ArrayList<String>) mQueryParameters.getIncludeBrands());
                        filterData.putStringArrayList("includeColors",
                                (ArrayList<String>) mQueryParameters.getIncludeColors());
                        filterData.putStringArrayList("includeSizes",
                                (ArrayList<String>) mQueryParameters.getIncludeSizes());
                        filterData.putBoolean("isApplied", false);
                        ClosetActivity.queryParameters.postValue(filterData);
                    }
                    // Requests counts for the emptied query. The reply refreshes the picker
                    // adapters through updateFilters.
                    getUpdatedFilters();
                    manageUIForAppliedFilters(mQueryParameters);
                    mIsFilterCleared = true;
                    break;
                // Apply hands the working query to the host, records it per collection handle in
                // the cache, and then calls popBackStack.
                case R.id.apply_button:
                    if (isFilterFromDBC) {
                        // setQueryParameters makes the current working query the new baseline and
                        // continues on a copy of it. The following handleButtons call compares the
                        // two, so Apply turns off when they are equal.
                        setQueryParameters(mQueryParameters);
                        Bundle filterData = new Bundle();
                        filterData.putStringArrayList("includeBrands",
                                (ArrayList<String>) mQueryParameters.getIncludeBrands());
                        filterData.putStringArrayList("includeColors",
                                (ArrayList<String>) mQueryParameters.getIncludeColors());
                        filterData.putStringArrayList("includeSizes",
                                (ArrayList<String>) mQueryParameters.getIncludeSizes());
                        filterData.putBoolean("isApplied", true);
                        ClosetActivity.queryParameters.postValue(filterData);
                        handleButtons();
                    }
                    LOG.debug("FiltersFragment >> `Apply` called.");
                    // Analytics label made of the size, color and brand lists joined with commas.
                    GBGoogleAnalytics.pushCustomEvent("Collection - " + collectionType, "Collection - " + collectionType, "TapFilterValue", mQueryParameters.getIncludeSizes() + ", " +
                            mQueryParameters.getIncludeColors() + ", " + mQueryParameters.getIncludeBrands().toString());

                    LOG.debug("Passing the original query " + mQueryParameters.toString());

                    // Outside bundle mode the result goes through mCallback with false as the
                    // first argument. A host that does not implement the listener leaves mCallback
                    // null.
                    if (!isFilterFromDBC) {
                        mCallback.onFilterApplied(false, mQueryParameters);
                    }

                    // Reuses the cached map if one exists, otherwise creates one. Either way the
                    // map is stored back, keyed by collection handle, holding the object
                    // mQueryParameters refers to at this point.
                    if (mUserPreferenceCache.getObjectFromMemCache("user_applied_filters") != null) {
                        mAppliedFiltersMap = (HashMap<String, QueryParameters>) mUserPreferenceCache.getObjectFromMemCache("user_applied_filters");
                        String collectionHandle = mQueryParameters.getCollectionHandle();
                        QueryParameters queryParameters = mQueryParameters;
                        mAppliedFiltersMap.put(collectionHandle, queryParameters);
                        mUserPreferenceCache.addObjectToMemoryCache("user_applied_filters", mAppliedFiltersMap);
                    } else {
                        String collectionHandle = mQueryParameters.getCollectionHandle();
                        QueryParameters queryParameters = mQueryParameters;
                        mAppliedFiltersMap = new HashMap<String, QueryParameters>();
                        mAppliedFiltersMap.put(collectionHandle, queryParameters);
                        mUserPreferenceCache.addObjectToMemoryCache("user_applied_filters", mAppliedFiltersMap);
                    }

                    popBackStack();
                    break;
                case R.id.filter_close_cross:
                    // After a Clear, closing still reports the cleared query with true as the
                    // first argument and resets the flag. Otherwise the cross only pops. In bundle
                    // mode the cross is hidden in onCreateView.
                    if (mIsFilterCleared) {
                        mIsFilterCleared = false;
                        mCallback.onFilterApplied(true, mQueryParameters);
                        popBackStack();
                    } else {
                        popBackStack();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttached = true;
        try {
            mCallback = (CollectionListFragment.IFiltersFragmentListener) context;
        } catch (ClassCastException e) {
            // Do nothing.
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached = false;
    }

    /**
     * Restores the saved queries, builds the filter pages and displays the current filter values. User can change them and can Apply by clicking on Apply.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LOG.debug("savedInstanceState is " + (savedInstanceState == null ? "null" : "not null"));

        // After a configuration change, both queries come back from onSaveInstanceState. They take
        // precedence over the handle given in the arguments.
        if (savedInstanceState != null) {
            // Keeps track of original Query {collectionHandle, emptyFilters}.
            savedInstanceState.getSerializable("mOriginalQuery");
            mOriginalQuery = (QueryParameters) savedInstanceState.getSerializable("mOriginalQuery");
            mQueryParameters = (QueryParameters) savedInstanceState.getSerializable("mQueryParameters");
            LOG.debug("mOriginalQuery : " + mOriginalQuery + ", mQueryParameters : " + mQueryParameters);
        }
        LOG.debug("inside onCreateView, creating the Filters Fragment.");

        // Inflate the root view
        final View rootView = inflater.inflate(R.layout.filter_fragment, container, false);

        // Arguments are required: getSerializable is called on the bundle without a null check.
        Bundle bundle = getArguments();

        // The key equals BUNDLE_COLLECTION_TYPE. Its title becomes collectionType for analytics
        // labels and for the applied page header. Bundle mode overwrites collectionType with
        // ARG_COLLECTION_TITLE a few lines below.
        mCollectionType = (CollectionType) bundle.getSerializable("COLLECTION_TYPE");
        if (mCollectionType != null) {
            collectionType = mCollectionType.getTitle();
        }
        View filtercount = rootView.findViewById(R.id.filters_count);

        // A bundle carrying "allBrands" means the caller supplied the filter lists and counts
        // directly. A response object is assembled from them so no first network reply is needed.
        if (bundle.containsKey("allBrands")) {
            mCollectionNodeResponse = new CollectionNodeResponse();
            mCollectionNodeResponse.setAllBrands(bundle.getStringArrayList("allBrands"));
            mCollectionNodeResponse.setAllColors(bundle.getStringArrayList("allColors"));
            mCollectionNodeResponse.setAllSizes(bundle.getStringArrayList("allSizes"));
            mCollectionNodeResponse.setAvailableBrands(bundle.getStringArrayList("availableBrands"));
            mCollectionNodeResponse.setAvailableColors(bundle.getStringArrayList("availableColors"));
            mCollectionNodeResponse.setAvailableSizes(bundle.getStringArrayList("availableSizes"));
            mCollectionNodeResponse.setStatusCode(bundle.getInt("statusCode"));
            mCollectionNodeResponse.setTotalProducts(bundle.getInt("totalProducts"));
            mCollectionNodeResponse.setTotalProductsInCollection(bundle.getInt("totalProductsInCollection"));
            // Fresh queries are created only when none was restored, so selections survive
            // recreation.
            if (mQueryParameters == null) {
                setCollectionHandle(bundle.getString("ARG_COLLECTION_HANDLE"));
            }
            collectionType = bundle.getString("ARG_COLLECTION_TITLE");
            // Bundle mode hides the close cross and the title text. Leaving is done through Apply
            // instead.
            rootView.findViewById(R.id.filter_close_cross).setVisibility(View.GONE);
            rootView.findViewById(R.id.filters_text).setVisibility(View.GONE);
            isFilterFromDBC = true;
        }

        filtercount.setBackgroundResource(R.color.white);
        filtercount.setPadding(10, 30, 10, 30);
        filtercount.bringToFront();
        mViewPager = rootView.findViewById(R.id.filters_view_pager);

        // The context is cast to Activity to read the screen size, so the fragment must be hosted
        // by an Activity.
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        int mwidth = size.x;

        int numOfRecyclerColumns = 0;

        mSizeFilterView = (RecyclerView) inflater.inflate(R.layout.filter_size_layout, container, false);
        mSizeFilterView.setHasFixedSize(true);
        // Column count is screen width in pixels divided by a 56dp cell. For example, 1080 px at
        // density 3 gives 1080 / 168 = 6, and 720 px at density 1.5 gives 720 / 84 = 8, which the
        // check below lowers to 6.
        numOfRecyclerColumns = mwidth / (int) PixelConverterUtils.convertDpToPixel(56, getContext());

        // Any count above 5 becomes 6, so the size grid never exceeds six columns.
        if (numOfRecyclerColumns > 5) {
            numOfRecyclerColumns = 6;
        }
        mSizeFilterView.setLayoutManager(new GridLayoutManager(getContext(), numOfRecyclerColumns));

        mColorFilterView = (RecyclerView) inflater.inflate(R.layout.filter_color_layout, container, false);
        mColorFilterView.setHasFixedSize(true);
        // Color cells are 59dp wide. For example, 1080 px at density 3 gives 1080 / 177 = 6
        // columns.
        numOfRecyclerColumns = mwidth / (int) PixelConverterUtils.convertDpToPixel(59, getContext());

        if (numOfRecyclerColumns > 5) {
            numOfRecyclerColumns = 6;
        }
        mColorFilterView.setLayoutManager(new GridLayoutManager(getContext(), numOfRecyclerColumns));

        // The brand page is a layout holding the list, the side fast-scroll selector and a search
        // box. The adapter receives the selector and search box in initialFilters.
        mBrandFilterLayout = (RelativeLayout) inflater.inflate(R.layout.filter_brand_layout, container, false);
        mBrandFilterView = mBrandFilterLayout.findViewById(R.id.filter_brand_recycler_view);
        mBrandFilterView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBrandFastScroll = mBrandFilterLayout.findViewById(R.id.side_selector);
        mBrandSearchView = mBrandFilterLayout.findViewById(R.id.filter_brand_query);
        // Applied page with one section per dimension. Each section has a cross icon that clears
        // the dimension and a grid of chips that remove single values.
        mAppliedFiltersRelativeLayout = (RelativeLayout) inflater.inflate(R.layout.applied_filters, container, false);
        mBrandFilterRelativeLayout = mAppliedFiltersRelativeLayout.findViewById(R.id.rl_brand_fliter);
        mColorFilterRelativeLayout = mAppliedFiltersRelativeLayout.findViewById(R.id.rl_color_fliter);
        mSizeFilterRelativeLayout = mAppliedFiltersRelativeLayout.findViewById(R.id.rl_size_fliter);

        mRemoveAllBrandFilterImageView = mAppliedFiltersRelativeLayout.findViewById(R.id.brand_cross_image);

        mRemoveAllBrandFilterImageView.setOnClickListener(mOnClickListener);

        mRemoveAllColorFilterImageView = mAppliedFiltersRelativeLayout.findViewById(R.id.color_cross_image);

        mRemoveAllColorFilterImageView.setOnClickListener(mOnClickListener);

        mRemoveAllSizeFilterImageView = mAppliedFiltersRelativeLayout.findViewById(R.id.size_cross_image);

        mRemoveAllSizeFilterImageView.setOnClickListener(mOnClickListener);

        mNoFilterAppliedTextView = mAppliedFiltersRelativeLayout.findViewById(R.id.no_applied_filters_text);

        mFilteredCollectionName = mAppliedFiltersRelativeLayout.findViewById(R.id.filtered_collection_name);

        mExpandableHeightSizeGridView = mAppliedFiltersRelativeLayout.findViewById(R.id.expanded_size_grid_view);

        mExpandableHeightSizeGridView.setExpanded(true);

        // Tapping a chip removes the value at that position from the working query. The size check
        // ignores taps whose position is no longer in the list.
        mExpandableHeightSizeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mQueryParameters.getIncludeSizes() != null && mQueryParameters.getIncludeSizes().size() > position) {
                    mQueryParameters.removeSize(mQueryParameters.getIncludeSizes().get(position));
                    // The grid width and column count are resized to the new count before the
                    // adapter is given the shorter list.
                    setLayoutParamsOfSizeGridView(mQueryParameters.getIncludeSizes().size());
                    if (mExpandableHeightSizeGridView != null) {
                        AppliedFiltersSizeGridAdapter appliedFiltersGridAdapter = (AppliedFiltersSizeGridAdapter) mExpandableHeightSizeGridView.getAdapter();
                        if (appliedFiltersGridAdapter != null && getContext() != null) {
                            appliedFiltersGridAdapter.updateAppliedFiltersSizeGridAdapter(getContext(), mQueryParameters.getIncludeSizes());
                        }
                    }
                    manageUIForAppliedFilters(mQueryParameters);
                    handleButtons();
                    // Fetches counts for the reduced query so the pickers can update their
                    // available values.
                    getUpdatedFilters();
                }
            }
        });

        mExpandableHeightColorGridView = mAppliedFiltersRelativeLayout.findViewById(R.id.expanded_color_grid_view);

        mExpandableHeightColorGridView.setExpanded(true);

        mExpandableHeightColorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as the size grid, for colors.
                if (mQueryParameters.getIncludeColors() != null && mQueryParameters.getIncludeColors().size() > position) {
                    mQueryParameters.removeColor(mQueryParameters.getIncludeColors().get(position));
                    setLayoutParamsOfColorGridView(mQueryParameters.getIncludeColors().size());
                    if (mExpandableHeightColorGridView != null) {
                        AppliedFiltersColorGridAdapter appliedFiltersGridAdapter = (AppliedFiltersColorGridAdapter) mExpandableHeightColorGridView.getAdapter();
                        if (appliedFiltersGridAdapter != null && getContext() != null) {
                            appliedFiltersGridAdapter.updateAppliedFiltersColorGridAdapter(getContext(), mQueryParameters.getIncludeColors());
                        }
                    }
                    manageUIForAppliedFilters(mQueryParameters);
                    handleButtons();
                    getUpdatedFilters();
                }
            }
        });
        // Bundle mode hides the collection name on the applied page.
        if (bundle.containsKey("allBrands")) {
            mFilteredCollectionName.setVisibility(View.GONE);
        }
        mExpandableHeightBrandGridView = mAppliedFiltersRelativeLayout.findViewById(R.id.expanded_brand_grid_view);

        mExpandableHeightBrandGridView.setExpanded(true);

        mExpandableHeightBrandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as the size grid, for brands.
                if (mQueryParameters.getIncludeBrands() != null && mQueryParameters.getIncludeBrands().size() > position) {
                    mQueryParameters.removeBrand(mQueryParameters.getIncludeBrands().get(position));
                    setLayoutParamsOfBrandGridView(mQueryParameters.getIncludeBrands().size());
                    if (mExpandableHeightBrandGridView != null) {
                        AppliedFiltersBrandGridAdapter appliedFiltersGridAdapter = (AppliedFiltersBrandGridAdapter) mExpandableHeightBrandGridView.getAdapter();
                        if (appliedFiltersGridAdapter != null && getContext() != null) {
                            appliedFiltersGridAdapter.updateAppliedFiltersBrandGridAdapter(getContext(), mQueryParameters.getIncludeBrands());
                        }
                    }
                    manageUIForAppliedFilters(mQueryParameters);
                    handleButtons();
                    getUpdatedFilters();
                }
            }
        });

        // Writes collectionType into the header only when a CollectionType argument was present.
        setCollectionNameOnAppliedFilters();

        // Must be loaded before the first updateProductCount. That call can happen synchronously a
        // few lines below when a response is already known.
        COUNT_TEXT = getContext().getResources().getString(R.string.filter_count);

        mUserPreferenceCache = CustomLruCache.createInstance(getContext());

        mTitleStrip = rootView.findViewById(R.id.pager_title_strip);

        mCountView = rootView.findViewById(R.id.filters_count);
        mApplyFilterButton = rootView.findViewById(R.id.apply_button);
        mClearFilterButton = rootView.findViewById(R.id.clear_button);
        mCrossView = rootView.findViewById(R.id.filter_close_cross);

        mApplyFilterButton.setOnClickListener(mOnItemClickListener);
        mClearFilterButton.setOnClickListener(mOnItemClickListener);
        mCrossView.setOnClickListener(mOnItemClickListener);

        // Titles and colors must be set before handleButtons and the synchronous initialFilters
        // path below, which read them.
        sFiltersTitles = getResources().getStringArray(R.array.filter_types);
        sBlack = ContextCompat.getColor(getContext(), R.color.black);
        sGrey = ContextCompat.getColor(getContext(), R.color.grey);
        sPurple = ContextCompat.getColor(getContext(), R.color.purple);
        // handleButtons calls equals on mQueryParameters. A query must therefore exist by now,
        // from saved state, from the bundle handle, or from setCollectionHandle or
        // setQueryParameters called before the view was created.
        handleButtons();
        // A response that is already known (from the bundle or from setCollectionNodeResponse) is
        // passed to the listener as a success, which builds the pages at once. Otherwise the pages
        // appear when the download reply arrives.
        if (mCollectionNodeResponse != null) {
            mDownloadListener.onDownloaded(GBDownloaderStatusCodes.SUCCESS, mCollectionNodeResponse);
        } else {
            getUpdatedFilters();
        }
        // With no size, color or brand selected, the pager opens on page 1, the size picker,
        // instead of the applied page.
        if (!toShowAppliedFilters()) {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(1);
            }
        }

        if (isFilterFromDBC) {
            // This fragment also posts bundles to the same stream with only include lists and
            // isApplied. Checking for "totalProducts" limits the refresh to bundles that carry new
            // counts and filter lists.
            ClosetActivity.queryParameters.observe(getViewLifecycleOwner(), new Observer<Bundle>() {
                @Override
                public void onChanged(Bundle bundle) {
                    if (bundle.containsKey("totalProducts")) {
                        mCollectionNodeResponse.setTotalProducts(bundle.getInt("totalProducts"));
                        mCollectionNodeResponse.setTotalProductsInCollection(bundle.getInt("totalProductsInCollection"));
                        mCollectionNodeResponse.setAllBrands(bundle.getStringArrayList("allBrands"));
                        mCollectionNodeResponse.setAllColors(bundle.getStringArrayList("allColors"));
                        mCollectionNodeResponse.setAllSizes(bundle.getStringArrayList("allSizes"));
                        mCollectionNodeResponse.setAvailableBrands(bundle.getStringArrayList("availableBrands"));
                        mCollectionNodeResponse.setAvailableColors(bundle.getStringArrayList("availableColors"));
                        mCollectionNodeResponse.setAvailableSizes(bundle.getStringArrayList("availableSizes"));
                        // Reapplies the new lists and counts to the pickers, keeping the current
                        // selections.
                        updateFilters(mCollectionNodeResponse, mQueryParameters);
                    }
                }
            });
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LOG.debug(" Click on the Options Item.....");
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the Collection Handle for filter from where it was clicked.
     * 
     * @param collectionHandle
     */
    public void setCollectionHandle(String collectionHandle) {
        this.mQueryParameters = new QueryParameters(collectionHandle);
        this.mOriginalQuery = new QueryParameters(collectionHandle);
    }

    /**
     * Sets the Collection Node Response in Filter for filter from where it was clicked.
     * 
     * @param collectionNodeResponse
     */
    public void setCollectionNodeResponse(CollectionNodeResponse collectionNodeResponse) {
        this.mCollectionNodeResponse = collectionNodeResponse;
    }

    /**
     * Sets the original query and works on a copy of it, which holds the filters selected by the user.
     * 
     * @param queryParameters
     */
    public void setQueryParameters(QueryParameters queryParameters) {
        this.mOriginalQuery = queryParameters;
        mQueryParameters = queryParameters.copy();
        LOG.debug("queryParameters : includeColors :" + mQueryParameters.getIncludeColors());
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        LOG.debug("onSaveInstanceState() called");
        state.putSerializable("mOriginalQuery", mOriginalQuery);
        state.putSerializable("mQueryParameters", mQueryParameters);
        super.onSaveInstanceState(state);
    }

    /**
     * Updates the Product Count at the Right Bottom of Filter window.
     * 
     * @param collectionNodeResponse
     */
    private void updateProductCount(CollectionNodeResponse collectionNodeResponse) {
        Long productCount = 0L;
        Long productCollectionCount = 0L;

        String countText = COUNT_TEXT; // Set in onCreateView

        if (collectionNodeResponse != null && collectionNodeResponse.getStatus().getStatusCode() == 0) {
            productCount = Long.valueOf(collectionNodeResponse.getTotalProducts());
            productCollectionCount = Long.valueOf(collectionNodeResponse.getTotalProductsInCollection());

        }

        // COUNT_TEXT must take two Long arguments in this order. For example, totals of 12 and 40
        // are formatted as 12 then 40.
        countText = String.format(countText, productCount, productCollectionCount);

        if (mCountView != null) {
            mCountView.setText(countText);
        }
    }

    /**
     * Initial setup of Filter Fragments, this will initiate all the filters such as Size and Color with Available and Selected Filters
     * 
     * @param collectionNodeResponse
     */
    private void initialFilters(CollectionNodeResponse collectionNodeResponse) {

        updateProductCount(collectionNodeResponse);

        if (this.mQueryParameters != null) {
            // Each applied grid starts from the current include lists, so restored or preset
            // selections show immediately.
            AppliedFiltersSizeGridAdapter appliedFiltersSizeAdapter = new AppliedFiltersSizeGridAdapter(getActivity(), mQueryParameters.getIncludeSizes());
            mExpandableHeightSizeGridView.setAdapter(appliedFiltersSizeAdapter);
            AppliedFiltersColorGridAdapter appliedFiltersColorAdapter = new AppliedFiltersColorGridAdapter(getActivity(), mQueryParameters.getIncludeColors());
            mExpandableHeightColorGridView.setAdapter(appliedFiltersColorAdapter);
            AppliedFiltersBrandGridAdapter appliedFiltersBrandAdapter = new AppliedFiltersBrandGridAdapter(getActivity(), mQueryParameters.getIncludeBrands());
            mExpandableHeightBrandGridView.setAdapter(appliedFiltersBrandAdapter);
            // The color chips need the swatch map and display names, which are attached after the
            // adapter is in place.
            AppliedFiltersColorGridAdapter appliedFiltersGridAdapter = (AppliedFiltersColorGridAdapter) mExpandableHeightColorGridView.getAdapter();
            // Sizes the three applied grids to their current counts before the first layout.
            setLayoutParamsOfColorGridView(mQueryParameters.getIncludeColors().size());
            setLayoutParamsOfSizeGridView(mQueryParameters.getIncludeSizes().size());
            setLayoutParamsOfBrandGridView(mQueryParameters.getIncludeBrands().size());
            if (appliedFiltersGridAdapter != null) {
                appliedFiltersGridAdapter.setColorMap(generateColorMap(collectionNodeResponse.getAllColors()));
                appliedFiltersGridAdapter.setColorDisplay(getColorDisplayMap());
            }
            // Sets section visibility and also triggers the first count request for the current
            // query.
            manageUIForAppliedFilters(mQueryParameters);
        }
        data.add(mAppliedFiltersRelativeLayout);
        // Each picker gets the full list, the currently available list and the current selection,
        // plus its own FilterClickUpdater. All three updaters write to the same mQueryParameters.
        SizeFilterAdapter sizeFilterAdapter = new SizeFilterAdapter(collectionNodeResponse.getAllSizes(), collectionNodeResponse.getAvailableSizes(),
                mQueryParameters.getIncludeSizes());
        sizeFilterAdapter.setUpdater(new FilterClickUpdater());
        mSizeFilterView.setAdapter(sizeFilterAdapter);
        mSizeFilterView.setHasFixedSize(true);
        data.add(mSizeFilterView);
        ColorFilterAdapter colorFilterAdapter = new ColorFilterAdapter(getActivity(), collectionNodeResponse.getAllColors(), collectionNodeResponse.getAvailableColors(),
                mQueryParameters.getIncludeColors());
        colorFilterAdapter.setColorMap(generateColorMap(collectionNodeResponse.getAllColors()));
        colorFilterAdapter.setColorDisplay(getColorDisplayMap());
        colorFilterAdapter.setUpdater(new FilterClickUpdater());
        mColorFilterView.setAdapter(colorFilterAdapter);
        mColorFilterView.setHasFixedSize(true);
        data.add(mColorFilterView);
        // The brand adapter receives the fast-scroll selector, and setListData below links that
        // selector to the brand list.
        mBrandAdapter = new BrandFilterAdapter(getActivity(), collectionNodeResponse.getAllBrands(), collectionNodeResponse.getAvailableBrands(),
                mQueryParameters.getIncludeBrands(), mBrandFastScroll);
        mBrandAdapter.setSearchView(mBrandSearchView);
        mBrandFilterView.setAdapter(mBrandAdapter);
        mBrandAdapter.setUpdater(new FilterClickUpdater());
        mBrandFastScroll.setListData(mBrandFilterView);
        data.add(mBrandFilterLayout);

        // The pager shows the prebuilt views from data rather than inflating pages itself.
        FilterViewPager viewPagerAdapter = new FilterViewPager(getActivity(), data);
        mViewPager.setAdapter(viewPagerAdapter);

        // Creates the tabs from the pager's page titles. It must run before setUpTitles, which
        // looks tabs up by index.
        mTitleStrip.setupWithViewPager(mViewPager);

        setUpTitles();
    }

    /**
     * Changes the color of Title when clicked on particular tab
     */
    private void setUpTitles() {

        final FragmentActivity activity = getActivity();
        View mAppliedFiltersTabView = LayoutInflater.from(activity).inflate(R.layout.filter_custom_tabs_layout, null);
        View mSizeFilterTabView = LayoutInflater.from(activity).inflate(R.layout.filter_custom_tabs_layout, null);
        View mColorFilterTabView = LayoutInflater.from(activity).inflate(R.layout.filter_custom_tabs_layout, null);
        View mBrandFilterTabView = LayoutInflater.from(activity).inflate(R.layout.filter_custom_tabs_layout, null);
        LayoutInflater.from(activity).inflate(R.layout.filter_custom_tabs_layout, null);
        if (mShowAppliedFilters) {
            mAppliedFiltersTitleView = mAppliedFiltersTabView.findViewById(R.id.filter_tab_title);
            // The applied tab starts black. The other titles keep the layout's default color until
            // their tab is selected or unselected.
            mAppliedFiltersTitleView.setText(sFiltersTitles[0]);
            mAppliedFiltersTitleView.setTextColor(sBlack);
            mTitleStrip.getTabAt(0).setCustomView(mAppliedFiltersTitleView);
        }

        mSizeTitleView = mSizeFilterTabView.findViewById(R.id.filter_tab_title);
        mSizeTitleView.setText(sFiltersTitles[1]);
        mTitleStrip.getTabAt(1).setCustomView(mSizeTitleView);
        mColorTitleView = mColorFilterTabView.findViewById(R.id.filter_tab_title);
        mColorTitleView.setText(sFiltersTitles[2]);
        mTitleStrip.getTabAt(2).setCustomView(mColorTitleView);
        mBrandTitleView = mBrandFilterTabView.findViewById(R.id.filter_tab_title);
        mBrandTitleView.setText(sFiltersTitles[3]);
        mTitleStrip.getTabAt(3).setCustomView(mBrandTitleView);

        mTitleStrip.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Text comes from the page titles set through setupWithViewPager, not from the
                // custom views.
                CharSequence tabName = tab.getText();
                if ("APPLIED".equals(tabName)) {
                    mAppliedFiltersTitleView.setTextColor(sBlack);
                    mViewPager.setCurrentItem(0);
                } else if ("SIZE".equals(tabName)) {
                    mSizeTitleView.setTextColor(sBlack);
                    mViewPager.setCurrentItem(1);
                } else if ("COLOR".equals(tabName)) {
                    mColorTitleView.setTextColor(sBlack);
                    mViewPager.setCurrentItem(2);
                } else if ("BRAND".equals(tabName)) {
                    mBrandTitleView.setTextColor(sBlack);
                    mViewPager.setCurrentItem(3);
                } else if ("RATING".equals(tabName)) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                CharSequence tabName = tab.getText();
                if ("APPLIED".equals(tabName)) {
                    mAppliedFiltersTitleView.setTextColor(sGrey);
                } else if ("SIZE".equals(tabName)) {
                    mSizeTitleView.setTextColor(sGrey);
                } else if ("COLOR".equals(tabName)) {
                    mColorTitleView.setTextColor(sGrey);
                } else if ("BRAND".equals(tabName)) {
                    mBrandTitleView.setTextColor(sGrey);
                } else if ("RATING".equals(tabName)) {
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * This updates the filters whenever there is change in query Param
     * 
     * @param collectionNodeResponse
     * @param queryParameters
     */
    private void updateFilters(CollectionNodeResponse collectionNodeResponse, QueryParameters queryParameters) {

        LOG.debug("Filters Fragment >> calling update filters.");
        updateProductCount(collectionNodeResponse);

        ColorFilterAdapter colorFilterAdapter = (ColorFilterAdapter) mColorFilterView.getAdapter();
        colorFilterAdapter.updateFilters(collectionNodeResponse.getAllColors(), collectionNodeResponse.getAvailableColors(), mQueryParameters.getIncludeColors());

        SizeFilterAdapter sizeFilterAdapter = (SizeFilterAdapter) mSizeFilterView.getAdapter();
        sizeFilterAdapter.updateAvailableFilter(collectionNodeResponse.getAllSizes(), collectionNodeResponse.getAvailableSizes(), mQueryParameters.getIncludeSizes());
        // TODO check for getAvailableColors and getIncludeColors as we might have to consider include colors for
        // checking disabled item

        BrandFilterAdapter brandFilterAdapter = (BrandFilterAdapter) mBrandFilterView.getAdapter();
        brandFilterAdapter.updateAvailableFilter(collectionNodeResponse.getAllBrands(), collectionNodeResponse.getAvailableBrands(), mQueryParameters.getIncludeBrands());
    }

    /**
     * Requests the updated filter values from the server for the current query.
     */
    private void getUpdatedFilters() {
        LOG.debug("Filters Fragment >>> hitting to updated filtering" + mQueryParameters.toString());
        String reqUrl = URLBuilder.buildCollectionURL(new QueryBuilder(
                mQueryParameters,
                mPaginate));

        if (reqUrl != null) {
            NetworkService.getDownloader().executeRequest(reqUrl, mDownloadListener, CollectionNodeResponse.class);
        }

    }

    /**
     * COLOR_MAP is static and shared by every instance. Each call adds the colors of the list it
     * receives to that same map.
     */
    private HashMap<String, Drawable> generateColorMap(List<String> allColors) {
        if (null == COLOR_MAP) {
            COLOR_MAP = new HashMap<String, Drawable>();
        }
        // Each code is mapped through getColorId, so codes it does not list are stored with a null
        // drawable. A NotFoundException is logged and that code is skipped.
        Iterator<String> iterator = allColors.listIterator();
        while (iterator.hasNext()) {
            try {
                String colorCode = iterator.next();
                Drawable colorId = getColorId(colorCode);
                COLOR_MAP.put(colorCode, colorId);
            } catch (Resources.NotFoundException e) {
                LOG.debug("ERROR >>> " + e.getMessage());
            }
        }
        // These four entries are written after the loop, so they replace whatever the loop stored
        // for the same keys.
        COLOR_MAP.put("GLD", ContextCompat.getDrawable(getContext(), R.drawable.ic_icon_gold_color));
        COLOR_MAP.put("MUL", ContextCompat.getDrawable(getContext(), R.drawable.ic_icon_multi_color));
        COLOR_MAP.put("WHT", ContextCompat.getDrawable(getContext(), R.drawable.filter_white_shape));
        COLOR_MAP.put("DISABLED", ContextCompat.getDrawable(getContext(), R.drawable.ic_icon_no_color));
        return COLOR_MAP;
    }

    /**
     * Maps a code to its swatch shape. Any code not listed here returns null.
     */
    private Drawable getColorId(String colorCode) {
        switch (colorCode) {
            case "PUR":
                return (ContextCompat.getDrawable(getActivity(), R.drawable.filter_purple_shape));
            case "NVY":
                return (ContextCompat.getDrawable(getActivity(), R.drawable.filter_navy_shape));
            case "RED":
                return (ContextCompat.getDrawable(getActivity(), R.drawable.filter_red_shape));
            case "ORG":
                return (ContextCompat.getDrawable(getActivity(), R.drawable.filter_orange_shape));
            case "GRN":
                return (ContextCompat.getDrawable(getActivity(), R.drawable.filter_green_shape));
            case "YEL":
                return (ContextCompat.getDrawable(getActivity(), R.drawable.filter_yellow_shape));
            case "BRN":
                return (ContextCompat.getDrawable(getActivity(), R.drawable.filter_brown_shape));
            case "BLK":
                return (ContextCompat.getDrawable(getActivity(), R.drawable.filter_black_shape));
            case "PNK":
                return (ContextCompat.getDrawable(getActivity(), R.drawable.filter_pink_shape));
            case "BGE":
                return (ContextCompat.getDrawable(getActivity(), R.drawable.filter_bge_shape));
            case "BLU":
                return (ContextCompat.getDrawable(getActivity(), R.drawable.filter_blue_shape));
            case "GRY":
                return (ContextCompat.getDrawable(getActivity(), R.drawable.filter_grey_shape));

        }
        return null;
    }

    /**
     * Built only on the first call. Each array entry is split on a literal pipe (escaped because
     * split takes a regex) into a trimmed code and display name, and entries with fewer than two
     * parts are skipped. For example, "ABC | Name" yields key "ABC" with value "Name".
     */
    private HashMap<String, String> getColorDisplayMap() {
        if (COLOR_CODE_TO_DISPLAY == null) {
            String[] colorCodesString = getResources().getStringArray(R.array.color_code_to_display);
            String[] color;

            COLOR_CODE_TO_DISPLAY = new HashMap<String, String>();

            // Walks from the last entry to the first. If a code appears twice, the earlier entry
            // is written last and wins.
            for (int i = colorCodesString.length; i > 0; i--) {
                color = (colorCodesString[i - 1]).split("\\|");
                if (color.length < 2) {
                    continue;
                }
                COLOR_CODE_TO_DISPLAY.put(color[0].trim(), color[1].trim());
            }
        }
        return COLOR_CODE_TO_DISPLAY;
    }

    /**
     * Logic Method to handle the Apply Button and Clear Button to be Disabled and Enabled with change in original Query and Updated Query
     */
    private void handleButtons() {
        boolean filterEmpty = !isFilterEmpty(mQueryParameters);
        mClearFilterButton.setEnabled(filterEmpty);
        if (filterEmpty) {
            mClearFilterButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.round_button_purple_border));
            mClearFilterButton.setTextColor(getResources().getColor(R.color.purple));
        } else {
            mClearFilterButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.round_button));
            mClearFilterButton.setTextColor(getResources().getColor(R.color.grey));
        }

        // After Apply in bundle mode, the baseline and the copy are compared here, which switches
        // Apply off while they stay equal.
        boolean isQueryChanged = !mQueryParameters.equals(mOriginalQuery);
        mApplyFilterButton.setEnabled(isQueryChanged);
        if (isQueryChanged) {
            mApplyFilterButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.add_to_closet_button_backgroud_selected));
        } else {
            mApplyFilterButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.add_to_closet_button_backgroud));
        }

    }

    /**
     * A null query counts as empty. Otherwise all four include lists must be empty, and their
     * getters must not return null here.
     */
    private boolean isFilterEmpty(QueryParameters queryParameters) {
        return queryParameters == null || (queryParameters.getIncludeBrands().isEmpty() && queryParameters.getIncludeColors().isEmpty() && queryParameters.getIncludeSizes()
                .isEmpty() && queryParameters.getIncludeRatings().isEmpty());
    }

    /**
     * Shows each applied section only while its list is non-empty. Any visible section hides the
     * "no filters" text. It also refreshes the buttons, requests new counts, and redraws the count
     * from the last stored response.
     */
    private void manageUIForAppliedFilters(QueryParameters queryParameters) {
        if (queryParameters != null) {
            // Ratings count toward emptiness here but have no section of their own on this page.
            if (isFilterEmpty(queryParameters)) {
                mNoFilterAppliedTextView.setVisibility(View.VISIBLE);
            }
            if (queryParameters.getIncludeColors() != null && queryParameters.getIncludeColors().size() > 0) {
                mColorFilterRelativeLayout.setVisibility(View.VISIBLE);
                mNoFilterAppliedTextView.setVisibility(View.GONE);
            } else {
                mColorFilterRelativeLayout.setVisibility(View.GONE);
            }
            if (queryParameters.getIncludeBrands() != null && queryParameters.getIncludeBrands().size() > 0) {
                mBrandFilterRelativeLayout.setVisibility(View.VISIBLE);
                mNoFilterAppliedTextView.setVisibility(View.GONE);
            } else {
                mBrandFilterRelativeLayout.setVisibility(View.GONE);
            }
            if (queryParameters.getIncludeSizes() != null && queryParameters.getIncludeSizes().size() > 0) {
                mSizeFilterRelativeLayout.setVisibility(View.VISIBLE);
                mNoFilterAppliedTextView.setVisibility(View.GONE);
            } else {
                mSizeFilterRelativeLayout.setVisibility(View.GONE);
            }
            handleButtons();
            getUpdatedFilters();
            if (mCollectionNodeResponse != null) {
                updateProductCount(mCollectionNodeResponse);
            }
        }
    }

    private void setCollectionNameOnAppliedFilters() {
        if (null != mCollectionType) {
            mFilteredCollectionName.setText(collectionType);
        }
    }

    /**
     * Each size chip takes 55dp, up to six per row. For example, 4 sizes give 4 columns and 220dp,
     * and 9 sizes give 6 columns and 330dp. An empty list gives 0 columns and a width of 0.
     */
    private void setLayoutParamsOfSizeGridView(int length) {
        if (mExpandableHeightSizeGridView != null) {
            ViewGroup.LayoutParams params = mExpandableHeightSizeGridView.getLayoutParams();
            if (getActivity() != null) {
                if (length <= 6) {
                    params.width = (int) PixelConverterUtils.convertDpToPixel(length * 55, getActivity());
                    mExpandableHeightSizeGridView.setNumColumns(length);
                } else {
                    mExpandableHeightSizeGridView.setNumColumns(6);
                    params.width = (int) PixelConverterUtils.convertDpToPixel(330, getActivity());
                }

                mExpandableHeightSizeGridView.setLayoutParams(params);
            }
        }
    }

    /**
     * Same sizing as sizes: 55dp per chip, capped at six columns and 330dp.
     */
    private void setLayoutParamsOfColorGridView(int length) {
        if (mExpandableHeightColorGridView != null) {
            ViewGroup.LayoutParams params = mExpandableHeightColorGridView.getLayoutParams();
            if (getActivity() != null) {
                if (length <= 6) {
                    params.width = (int) PixelConverterUtils.convertDpToPixel(length * 55, getActivity());
                    mExpandableHeightColorGridView.setNumColumns(length);
                } else {
                    mExpandableHeightColorGridView.setNumColumns(6);
                    params.width = (int) PixelConverterUtils.convertDpToPixel(330, getActivity());
                }

                mExpandableHeightColorGridView.setLayoutParams(params);
            }
        }
    }

    /**
     * Brand chips are twice as wide, 110dp, and capped at three per row. For example, 2 brands
     * give 220dp, and 5 brands give 3 columns and the same 330dp maximum.
     */
    private void setLayoutParamsOfBrandGridView(int length) {
        if (mExpandableHeightBrandGridView != null) {
            ViewGroup.LayoutParams params = mExpandableHeightBrandGridView.getLayoutParams();
            if (getActivity() != null) {
                if (length <= 3) {
                    params.width = (int) PixelConverterUtils.convertDpToPixel(length * 110, getActivity());
                    mExpandableHeightBrandGridView.setNumColumns(length);
                } else {
                    mExpandableHeightBrandGridView.setNumColumns(3);
                    params.width = (int) PixelConverterUtils.convertDpToPixel(330, getActivity());
                }

                mExpandableHeightBrandGridView.setLayoutParams(params);
            }
        }
    }

    /**
     * Returns whether the APPLIED page should be shown, i.e. whether any filter is set.
     */
    private boolean toShowAppliedFilters() {
        if (mQueryParameters != null) {
            if (mQueryParameters.getIncludeBrands() != null && mQueryParameters.getIncludeBrands().size() > 0) {
                return true;
            } else if (mQueryParameters.getIncludeColors() != null && mQueryParameters.getIncludeColors().size() > 0) {
                return true;
            } else if (mQueryParameters.getIncludeSizes() != null && mQueryParameters.getIncludeSizes().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pager adapter holding the filter pages.
     */
    private class FilterViewPager extends PagerAdapter {
        private final Context ctx;
        private final List<View> data;
        /**
         * Titles come from the same array as sFiltersTitles. There must be one title per page, or
         * getPageTitle fails on the missing index.
         */
        private final String[] filtersTitle = getResources().getStringArray(R.array.filter_types);

        public FilterViewPager(Context ctx, List<View> data) {
            this.ctx = ctx;
            this.data = data;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(data.get(position));
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return filtersTitle[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the page view itself as the
            // key.
            return view == object;
        }
    }

    /**
     * Click listener for the particular size, rating and color given in filters
     */

    public class FilterClickUpdater implements IFilterClickUpdater {

        @Override
        public void onFilterUpdated(String filterValue, FilterTypes filterType, boolean isSelected) {
            LOG.debug("Filter Updated >> { filterValue: " + filterValue + ", filterType:" + filterType + ", isSelected:" + isSelected + "}.");

            switch (filterType) {
                case SIZE:
                    if (isSelected) {
                        mQueryParameters.addSize(filterValue);
                        // Analytics fires only when a value is selected, not when it is
                        // deselected.
                        GBGoogleAnalytics.pushCustomEvent("Collection - " + collectionType, "Collection - " + collectionType, "ProductSelectSize", filterValue);
                    } else {
                        mQueryParameters.removeSize(filterValue);
                    }
                    if (mExpandableHeightSizeGridView != null) {
                        AppliedFiltersSizeGridAdapter appliedFiltersGridAdapter = (AppliedFiltersSizeGridAdapter) mExpandableHeightSizeGridView.getAdapter();
                        if (appliedFiltersGridAdapter != null && mQueryParameters != null) {
                            // The applied grid redraws from the updated list and is resized to the
                            // new count.
                            appliedFiltersGridAdapter.updateAppliedFiltersSizeGridAdapter(getActivity(), mQueryParameters.getIncludeSizes());
                            // TODO need to handle height properly
                            setLayoutParamsOfSizeGridView(mQueryParameters.getIncludeSizes().size());
                        }
                    }
                    break;
                case COLOR:
                    if (isSelected) {
                        mQueryParameters.addColor(filterValue);
                        GBGoogleAnalytics.pushCustomEvent("Collection - " + collectionType, "Collection - " + collectionType, "ProductSelectColor", filterValue);
                    } else {
                        mQueryParameters.removeColor(filterValue);
                    }
                    if (mExpandableHeightColorGridView != null) {
                        AppliedFiltersColorGridAdapter appliedFiltersGridAdapter = (AppliedFiltersColorGridAdapter) mExpandableHeightColorGridView.getAdapter();
                        if (appliedFiltersGridAdapter != null && mQueryParameters != null) {
                            // The color chips' swatches are rebuilt from the stored response's
                            // full color list, which must be set by now.
                            appliedFiltersGridAdapter.setColorMap(generateColorMap(mCollectionNodeResponse.getAllColors()));
                            appliedFiltersGridAdapter.setColorDisplay(getColorDisplayMap());
                            appliedFiltersGridAdapter.updateAppliedFiltersColorGridAdapter(getActivity(), mQueryParameters.getIncludeColors());
                            // TODO need to handle height properly
                            setLayoutParamsOfColorGridView(mQueryParameters.getIncludeColors().size());
                        }
                    }
                    break;
                case BRAND:
                    if (isSelected) {
                        mQueryParameters.addBrand(filterValue);
                        GBGoogleAnalytics.pushCustomEvent("Collection - " + collectionType, "Collection - " + collectionType, "ProductSelectBrand", filterValue);
                    } else {
                        mQueryParameters.removeBrand(filterValue);
                    }
                    if (mExpandableHeightBrandGridView != null) {
                        AppliedFiltersBrandGridAdapter appliedFiltersGridAdapter = (AppliedFiltersBrandGridAdapter) mExpandableHeightBrandGridView.getAdapter();
                        if (appliedFiltersGridAdapter != null && mQueryParameters != null) {
                            appliedFiltersGridAdapter.updateAppliedFiltersBrandGridAdapter(getActivity(), mQueryParameters.getIncludeBrands());
                            // TODO need to handle height properly
                            setLayoutParamsOfBrandGridView(mQueryParameters.getIncludeBrands().size());
                        }
                    }
                // BRAND reaches this default and exits the switch without further effect.
                default:
                    break;
            }
            // Updates the applied sections and requests counts. The lines below refresh buttons
            // and request counts again.
            manageUIForAppliedFilters(mQueryParameters);
            // In bundle mode every click posts the current selection with isApplied false, so the
            // host can follow changes before Apply.
            if (isFilterFromDBC) {
                Bundle filterData = new Bundle();
                filterData.putStringArrayList("includeBrands",
                        (ArrayList<String>) mQueryParameters.getIncludeBrands());
                filterData.putStringArrayList("includeColors",
                        (ArrayList<String>) mQueryParameters.getIncludeColors());
                filterData.putStringArrayList("includeSizes",
                        (ArrayList<String>) mQueryParameters.getIncludeSizes());
                filterData.putBoolean("isApplied", false);
                ClosetActivity.queryParameters.postValue(filterData);
            }
            handleButtons();
            getUpdatedFilters();
        }

        @Override
        public void onFilterUpdated(int filterValue, FilterTypes filterType) {
            LOG.debug("Filter Updated >> { filterValue: " + filterValue + ", filterType:" + filterType + "}.");
            switch (filterType) {
                case RATING:
                    mQueryParameters.replaceRatings(filterValue);
                    break;
                default:
                    return;
            }
            handleButtons();
            getUpdatedFilters();
        }

    }

    /**
     * Interface For Updating Filter Data
     */

    public interface IFilterClickUpdater {

        public void onFilterUpdated(String filterValue, FilterTypes filterType, boolean isSelected);

        public void onFilterUpdated(int filterValue, FilterTypes filterType);

    }

    /**
     * Callback executed from Filters Updater on downloading applied Filters to the UI
     */
    private class OnDownloadCompletedListener implements IDownloadCompletedListener {
        @Override
        public void onDownloaded(GBDownloaderStatusCodes statusCode, Object response) {
            if (FiltersFragment.this.isAdded()) {
                if (!FiltersFragment.this.isDetached() && !FiltersFragment.this.isRemoving()) {
                    if (response != null && isAttached) {
                        CollectionNodeResponse collectionNodeResponse = mCollectionNodeResponse;
                        // In bundle mode the network reply is ignored and the stored response is
                        // used. Its counts arrive instead through the ClosetActivity observer.
                        if (!isFilterFromDBC) {
                            collectionNodeResponse = (CollectionNodeResponse) response;
                        }
                        if (mFirstShow) {
                            mFirstShow = false;
                            initialFilters(collectionNodeResponse);
                        } else {
                            // Refreshes only once the color picker has an adapter, meaning
                            // initialFilters has already built the pages.
                            ColorFilterAdapter colorFilterAdapter = (ColorFilterAdapter) mColorFilterView.getAdapter();
                            if (colorFilterAdapter != null) {
                                updateFilters(collectionNodeResponse, mQueryParameters);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        if ((GBActivity) getContext() != null && ((GBActivity) getContext()).getReactivationView() != null)
            ((GBActivity) getContext()).getReactivationView().toShowReactivationUi(false);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if ((GBActivity) getContext() != null && ((GBActivity) getContext()).getReactivationView() != null)
            ((GBActivity) getContext()).getReactivationView().toShowReactivationUi(true);
        super.onDestroy();
    }

}
