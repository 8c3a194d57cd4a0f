/*
 * Shows a pager of collection pages, with a collection summary page in front of them whenever the
 * A/B variation BottomNavigationMenuV2/BottomNavigationMenuVisible is active. Over the pager, a
 * slide-up container hosts menu, filter, sort, navigation and web fragments. onCreate wires the
 * header and calls processDeepLinkingAction, which either downloads the collection list for a
 * deep-link URL or reads it from the intent or saved state through getIntendData. Both routes end
 * in setupViewPager, which downloads the list when it is null and otherwise passes it to
 * populateCollections to build the adapter, tabs and page listeners. Because the summary page sits
 * at pager index 0, conversions between list indexes and pager positions add or subtract one, and
 * callbacks from list fragments are routed back to the fragment registered at the converted
 * position.
 */
package com.garmevel.gbcloset.collections.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.WebView.StaticWebViewFragment;
import com.garmevel.gbcloset.closet.objects.response.ClosetCount;
import com.garmevel.gbcloset.collections.adapters.CollectionsPagerAdapter;
import com.garmevel.gbcloset.collections.objects.CollectionType;
import com.garmevel.gbcloset.collections.objects.PersonaDataLoader;
import com.garmevel.gbcloset.collections.objects.QueryParameters;
import com.garmevel.gbcloset.collections.objects.response.CollectionNodeResponse;
import com.garmevel.gbcloset.collections.secondary.navigation.object.SecondaryNavigationDataModel;
import com.garmevel.gbcloset.collections.secondary.navigation.ui.CollectionsNavigationMenuFragment;
import com.garmevel.gbcloset.common.cache.CustomLruCache;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.MenuFragment;
import com.garmevel.gbcloset.common.utils.CustomFonts;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.home.objects.response.CollectionsListResponse;
import com.garmevel.gbcloset.home.ui.CollectionsSummaryFragment;
import com.garmevel.gbcloset.home.ui.HomeActivityV1;
import com.garmevel.gbcloset.recommendations.ui.RecommendationFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import platform.caastle.com.caastleinfa.analytics.events.utils.GBEventEmitter;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * CollectionsActivity class has two main functions. One is to show collections summary and another one is to show
 * collection details for particular collection handle.
 */

public class CollectionsActivity extends GBActivity
        implements CollectionsSummaryFragment.ICollectionsSummaryFragmentListener, CollectionListFragment.IFiltersFragmentListener,
        CollectionListFragment.ICollectionSortEventsListener,
        CollectionListFragment.ISubCollectionListener {
    private static GBLogger LOG = new GBLogger(CollectionsActivity.class);

    /**
     * Kept from onCreate so getIntendData can tell a fresh launch (null) from a restore, and read
     * the list and position that onSaveInstanceState wrote.
     */
    private Bundle mSavedInstances;
    private RelativeLayout mCollectionActivityHeader;
    private FrameLayout mMenuContainer;
    private MenuFragment mMenuFragment;
    private CollectionListSortingFragment mCollectionListSortingFragment;
    /**
     * Set to true whenever the menu fragment is added to the menu container.
     */
    private boolean mMenuOptionsAttached = false;
    /**
     * True while the sorting fragment is in the menu container; onBackPressed checks it after the
     * filters fragment and before the web view.
     */
    private boolean mCollectionSortAttached = false;
    private CollectionsPagerAdapter mCollectionPagerAdapter;
    /**
     * Raw list as received from the intent, saved state or network, before populateCollections
     * drops incomplete entries; it can be null after getIntendData, which is what makes
     * setupViewPager download the list.
     */
    private ArrayList<CollectionType> mCollectionsSummaryList = new ArrayList<CollectionType>();
    /**
     * Non-null only while a filters fragment is open; onBackPressed removes it and clears this
     * field, and onFilterApplied also clears it.
     */
    private FiltersFragment mFiltersFragment;

    /**
     * The pager's adapter is set only in populateCollections, so code that reads the adapter or
     * its registered fragments relies on that having run.
     */
    public ViewPager mCollectionSummaryViewPager;

    /**
     * Static and generated once when the class loads, so every instance in the process shares
     * these two IDs.
     */
    public static String Source_Event_ID = GBEventEmitter.generateUUID();
    public static String Source_Event_ID_FOR_PDP = GBEventEmitter.generateUUID();
    private View mClosetCountLayout;
    private TextView mClosetCountText;
    /**
     * The list fragment that last asked for sorting; onSortingApplied, onSortingCleared and
     * onBackPressed send their result back to it.
     */
    private CollectionListFragment mCurrentActiveFragment;
    /**
     * Static flags, so they outlive a single activity instance; this class only ever sets them to
     * true.
     */
    public static boolean isFilterApplied = false;
    public static boolean isCollectionClicked = false;
    private TabLayout mTitleStrip;
    /**
     * Filtered list behind the pager: list index i is pager position i, or i + 1 when the summary
     * page is shown. It stays null until populateCollections runs.
     */
    private ArrayList<CollectionType> mcollectionTitle;
    private ImageView mBackIcon;
    private ImageView mMenuIcon;
    private TextView mHeaderText;
    private int actualTitleStripHeight;

    private Typeface proximaNovaSemiBold;
    private Typeface proximaNovaBold;
    public static final int ACTIVITY_REQUEST_CODE_QUICK_CLOSET = 1;
    private PersonaDataLoader mPersonaDataLoader;
    private boolean isPersonaEnabled;
    /**
     * Looked up in generateGetCollectionsURL, which also shows it; download callbacks null-check
     * it before hiding it.
     */
    private ProgressBar mLoadingProgressDialog;
    /**
     * Index in mcollectionTitle of the top-rated collection, or -1 while it is not found.
     */
    private int mTopRatedCollectionsIndex = -1;
    /**
     * Both launch flags come from intent extras in onCreate and decide the start page in
     * populateCollections.
     */
    private boolean mShowTopRatedCollections = false;
    private boolean mShowNewArrivalsCollections = false;
    /**
     * Read from endpoint config when the instance is built. Methods whose parameter is also named
     * collectionHandle hide this field, so populateCollections is where it is read, to find the
     * top-rated entry.
     */
    private final String collectionHandle = GBEndpointConfig.getsCollectionHandle();

    /**
     * Created on first use by getSecondaryNavigationDataModel; its response decides whether tabs
     * get an expand arrow and whether reselecting a tab opens the navigation menu.
     */
    private SecondaryNavigationDataModel secondaryNavigationDataModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collections_activity);
        // Starts the screen load trace; in this class it is stopped only after a successful
        // download in fetchCollectionsList.
        GBServices.Companion.getGbPerformanceService().startPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));
        mSavedInstances = savedInstanceState;
        mCollectionSummaryViewPager = findViewById(R.id.collections_view_pager);
        mCollectionActivityHeader = findViewById(R.id.collection_activity_header);
        mClosetCountLayout = findViewById(R.id.closet_count_layout);
        // The count text lives inside the closet count layout, so it is looked up there rather
        // than in the whole content view.
        mClosetCountText = mClosetCountLayout.findViewById(R.id.closet_count_text);
        mHeaderText = findViewById(R.id.collection_header_text);
        mBackIcon = findViewById(R.id.collection_back_icon);
        mMenuIcon = findViewById(R.id.collection_summary_activity_menu_icon);
        mMenuContainer = findViewById(R.id.menu_container);

        // Both flags default to false when the extra is absent.
        mShowTopRatedCollections = getIntent().getBooleanExtra("launch_top_rated_collection", false);
        mShowNewArrivalsCollections = getIntent().getBooleanExtra("launch_new_arrivals_collection", false);

        proximaNovaSemiBold = CustomFonts.proximaNovaSemiBold(getApplicationContext());
        proximaNovaBold = CustomFonts.proximaNovaSemiBold(getApplicationContext());
        mHeaderText.setTypeface(proximaNovaBold);

        // Visitors get no closet count; other users get it filled now, or once GlobalDataFetcher
        // delivers it.
        if ("VISITOR".equals(GBAppConfig.getUserState())) {
            mClosetCountLayout.setVisibility(View.GONE);
        } else {
            updateClosetCount();
        }

        mBackIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMenuIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMenuFragment = new MenuFragment();

                // Slides the container from 1000 px below to 50 px over 200 ms;
                // onSortOptionClicked uses the same slide for the sorting fragment.
                TranslateAnimation transform = new TranslateAnimation(0, 0, 1000, 50);
                transform.setDuration(200);
                mMenuContainer.startAnimation(transform);
                mMenuOptionsAttached = true;
                addFragment(R.id.menu_container, getSupportFragmentManager(), mMenuFragment, "MenuFragment");

            }
        });

        // Started before the pager is built, so the tab titles built later only show the expand
        // arrow if this data has arrived by then.
        getSecondaryNavigationDataModel().fetchSecondaryNavigationData(null);

        mClosetCountLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GBGoogleAnalytics.pushCustomEvent("Collection", "Collection", "TapMyClosetIcon", "");
                LOG.debug("Clicked on hanger icon. Passing on to ClosetActivity.");
                Intent homeIntent = new Intent(CollectionsActivity.this, HomeActivityV1.class);
                // NEW_TASK together with CLEAR_TASK drops every activity in the task, including
                // this one, before the home activity starts and opens the closet page.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                homeIntent.putExtra("open_closet_page", true);
                startActivity(getApplicationContext(), homeIntent, true);
            }
        });

        // Null arguments make processDeepLinkingAction fall back to the intent action; this call
        // is what first fills the pager.
        processDeepLinkingAction(null, null);
        if (GBServices.Companion.getAbTestingService()
                .isVariationActive("BottomNavigationMenuV2", "BottomNavigationMenuVisible")) {
            // hide header of collection activity
            findViewById(R.id.collection_activity_header).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCollectionHandleSelected(int position) {
        // Callback from the summary page. The pager target is position + 1 because the summary
        // occupies pager index 0; for example, the third collection (index 2) opens pager page 3.
        isCollectionClicked = true;
        LOG.debug("CollectionsSummaryactivity >> onCollectionHandleSelected() " + position);
        mCollectionSummaryViewPager.setCurrentItem(position + 1);
        String title = mcollectionTitle.get(position).getTitle();
        LOG.debug("Title for GA event : " + title);
        GBGoogleAnalytics.pushCustomEvent("Collection of Collections", "Collection of Collections", "TapCollection",
                mcollectionTitle.get(position).getTitle());
    }

    /**
     * Parses a URL or handle with CollectionsURLParser and moves the pager to the matching entry;
     * it shows the error dialog when the parser gives no handle or no entry has it.
     */
    public void onCollectionHandleSelected(String collectionHandle) {
        CollectionsURLParser collectionsURLParser = new CollectionsURLParser();
        collectionsURLParser.parse(collectionHandle);
        String desiredCollectionHandle = collectionsURLParser.getCollectionHandle();
        if (desiredCollectionHandle != null) {
            int counter = -1;
            // The loop has no break, so when handles repeat the last matching entry wins.
            for (int i = 0; i < mcollectionTitle.size(); i++) {
                if (desiredCollectionHandle.equals(mcollectionTitle.get(i).getHandle())) {
                    counter = i;
                }
            }
            if (counter == -1) {
                failedToLoadCollectionAlertDialog();
            } else {
                // Adds one for the summary page at pager index 0, without checking whether that
                // page is shown.
                this.mCollectionSummaryViewPager.setCurrentItem(counter + 1);
            }
        } else {
            failedToLoadCollectionAlertDialog();
        }
    }

    // Opens the filters fragment for the selected collection.
    @Override
    public void launchFiltersFragment(CollectionListFragment collectionListFragment, CollectionNodeResponse collectionNodeResponse, String collectionHandle,
            QueryParameters queryParams) {
        mFiltersFragment = new FiltersFragment();
        Bundle b = new Bundle();

        // Resolved to -1 when the handle is unknown, so the range check below skips opening the
        // filters.
        int currentlySelectedItem = getPositionOfCollectionHandle(collectionHandle);
        if (currentlySelectedItem >= 0 && currentlySelectedItem < mcollectionTitle.size()) {
            // The whole CollectionType entry goes to the filters fragment as its COLLECTION_TYPE
            // argument.
            b.putSerializable("COLLECTION_TYPE", mcollectionTitle.get(currentlySelectedItem));
            mFiltersFragment.setArguments(b);
            LOG.debug("launchFiltersFragment() >> sCurrsetCollectionHandleentlySelectedItem" + currentlySelectedItem);

            mFiltersFragment.setCollectionHandle(collectionHandle);
            mFiltersFragment.setCollectionNodeResponse(collectionNodeResponse);
            // Copies the list fragment's current query parameters, so the filters open from its
            // present state.
            mFiltersFragment.setQueryParameters(collectionListFragment.getQueryParameters());

            // Tagged with the class's simple name and added to the same container as the menu and
            // sorting fragments.
            addFragment(R.id.menu_container, getSupportFragmentManager(), mFiltersFragment, mFiltersFragment.getClass().getSimpleName());
        }
    }

    @Override
    public void onFilterApplied(boolean removeFilterButtonClicked, QueryParameters queryParameters) {
        // Clearing mFiltersFragment stops onBackPressed from trying to remove a filters fragment
        // that is already gone.
        isFilterApplied = true;
        LOG.debug("CollectionsActivity >> onFilterApplied with parameters " + queryParameters);
        mFiltersFragment = null;
        int currentlySelectedItem = getPositionOfCollectionHandle(queryParameters.getCollectionHandle());
        // Converts the list index to a pager position; a handle at index 2 maps to pager page 3
        // when the summary page is shown and to page 2 otherwise.
        int fragmentPositionToUpdate =
                isCollectionSummaryPageVisible() ? currentlySelectedItem + 1 : currentlySelectedItem;
        Fragment fragmentToUpdate =
                ((CollectionsPagerAdapter) mCollectionSummaryViewPager.getAdapter())
                        .getRegisteredFragment(fragmentPositionToUpdate);
        // Only CollectionListFragment pages get the new parameters and reload their products; any
        // other fragment found there is left untouched.
        if (fragmentToUpdate instanceof CollectionListFragment) {
            CollectionListFragment collectionListFragment = (CollectionListFragment) fragmentToUpdate;
            collectionListFragment.setQueryParameters(queryParameters);
            collectionListFragment.updateProductsList(removeFilterButtonClicked);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Quick closet results are posted on the default EventBus with no data and the result code
        // is ignored; every other request code goes to the base class.
        if (requestCode == ACTIVITY_REQUEST_CODE_QUICK_CLOSET) {
            EventBus.getDefault().post(new EventBusEvents.OnActivityResultEvent(null)); // null since there is no data at all
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the list and selected index from intent extras on a fresh launch, or from the bundle
     * written by onSaveInstanceState on restore. An in-range index becomes the start handle, and a
     * null list makes setupViewPager download it.
     */
    private void getIntendData() {
        String firstCollectiontHandle = null;
        if (mSavedInstances == null) {
            mCollectionsSummaryList = (ArrayList<CollectionType>) getIntent().getSerializableExtra("intent_collection_types");
            // Defaults to 0 when the extra is missing, so the first collection becomes the start
            // handle.
            int collectionPositionSelected = getIntent().getIntExtra("intent_collection_position", 0);
            if (mCollectionsSummaryList != null && collectionPositionSelected >= 0
                    && collectionPositionSelected < mCollectionsSummaryList.size()) {
                firstCollectiontHandle = mCollectionsSummaryList.get(collectionPositionSelected).getHandle();
            }
        } else {
            // Restoring collectiontypes from savedinstance state bundle
            LOG.debug("CollectionsActivity >> Activity state retained... retaining saved objects....");
            mCollectionsSummaryList = (ArrayList<CollectionType>) mSavedInstances
                    .getSerializable("intent_collection_types");
            // onSaveInstanceState stores -1 when the summary page was showing; the range check
            // below then leaves the handle null, so populateCollections falls back to pager page
            // 0.
            int collectionPositionSelected = mSavedInstances.getInt("intent_collection_position");

            if (mCollectionsSummaryList != null && collectionPositionSelected >= 0
                    && collectionPositionSelected < mCollectionsSummaryList.size()) {
                firstCollectiontHandle = mCollectionsSummaryList.get(collectionPositionSelected).getHandle();
            }
        }
        setupViewPager(mCollectionsSummaryList, firstCollectiontHandle);
    }

    @Override
    public void processDeepLinkingAction(String deepLinkedURL, String type) {
        super.processDeepLinkingAction(deepLinkedURL, type);
        if (deepLinkedURL == null) {
            // With no URL argument, the intent action stands in as the deep link.
            deepLinkedURL = getIntent().getAction();
        }
        LOG.debug("processDeepLinkingAction()---> action : " + deepLinkedURL);

        if (deepLinkedURL != null) {
            try {
                // When offline only a toast is shown and no pager is set up, although the cached
                // filters below are still cleared.
                if (!NetworkService.getConnectivityInfo().isConnected(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_network_msg), Toast.LENGTH_SHORT).show();
                } else {

                    CollectionsURLParser collectionsURLParser = new CollectionsURLParser();
                    // Parsed before the request is sent, so the callback can read the target
                    // handle from this parser once the list arrives.
                    collectionsURLParser.parse(deepLinkedURL);
                    GBNetworkRequest request = generateGetCollectionsURL();

                    request.setCacheEnabled(true);
                    // asynchronous call
                    NetworkService.getDownloader().executeRequest(
                            request, new IDownloadCompletedListener() {

                                @Override
                                public void onDownloaded(GBDownloaderStatusCodes status, Object result) {
                                    // The download completes asynchronously; stops here if the
                                    // activity is finishing or destroyed, so views are not touched
                                    // after that.
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }
                                    if (mLoadingProgressDialog != null) {
                                        mLoadingProgressDialog.setVisibility(View.GONE);
                                    }
                                    CollectionsListResponse collectionsListResponse = (CollectionsListResponse) result;
                                    // A response counts as usable only on SUCCESS with a non-null
                                    // body whose status code is 0 or 7; the same test is used in
                                    // fetchCollectionsList.
                                    if (status == GBDownloaderStatusCodes.SUCCESS && collectionsListResponse != null && (collectionsListResponse
                                            .getStatus().getStatusCode() == 0 || collectionsListResponse.getStatus().getStatusCode() == 7)) {
                                        mCollectionsSummaryList = collectionsListResponse.getCollections();
                                        // The handle from the deep link picks the start page, and
                                        // setupViewPager downloads again if the response held a
                                        // null list.
                                        String firstCollectiontHandle = collectionsURLParser.getCollectionHandle();

                                        setupViewPager(mCollectionsSummaryList, firstCollectiontHandle);
                                    } else {
                                        Toast.makeText(CollectionsActivity.this, "Some error occured", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, CollectionsListResponse.class);

                }
                // Runs right after the request is queued, before it completes, dropping any cached
                // user_applied_filters entry.
                CustomLruCache cache = CustomLruCache.createInstance(getApplicationContext());
                if (cache.getObjectFromMemCache("user_applied_filters") != null) {
                    cache.removeObjectFromCache("user_applied_filters");
                }
            } catch (Exception e) {
                // Any exception while handling the deep link closes the activity.
                finish();
            }

        } else {
            // No URL at all: the list comes from the intent or the saved bundle instead.
            getIntendData();
        }
    }

    /**
     * Shows the progress bar and builds the request for the collections summary.
     *
     * @return the collections summary request
     */
    public GBNetworkRequest generateGetCollectionsURL() {
        // Shows the progress bar as a side effect; the download callbacks hide it again.
        mLoadingProgressDialog = findViewById(R.id.collection_progressbar);
        mLoadingProgressDialog.setVisibility(View.VISIBLE);
        String url = GBEndpointConfig.getCollectionSummaryURL();
        GBNetworkRequest request = new GBNetworkRequest(url);
        // Every summary request carries version 2 and the app's UUID as query parameters.
        request.addParameter("version", "2");
        request.addParameter("uuid", GBAppConfig.getUUID());
        request.setNumberOfRetryAttempts(NETWORK_REQUEST_RETRY_ATTEMPTS);
        return request;
    }

    /**
     * Downloads the list when none was passed in. On success it stops the load trace and populates
     * the pager starting at the given handle; on failure it only hides the progress bar, and
     * offline it only shows a toast.
     */
    public void fetchCollectionsList(String collectionHandle) {
        ArrayList<CollectionType> collectionsSummaryList = new ArrayList<CollectionType>();
        if (!NetworkService.getConnectivityInfo().isConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_network_msg), Toast.LENGTH_SHORT).show();
        } else {

            GBNetworkRequest request = generateGetCollectionsURL();

            request.setNumberOfRetryAttempts(NETWORK_REQUEST_RETRY_ATTEMPTS);
            request.setCacheEnabled(true);
            // asynchronous call
            NetworkService.getDownloader().executeRequest(
                    request, new IDownloadCompletedListener() {

                        @Override
                        public void onDownloaded(GBDownloaderStatusCodes status, Object result) {
                            // Skips all work, including hiding the progress bar, once the activity
                            // is finishing or destroyed.
                            if (!isFinishing() && !isDestroyed()) {
                                if (mLoadingProgressDialog != null) {
                                    mLoadingProgressDialog.setVisibility(View.GONE);
                                }
                                CollectionsListResponse collectionsListResponse = (CollectionsListResponse) result;
                                if (status == GBDownloaderStatusCodes.SUCCESS && collectionsListResponse != null && (collectionsListResponse.getStatus()
                                        .getStatusCode() == 0 || collectionsListResponse.getStatus().getStatusCode() == 7)) {

                                    LOG.debug("getIntendData()->IDownloadCompletedListener.onDownloaded()-->"
                                            + "Collection summary data downloaded successfully");
                                    GBServices.Companion.getGbPerformanceService().stopPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));
                                    mCollectionsSummaryList = new ArrayList<CollectionType>();
                                    mCollectionsSummaryList = collectionsListResponse.getCollections();

                                    // Receives the handle passed to fetchCollectionsList, so a
                                    // restore or deep link still opens at its target page after
                                    // the download.
                                    populateCollections(mCollectionsSummaryList, collectionHandle);
                                }
                            }
                        }
                    }, CollectionsListResponse.class);
        }
    }

    /**
     * A null list means nothing usable was handed over, so it is downloaded; any other list, even
     * an empty one, is shown directly.
     */
    private void setupViewPager(ArrayList<CollectionType> collectionsSummaryList, String firstCollectiontHandle) {
        LOG.debug("setupViewPager called");
        if (collectionsSummaryList == null) {
            fetchCollectionsList(firstCollectiontHandle);
        } else {
            populateCollections(collectionsSummaryList, firstCollectiontHandle);
        }
    }

    /**
     * Keeps entries with a title, handle and image URL, builds the adapter and tab strip from
     * them, and chooses the start page. It then attaches tab and page listeners and sends the
     * open-screen analytics event for that page.
     */
    public void populateCollections(ArrayList<CollectionType> collectionsSummaryList, String firstCollectiontHandle) {
        ArrayList<CollectionType> collectionsSummaryListV1 = new ArrayList<CollectionType>();
        for (CollectionType collectionSummaryObj :collectionsSummaryList) {
            // An entry missing any of title, handle or image URL is left out, so mcollectionTitle
            // can be shorter than the list that was passed in.
            if ((collectionSummaryObj.getTitle() != null && collectionSummaryObj.getHandle() != null &&
                collectionSummaryObj.getCollectionImageURL() != null)) {
                collectionsSummaryListV1.add(collectionSummaryObj);
            }
        }
        mcollectionTitle = collectionsSummaryListV1;

        // find the index of the top rated collection when launched for it.
        if (mShowTopRatedCollections) {
            // Takes the first entry whose handle equals the configured collectionHandle field;
            // when none matches the index stays as it was.
            for (int i = 0; i < mcollectionTitle.size(); i++) {
                if (collectionHandle.equals(mcollectionTitle.get(i).getHandle())) {
                    mTopRatedCollectionsIndex = i;
                    break;
                }
            }
        }
        LOG.debug("Collection title selected is : " + mcollectionTitle);
        FragmentManager fm = getSupportFragmentManager();
        mCollectionPagerAdapter = new CollectionsPagerAdapter(this, fm, collectionsSummaryListV1);
        CollectionSummaryPageChangeListener collectionSummaryPageChangeListener =
                new CollectionSummaryPageChangeListener(getApplicationContext(), mCollectionSummaryViewPager);
        // This listener is added on every call, before the adapter is set.
        mCollectionSummaryViewPager.addOnPageChangeListener(collectionSummaryPageChangeListener);
        mCollectionSummaryViewPager.setAdapter(mCollectionPagerAdapter);

        mTitleStrip = findViewById(R.id.collection_pager_title_strip);
        // Creates one tab per adapter page; setTabTitles later puts a custom view on each of them.
        mTitleStrip.setupWithViewPager(mCollectionSummaryViewPager);

        // Keeps up to four pages on each side of the current one alive, so neighbouring fragments
        // stay registered with the adapter.
        mCollectionSummaryViewPager.setOffscreenPageLimit(4);

        int currentlySelectedItem = getPositionOfCollectionHandle(firstCollectiontHandle);
        // Unknown handle: -1 with the summary page (becoming 0, the summary, after the +1 below)
        // or 0 without it. A handle at index 2 with the summary page shown becomes page 3.
        if (currentlySelectedItem < 0 || currentlySelectedItem >= collectionsSummaryList.size()) {
            currentlySelectedItem = isCollectionSummaryPageVisible() ? -1 : 0;
        }

        if (isCollectionSummaryPageVisible()) {
            currentlySelectedItem += 1;
        }

        int moveToPosition;
        // The order is top rated when its entry was found, then new arrivals, which is taken to be
        // the first collection page, then the page from the handle.
        if (mShowTopRatedCollections && mTopRatedCollectionsIndex != -1) {
            moveToPosition = isCollectionSummaryPageVisible() ? mTopRatedCollectionsIndex + 1 : mTopRatedCollectionsIndex;
        } else if (mShowNewArrivalsCollections) {
            //We want to display "NEW ARRIVALS" collection.
            moveToPosition = isCollectionSummaryPageVisible() ? 1 : 0;
        } else {
            moveToPosition = currentlySelectedItem;
        }
        // The page is set before setTabTitles runs, so the tab builder can colour the current tab
        // black.
        mCollectionSummaryViewPager.setCurrentItem(moveToPosition, true);

        // add Tab titles
        setTabTitles(collectionsSummaryListV1);

        mTitleStrip.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    TextView titleView = tab.getCustomView().findViewById(R.id.title);
                    titleView.setTextColor(getResources().getColor(R.color.black));
                    // Keeps the pager in step with a tapped tab; tab index and pager position are
                    // the same number.
                    mCollectionSummaryViewPager.setCurrentItem(mTitleStrip.getSelectedTabPosition());
                    int position = mTitleStrip.getSelectedTabPosition();
                    // Skip the collection summary page when it is shown as the first tab.
                    int fixedIndex = isCollectionSummaryPageVisible() && position > 0 ? position - 1 : position;
                    GBGoogleAnalytics.pushOpenScreenEvent("Collection"
                            + " - " + mcollectionTitle.get(fixedIndex).getTitle());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unselected tabs go back to the grey tab colour used in setTabTitles.
                if (tab.getCustomView() != null) {
                    TextView titleView = tab.getCustomView().findViewById(R.id.title);
                    titleView.setTextColor(getResources().getColor(R.color.closet_tabs_color));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab opens the navigation menu only when secondary navigation data
                // exists. Tab 0 is titled ALL COLLECTIONS; tab 3, for example, uses entry 2.
                if (getSecondaryNavigationDataModel().getCollectionNavigationMenuResponse() != null) {
                    int position = mTitleStrip.getSelectedTabPosition();
                    String title = position == 0 ? "ALL COLLECTIONS" : mcollectionTitle.get(position - 1).getTitle();
                    final CollectionsNavigationMenuFragment
                            collectionsNavigationMenuFragment
                            = CollectionsNavigationMenuFragment.newInstance(title);
                    addFragment(R.id.menu_container, getSupportFragmentManager(), collectionsNavigationMenuFragment, collectionsNavigationMenuFragment
                            .getClass().getSimpleName());
                    GBGoogleAnalytics.pushCustomEvent("Collection Navigation", "Collection Navigation",
                            "TapCollectionNavMenu", "");
                }
            }
        });

        mCollectionSummaryViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Set when the listener is created, after setCurrentItem above, so it starts at the
            // chosen start page.
            int lastSelectedViewPagerPosition = mCollectionSummaryViewPager.getCurrentItem();

            @Override
            public void onPageSelected(int position) {
                int leftPagePosition = lastSelectedViewPagerPosition;
                String collectionName;
                String title;
                // Builds analytics names: title is the page swiped to and collectionName the page
                // left. Swiping from 0 to 1 with the summary shown gives title from entry 0 and
                // collectionName Collection of Collections.
                if (isCollectionSummaryPageVisible()) {
                    // The first page is the collection summary page.
                    if (position > 0) {
                        title = mcollectionTitle.get(position - 1).getTitle();
                        collectionName =
                                lastSelectedViewPagerPosition ==
                                        0 ? "Collection of Collections" :
                                        "Collection - "
                                                + mcollectionTitle
                                                .get(lastSelectedViewPagerPosition - 1).getTitle();
                    } else {
                        // Position 0 here means the user returned to the summary page, so the page
                        // left is a collection at list index lastSelectedViewPagerPosition - 1.
                        collectionName = "Collection - "
                                + mcollectionTitle
                                .get(lastSelectedViewPagerPosition - 1).getTitle();
                        title = "Collection of Collections";
                    }
                } else {
                    title = mcollectionTitle.get(position).getTitle();
                    collectionName = "Collection - "
                            + mcollectionTitle.get(lastSelectedViewPagerPosition).getTitle();
                }

                // The page being left refreshes its last scrolled page, whether it is a collection
                // list or a recommendation page.
                Fragment fragmentToRefresh = mCollectionPagerAdapter.getRegisteredFragment(leftPagePosition);
                if (fragmentToRefresh instanceof CollectionListFragment) {
                    ((CollectionListFragment) mCollectionPagerAdapter.getRegisteredFragment(leftPagePosition)).refreshLastScrolledPage();
                } else if (fragmentToRefresh instanceof RecommendationFragment) {
                    ((RecommendationFragment) mCollectionPagerAdapter.getRegisteredFragment(leftPagePosition)).refreshLastScrolledPage();
                }

                // Moving to a lower position is logged as SwipeCollectionLeft and to a higher one
                // as SwipeCollectionRight; no event is sent for the same position.
                if (leftPagePosition > position) {
                    GBGoogleAnalytics.pushCustomEvent(collectionName.toString(), collectionName.toString(),
                            "SwipeCollectionLeft",
                            title.toString());
                } else if (leftPagePosition < position) {
                    GBGoogleAnalytics.pushCustomEvent(collectionName.toString(), collectionName.toString(),
                            "SwipeCollectionRight",
                            title.toString());
                }

                lastSelectedViewPagerPosition = position;
                // Every page change brings back the tab strip and bottom menu that scrolling may
                // have hidden.
                showHeaderFooter(true);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Sends the open-screen event for the start page once at setup; later pages are reported
        // by the tab listener.
        int position = mCollectionSummaryViewPager.getCurrentItem();
        if (isCollectionSummaryPageVisible()) {
            if (position == 0) {
                GBGoogleAnalytics.pushOpenScreenEvent("Collection of Collections");
            } else {
                GBGoogleAnalytics.pushOpenScreenEvent("Collection"
                        + " - "
                        + collectionsSummaryList.get(position - 1).getTitle());
            }
        } else {
            GBGoogleAnalytics.pushOpenScreenEvent("Collection"
                    + " - "
                    + collectionsSummaryList.get(position).getTitle());
        }
    }

    /**
     * Add Tab titles for all nodes
     * @param collectionsSummaryList
     */
    private void setTabTitles(ArrayList<CollectionType> collectionsSummaryList) {
        ArrayList<String> collectionNamesTitles = new ArrayList<String>();
        // Counts pages from the adapter rather than from the list, so the summary page also gets a
        // tab view when it is shown.
        int total_collections = mCollectionSummaryViewPager.getAdapter().getCount();
        PagerAdapter adapter = mCollectionSummaryViewPager.getAdapter();
        int current_position = mCollectionSummaryViewPager.getCurrentItem();
        for (int collectionCount = 0; collectionCount < total_collections; collectionCount++) {
            // Each tab gets its own inflated view so its text colour can change independently in
            // the tab listener.
            View view = LayoutInflater.from(this).inflate(R.layout.custom_collections_tabs_layout, null);
            TextView tv = view.findViewById(R.id.title);
            // The expand arrow appears only when navigation data is already loaded at this moment,
            // matching the check in onTabReselected.
            if (getSecondaryNavigationDataModel().getCollectionNavigationMenuResponse() != null) {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.expand_arrow, 0);
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // Titles come from the adapter's page titles and are upper-cased for display.
            tv.setText((adapter.getPageTitle(collectionCount)).toString().toUpperCase());
            // The current page starts black and the rest grey, the same colours the tab listener
            // applies later.
            if (collectionCount == current_position) {
                tv.setTextColor(getResources().getColor(R.color.black));
            } else {
                tv.setTextColor(getResources().getColor(R.color.closet_tabs_color));
            }
            tv.setTypeface(proximaNovaBold);
            // Relies on setupWithViewPager having made one tab for each page, so tab and page
            // indexes line up.
            mTitleStrip.getTabAt(collectionCount).setCustomView(view);
        }
    }

    /**
     * To move to 0 position page if back button is pressed.
     */
    public void moveToDefaultPage() {
        // Only jumps when nothing is on the fragment back stack, so an open overlay fragment is
        // handled first.
        if (mCollectionSummaryViewPager != null && mCollectionSummaryViewPager.getCurrentItem() != 0
                && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            mCollectionSummaryViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onBackPressed() {
        // Under the variation, back first returns to page 0 when the back stack is empty, and
        // otherwise falls to the default behaviour.
        if (GBServices.Companion.getAbTestingService()
                .isVariationActive("BottomNavigationMenuV2", "BottomNavigationMenuVisible")) {
            if (mCollectionSummaryViewPager.getCurrentItem() != 0
                    && getSupportFragmentManager().getBackStackEntryCount() == 0) {
                mCollectionSummaryViewPager.setCurrentItem(0);
            } else {
                super.onBackPressed();
            }
        } else {
            // Without the variation, overlays are closed in a fixed order: filters, then sorting,
            // then the web view, and only then the default back action.
            if (mFiltersFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(mFiltersFragment).commit();
                // Makes the pager, header and tab strip visible again after the filters fragment
                // is removed.
                mCollectionSummaryViewPager.setVisibility(View.VISIBLE);
                mCollectionActivityHeader.setVisibility(View.VISIBLE);
                mTitleStrip.setVisibility(View.VISIBLE);
                mFiltersFragment = null;
            } else if (mCollectionSortAttached) {
                getSupportFragmentManager().beginTransaction().remove(mCollectionListSortingFragment)
                        .commit();
                mCollectionSortAttached = false;
                mCollectionListSortingFragment = null;
                if (mCurrentActiveFragment != null) {
                    // Lets the list fragment that opened sorting offer its sort option again.
                    mCurrentActiveFragment.enableSortByOption();
                }
            } else if (isWebViewAttached) {
                StaticWebViewFragment fragment =
                        (StaticWebViewFragment) getSupportFragmentManager().findFragmentByTag(
                                "StaticWebViewFragment");
                // The web view steps back through its own history first and is removed only when
                // it has no page to go back to.
                if (fragment != null && fragment.canGoBack()) {
                    fragment.goBack();
                } else if (fragment != null) {
                    removeFragment(fragment, getSupportFragmentManager());
                    isWebViewAttached = false;
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The action bar home button closes the activity.
        case android.R.id.home:
            finish();
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Updates the count of the items.
     */
    public void updateClosetCount() {
        // Reads the on-rack count from config. A NullPointerException, such as from a count that
        // is not loaded yet, registers a listener and asks GlobalDataFetcher to refresh; other
        // runtime exceptions leave the text unchanged.
        try {
            LOG.debug("updateClosetCount() called.");
            ClosetCount closetCount = GBAppConfig.getClosetCount();
            mClosetCountText.setText(String.valueOf(closetCount.getOnRackCount()));
        } catch (NullPointerException ne) {
            GlobalDataFetcher.attachCountListener(getClass(), new IDownloadCompletedListener() {

                @Override
                public void onDownloaded(GBDownloaderStatusCodes status, Object result) {
                    // On a successful non-null result the method calls itself again to read the
                    // now-stored count, unless the activity is finishing or destroyed.
                    if (status == GBDownloaderStatusCodes.SUCCESS) {
                        if (result == null) {
                            return;
                        } else if (!isFinishing() && !isDestroyed()) {
                            updateClosetCount();
                        }
                    }
                }
            });
            GlobalDataFetcher.updateClosetCount();
        } catch (RuntimeException e) {
            // abort
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the lazy getter, so a loader is created here if none existed yet.
        getPersonaDataLoader().destroy();
    }

    @Override
    public void onSortOptionClicked(CollectionListFragment collectionListFragment, String sortType) {
        // Remembers the requesting fragment so sort results can be sent back to it.
        mCurrentActiveFragment = collectionListFragment;
        mCollectionListSortingFragment =
                CollectionListSortingFragment.newInstance(sortType);
        TranslateAnimation transform = new TranslateAnimation(0, 0, 1000, 50);
        transform.setDuration(200);
        mMenuContainer.startAnimation(transform);
        mCollectionSortAttached = true;
        addFragment(R.id.menu_container, getSupportFragmentManager(), mCollectionListSortingFragment,
                "CollectionListSortingFragment");
    }

    @Override
    public void onSortingApplied(String sortingType) {
        // Applying and clearing both drop the flag and the fragment first, so back presses stop
        // targeting a removed sort fragment.
        mCollectionSortAttached = false;
        removeFragment(mCollectionListSortingFragment, getSupportFragmentManager());
        mCollectionListSortingFragment = null;
        if (mCurrentActiveFragment != null) {
            mCurrentActiveFragment.updateLayout(sortingType);
        }
    }

    @Override
    public void onSortingCleared() {
        mCollectionSortAttached = false;
        removeFragment(mCollectionListSortingFragment, getSupportFragmentManager());
        mCollectionListSortingFragment = null;
        if (mCurrentActiveFragment != null) {
            mCurrentActiveFragment.clearSorting();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LOG.debug("onSaveInstanceState() called in CollectionsActivity... saving collection type list");
        int position = mCollectionSummaryViewPager.getCurrentItem();
        // Saves the list index, not the pager position; at the summary page this is -1, which
        // getIntendData's range check treats as no start handle.
        int fixedIndex = isCollectionSummaryPageVisible() ? position - 1 : position;
        // Saves the filtered list, so a restore skips the download; if the pager was never
        // populated this is null and a restore downloads the list again.
        outState.putSerializable("intent_collection_types", mcollectionTitle);
        outState.putInt("intent_collection_position", fixedIndex);

        super.onSaveInstanceState(outState);
    }

    /**
     * Returns the index of the first entry with this handle, or -1 when the list or the handle is
     * null or nothing matches.
     */
    public int getPositionOfCollectionHandle(String collectionHandle) {
        if (mcollectionTitle != null && collectionHandle != null) {
            for (int i = 0; i < mcollectionTitle.size(); i++) {
                if (collectionHandle.equals(mcollectionTitle.get(i).getHandle())) {
                    return i;
                }
            }
        }
        // handle not found
        return -1;
    }

    /**
     * Switches the view pager to the tab of the given collection handle.
     * @param collectionHandle
     */
    @Override
    public void switchTabs(String collectionHandle) {
        // Starts at 0, so an unknown handle lands on the first collection.
        int position = 0;
        for (int i = 0; i < mcollectionTitle.size(); i++) {
            if (collectionHandle.equals(mcollectionTitle.get(i).getHandle())) {
                position = i;
                break;
            }
        }
        if (mCollectionSummaryViewPager != null) {
            // Adds one for the summary page under the variation; a handle at index 4 opens pager
            // page 5.
            position = GBServices.Companion.getAbTestingService()
                    .isVariationActive("BottomNavigationMenuV2", "BottomNavigationMenuVisible") ?
                    position + 1 : position;
            mCollectionSummaryViewPager.setCurrentItem(position, true);
        }
    }

    public PersonaDataLoader getPersonaDataLoader() {
        if (mPersonaDataLoader == null) {
            mPersonaDataLoader = new PersonaDataLoader();
        }
        return mPersonaDataLoader;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume shows the reactivation UI, fetches persona details and brings back the tab
        // strip and bottom menu.
        getReactivationView().toShowReactivationUi(true);
        fetchPersonaDetails();
        showHeaderFooter(true);
    }

    public void fetchPersonaDetails() {

    }

    @Override
    public String getScreenTag() {
        return "Collection";
    }

    /**
     * Tracks the requested state of the tab strip, starting as shown, so showHeaderFooter can skip
     * repeated calls.
     */
    boolean isTitleStripVisible = true;

    /**
     * Does nothing without the variation or when the state already matches. Showing makes the
     * strip visible before it slides in; hiding slides it up by its measured height and fades it,
     * then sets it to GONE when the animation ends. The bottom menu follows the same state.
     */
    public void showHeaderFooter(final boolean toShow) {
        if (!GBServices.Companion.getAbTestingService()
                .isVariationActive("BottomNavigationMenuV2", "BottomNavigationMenuVisible")) {
            return;
        }

        if (isTitleStripVisible == toShow) {
            return;
        }

        if (toShow) {
            mTitleStrip.setVisibility(View.VISIBLE);
        }
        // Updated before the animation starts, so calls made while it is still running already see
        // the new state and return early.
        isTitleStripVisible = toShow;

        mTitleStrip.animate().translationY(toShow ? 0 : -mTitleStrip.getMeasuredHeight()).alpha(
                toShow ? 1 : 0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        isTitleStripVisible = toShow;
                        mTitleStrip.setVisibility(toShow ? View.VISIBLE : View.GONE);
                    }
                });
        getBottomNavigationMenu().showMenu(toShow, true);
    }
    /**
     * @return true is collection summary page is visible on top of viewPager
     */
    private boolean isCollectionSummaryPageVisible() {
        // Asks the A/B testing service on every call, so each index conversion follows the
        // variation as it stands at that moment.
        return GBServices.Companion.getAbTestingService()
                .isVariationActive("BottomNavigationMenuV2", "BottomNavigationMenuVisible");
    }

    public SecondaryNavigationDataModel getSecondaryNavigationDataModel() {
        if (secondaryNavigationDataModel == null) {
            secondaryNavigationDataModel = new SecondaryNavigationDataModel();
        }
        return secondaryNavigationDataModel;
    }

    private void failedToLoadCollectionAlertDialog() {
        final Dialog dialog = new Dialog(this);
        // The dialog is sized at 90% of screen width and 50% of height; on a 1080 x 2400 screen
        // that is 972 x 1200 px.
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        int dialogHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.5);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(dialogWidth, dialogHeight);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_closet_minimum_alert);
        // Neither an outside touch nor the back key closes it; only the CLOSE button dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView alertTitle = dialog.findViewById(R.id.bcm_notification_alert_title);
        TextView alertMessage = dialog.findViewById(R.id.bcm_notification_alert_message);
        TextView alertCTA = dialog.findViewById(R.id.bcm_notification_alert_cta);
        alertTitle.setText("Error");
        alertMessage.setText("Currently, there are no garments available in this collection.\n "
                + "Please try another collection.");
        alertCTA.setText("CLOSE");
        alertTitle.setTypeface(proximaNovaSemiBold);
        alertMessage.setTypeface(proximaNovaSemiBold);
        alertCTA.setTypeface(proximaNovaSemiBold);
        alertCTA.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
