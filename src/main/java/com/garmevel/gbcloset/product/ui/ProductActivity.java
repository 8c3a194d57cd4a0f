/*
 * Shows a list of products as swipeable pages in a ViewPager and hosts the screens those pages
 * open: the image gallery, size guide, review detail, write-a-review and review filters. The
 * product list comes from the launching Intent. For a deep link with no list, it is built from a
 * single product fetched by numeric id or handle. Each page selection updates the shared state in
 * one place: mCurrentProductIndex, the brand header, the enabled state of the previous/next
 * controls, and analytics events. It also starts a paged fetch of more products when the user
 * reaches the second-last page. Fetched products are appended to mProducts and the pager adapter
 * is told its data changed.
 */
package com.garmevel.gbcloset.product.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.collections.objects.CollectionType;
import com.garmevel.gbcloset.collections.objects.Product;
import com.garmevel.gbcloset.collections.objects.QueryBuilder;
import com.garmevel.gbcloset.collections.objects.response.CollectionNodeResponse;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.network.URLBuilder;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.MenuFragment;
import com.garmevel.gbcloset.common.ui.navigationmenu.BottomNavigationMenu;
import com.garmevel.gbcloset.common.ui.sizeeditor.SizeEditorEvents;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.home.ui.HomeActivityV1;
import com.garmevel.gbcloset.product.ProductReviewProxyService;
import com.garmevel.gbcloset.product.ProductUtils;
import com.garmevel.gbcloset.product.objects.IProductNavigable;
import com.garmevel.gbcloset.product.objects.request.ProductReviewQuery;
import com.garmevel.gbcloset.product.objects.response.GAEventDataModel;
import com.garmevel.gbcloset.product.objects.response.ProductContainerNodeResponse;
import com.garmevel.gbcloset.product.objects.response.ProductInfluencerBadgeDetails;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;
import com.garmevel.gbcloset.product.objects.response.ProductReview;
import com.garmevel.gbcloset.product.sort.product.reviews.ui.FilterReviewsFragment;
import com.garmevel.gbcloset.product.ui.sizeguide.SizeGuideActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * Acts as the listener for the product page, review list and write-a-review fragments, so every
 * overlay they request is added to this activity's fragment container.
 */
public class ProductActivity extends GBActivity implements ProductFragment.IProductFragmentListener,
        ProductReviewFragment.IProductReviewItemClickListener, WriteAReviewFragment.IWriteAReviewFragmentListener {

    /**
     * Intent extra keys read in processDeepLinkingAction and setupUI; a launcher must put the
     * product list under BUNDLE_PRODUCT_LIST for a plain, non-deep-link launch.
     */
    public static final String BUNDLE_QUERY_BUILDER = "QUERY_BUILDER";
    public static final String BUNDLE_PRODUCT_INDEX = "PRODUCT_INDEX";
    public static final String BUNDLE_PRODUCT_LIST = "PRODUCT_LIST";
    public static final String BUNDLE_PRODUCT_TO_NOT_FETCH = "PRODUCT_TO_NOT_FETCH";
    public static final String BUNDLE_PRODUCT_LAUNCHED_FROM = "launched_from";
    public static final String BUNDLE_PRODUCT_RECOMMENDATION_ALGORITHM = "recommendation_algo";
    public static final String BUNDLE_LAUNCHED_PRODUCT_ID = "launched_product_id";
    public static final String BUNDLE_LAUNCHED_FROM_QC = "quick_closet";
    public static final String BUNDLE_LAUNCHED_FROM_QC_RECOMMENDATIONS = "quick_closet_recommendations";
    public static final String BUNDLE_LAUNCHED_FROM_RECOMMENDATION_COLLECTION = "from_collection_of_collections";
    public static final String BUNDLE_LAUNCHED_FROM_PFH = "pfh";
    public static final String BUNDLE_LAUNCHED_FROM_LEONARDO = "home";
    public static final String BUNDLE_IS_COLLECTION_SEGMENTED = "IS_COLLECTION_SEGMENTED";
    public static final String BUNDLE_COLLECTION_TYPE = "COLLECTION_TYPE";;

    private ImageView iv_left_arrow;
    private ImageView iv_right_arrow;
    private TextView tv_next_btn;
    private TextView tv_previous_btn;
    private FrameLayout mMenuContainer;
    private boolean mMenuOptionsAttached = false;
    private ImageView mBackIcon;
    private ImageView mMenuIcon;
    private MenuFragment mMenuFragment;
    private TextView mProductPageHeader;
    private TextView mClosetCountText;
    private View mClosetLayout;
    /**
     * Products backing the pager. fetchMoreResult appends to it, so its size grows while the page
     * is open.
     */
    private ArrayList<IProductNavigable> mProducts;
    /**
     * Index of the page last handled by onPageSelected. It is compared with the newly selected
     * position to tell a left move from a right one, so it must be updated only after that
     * comparison.
     */
    private int mCurrentProductIndex;
    private String mRecommendedSize;
    private ProductScreenPagerAdapter adapter;
    private ProductInfo.SKU mRecommendedSKU;
    /**
     * Parent ProductFragment of the review list that last opened the write or filter screen.
     */
    private ProductFragment mCurrentFragmentForWhichWriteAReviewFragmentIsOpened;
    /**
     * Review list that last opened the write or filter screen; onReviewPublished refreshes this
     * instance, so it is null until one of those screens has been launched.
     */
    private ProductReviewFragment mProductReviewFragment;
    private String mLaunchedFrom;
    private QueryBuilder mQueryBuilder;
    /**
     * True while a "more products" request is in flight; cleared in its callback whatever the
     * outcome.
     */
    private boolean mFetchingMoreProducts;
    /**
     * When true, fetchMoreResult returns at once. Set from the Intent extra, or when a deep link
     * carries no collection segment.
     */
    private boolean mNotfetch = false;
    private String mRecommendationAlgo;
    private CollectionType mCollectionType;
    /**
     * Non-null while the gallery opened through launchProductGallery is the last overlay; the back
     * icon uses it to choose between onBackPressed and finish.
     */
    private ProductGalleryFragment mProductGalleryFragment = null;
    /**
     * Set by the arrow and button click handlers just before the page changes, then read and
     * cleared in onPageSelected so the analytics action says "Tap" rather than "Swipe".
     */
    private boolean mNavigatinButtonClick = false;

    private ViewPager mProductScreenViewPager;
    /**
     * Static, so one listener is shared by every instance of this activity and stays referenced
     * until setHeadersEventsListener replaces it.
     */
    private static IHeadersEventsListenerOnProductPage sHeadersEventsListenerOnProductPage;

    /**
     * Analytics payloads keyed by pager position; onPageSelected sends size-advisory events for a
     * position only when it has an entry here.
     */
    HashMap<Integer, GAEventDataModel> gaEventDataByPosition = new HashMap<>();

    public static void setHeadersEventsListener(IHeadersEventsListenerOnProductPage headersEventsListener) {
        sHeadersEventsListenerOnProductPage = headersEventsListener;
    }

    /**
     * Central handler for page changes. setupUI also calls onPageSelected directly once the pager
     * is laid out, so the first page shown gets the same header, panel and analytics handling as
     * later swipes.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LOG.debug("onPageScrolled... Position:" + position + "   positionOffset:" + positionOffset
                    + "  positionOffsetPixels" + positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            LOG.debug("onPageSelected... Position:" + position);
            // Remembers the selected position in shared preferences under the product-clicked
            // index.
            Preference.getInstance(getApplicationContext()).setProductClickedIndex(position);
            if (gaEventDataByPosition.containsKey(position)) {
                eventHit(gaEventDataByPosition.get(position), "Product", ProductActivity.this);
            }

            GBGoogleAnalytics.pushOpenScreenEvent(ProductUtils.isLaunchedFromPFH(mLaunchedFrom) ?
                    "PFH Product Page" :
                    "Product");
            mProductPageHeader.setText(mProducts.get(position).getBrand().toUpperCase());

            BottomNavigationMenu bottomNavigationMenu = getBottomNavigationMenu();
            if (bottomNavigationMenu != null) {
                bottomNavigationMenu.showMenu(true, true);
            }

            getReactivationView().toShowReactivationUi(true);

            String screenName = ProductUtils.isLaunchedFromPFH(mLaunchedFrom) ? "PFH Product Page" :
                    "Product";
            // Equal positions send no navigation event. This is the case for the call posted from
            // setupUI, where the current item already matches mCurrentProductIndex. For example,
            // moving from index 3 to 2 after an arrow tap sends "TapProductPrevious", while a
            // swipe sends "SwipeProductLeft".
            if (position < mCurrentProductIndex) {
                // left
                if (mNavigatinButtonClick) {
                    sendProductNavigationGaEvent(screenName, "TapProductPrevious", "");
                } else {
                    sendProductNavigationGaEvent(screenName, "SwipeProductLeft", "");
                }

            } else if (position > mCurrentProductIndex) {
                // right
                if (mNavigatinButtonClick) {
                    sendProductNavigationGaEvent(screenName, "TapProductNext", "");
                } else {
                    sendProductNavigationGaEvent(screenName, "SwipeProductRight", "");
                }
            }
            adapter.getRegisteredFragment(mProductScreenViewPager.getCurrentItem());
            // Updated only after the direction check above, which needs the old index.
            mCurrentProductIndex = position;
            // reset the ga event boolean to false
            mNavigatinButtonClick = false;
            // Re-evaluated on every selection, so reaching the first or last page dims the
            // matching control.
            updateBottomNavigationPanel(position);
            // If we are displaying the second last product fetch more products
            if (position >= (mProducts.size() - 2)) {
                LOG.debug("onPageSelected()-->on second last page of product");
                fetchMoreResult();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LOG.debug("onPageScrollStateChanged... State:" + state);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_activity);
        // Load-time trace for this screen; the deep-link download callback stops it on both
        // success and failure.
        GBServices.Companion.getGbPerformanceService().startPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));
        LOG.debug("ProductActivity >> onCreate() " + "from recommendation launched from " + mLaunchedFrom);

        tv_next_btn = findViewById(R.id.tv_next_btn);
        tv_previous_btn = findViewById(R.id.tv_previous_btn);
        mProductPageHeader = findViewById(R.id.product_page_header_text);
        mClosetLayout = findViewById(R.id.closet_count_layout);
        mClosetCountText = mClosetLayout.findViewById(R.id.closet_count_text);
        mBackIcon = findViewById(R.id.product_page_back_icon);
        mMenuIcon = findViewById(R.id.product_activity_menu_icon);
        mMenuContainer = findViewById(R.id.menu_container);
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the gallery is open, the icon clears the reference and delegates to
                // onBackPressed so only the overlay is dismissed; otherwise the whole product page
                // is closed.
                if (mProductGalleryFragment != null) {
                    mProductGalleryFragment = null;
                    onBackPressed();
                } else {
                    finish();
                }
            }
        });
        // Visitors have no closet, so the closet count entry is hidden for them.
        boolean isVisitor = "VISITOR".equals(GBAppConfig.getUserState());
        if (isVisitor) {
            // disable the viewing closet count
            mClosetLayout.setVisibility(View.GONE);
        }

        // The A/B variation decides which arrow views are used and which controls get click
        // listeners. The same check further down decides which of the two navigation panels is
        // visible. In this variation the arrow images themselves navigate.
        if (GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2",
                "BottomNavigationMenuVisible")) {
            iv_left_arrow = findViewById(R.id.iv_left_arrow1);
            iv_right_arrow = findViewById(R.id.iv_right_arrow1);

            iv_left_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNavigatinButtonClick = true;
                    showPreviousFragment();
                }
            });

            iv_right_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNavigatinButtonClick = true;
                    showNextFragment();
                }
            });
        } else {
            // In the other variation the text buttons navigate. The arrow images get no listener
            // and are only dimmed or brightened by updateBottomNavigationPanel.
            iv_left_arrow = findViewById(R.id.iv_left_arrow);
            iv_right_arrow = findViewById(R.id.iv_right_arrow);
            tv_next_btn = findViewById(R.id.tv_next_btn);
            tv_previous_btn = findViewById(R.id.tv_previous_btn);
            tv_next_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNavigatinButtonClick = true;
                    showNextFragment();
                }
            });

            NetworkService.setProductReviewService(new ProductReviewProxyService());
            tv_previous_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNavigatinButtonClick = true;
                    showPreviousFragment();
                }
            });
        }
        NetworkService.setProductReviewService(new ProductReviewProxyService());

        mMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuFragment = new MenuFragment();
                Bundle intent = new Bundle();
                intent.putString("user_status", GBAppConfig.getUserStatus());
                mMenuFragment.setArguments(intent);
                // Slides the menu container up from 1000 px below its final position to 50 px
                // below it over 200 ms, before the menu fragment is added.
                TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 1000.0f, 50.0f);
                anim.setDuration(200L);
                mMenuContainer.startAnimation(anim);
                // Set when the menu fragment is added to the menu container.
                mMenuOptionsAttached = true;
                addFragment(R.id.menu_container, getSupportFragmentManager(), mMenuFragment, "MenuFragment");
            }
        });

        mClosetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.debug("Clicked on hanger icon. Passing on to ClosetActivity.");
                GBGoogleAnalytics.pushCustomEvent("Product", "Product", "TapMyClosetIcon", "");

                Intent i = new Intent(ProductActivity.this, HomeActivityV1.class);
                // Starts the home screen as a fresh task with the closet page flag, clearing this
                // activity and everything else in the current task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("open_closet_page", true);
                startActivity(getApplicationContext(), i, true);
            }
        });


        if (GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2",
                "BottomNavigationMenuVisible")) {
            findViewById(R.id.ll_next_prev).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_bottom_panel).setVisibility(View.GONE);
            findViewById(R.id.rl_closet_count).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_bottom_panel).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_next_prev).setVisibility(View.GONE);
        }

        // Null arguments make processDeepLinkingAction take the action from the launching Intent.
        processDeepLinkingAction(null, null);
    }

    @Override
    public void processDeepLinkingAction(String deepLinkUrl, String baseFragmentName) {

        String action = null;
        if (deepLinkUrl == null) {
            action = getIntent().getAction();
        } else {
            action = deepLinkUrl;
        }
        LOG.debug("processDeepLinkingAction()--->action : " + action);

        if (action == null) {
            Intent i = getIntent();
            mCurrentProductIndex = i.getIntExtra(BUNDLE_PRODUCT_INDEX, 0);
            mLaunchedFrom = i.getStringExtra(BUNDLE_PRODUCT_LAUNCHED_FROM);
            mRecommendationAlgo = i.getStringExtra(BUNDLE_PRODUCT_RECOMMENDATION_ALGORITHM);
            mQueryBuilder = (QueryBuilder) i.getSerializableExtra(BUNDLE_QUERY_BUILDER);
            mProducts = (ArrayList<IProductNavigable>) i.getSerializableExtra(BUNDLE_PRODUCT_LIST);
            mCollectionType = (CollectionType) i.getSerializableExtra(BUNDLE_COLLECTION_TYPE);
            mNotfetch = i.getBooleanExtra(BUNDLE_PRODUCT_TO_NOT_FETCH, false);
            // Clamps the requested index into the list; for example, index 5 with 3 products
            // becomes 2, and -1 becomes 0.
            if (mCurrentProductIndex < 0) {
                mCurrentProductIndex = 0;
            }
            if (mCurrentProductIndex >= mProducts.size()) {
                mCurrentProductIndex = mProducts.size() - 1;
            }

            setupUI(mProducts, mCurrentProductIndex, mLaunchedFrom, mRecommendationAlgo);

        } else {
            try {
                Intent i = getIntent();
                mProducts = (ArrayList<IProductNavigable>) i.getSerializableExtra(BUNDLE_PRODUCT_LIST);
                if (mProducts != null) {
                    mCurrentProductIndex = i.getIntExtra(BUNDLE_PRODUCT_INDEX, 0);
                    clickedProductId = i.getLongExtra(BUNDLE_LAUNCHED_PRODUCT_ID, 0L);
                    // If the product at the index does not have the launched id, the method
                    // returns before setupUI, and the pager is not set up.
                    if (clickedProductId != mProducts.get(mCurrentProductIndex).getProductId()) {
                        return;
                    }
                    // Parses the link path for a products segment and an optional collections
                    // segment; only the collection part is used in this branch.
                    final ProductUrlParser parser = new ProductUrlParser();
                    parser.parse(action);

                    mLaunchedFrom = i.getStringExtra(BUNDLE_PRODUCT_LAUNCHED_FROM);
                    mRecommendationAlgo = i.getStringExtra(BUNDLE_PRODUCT_RECOMMENDATION_ALGORITHM);
                    mQueryBuilder = (QueryBuilder) i.getSerializableExtra(BUNDLE_QUERY_BUILDER);
                    mCollectionType = (CollectionType) i.getSerializableExtra(BUNDLE_COLLECTION_TYPE);
                    mNotfetch = i.getBooleanExtra(BUNDLE_PRODUCT_TO_NOT_FETCH, false);
                    if (mCurrentProductIndex < 0) {
                        mCurrentProductIndex = 0;
                    }
                    if (mCurrentProductIndex >= mProducts.size()) {
                        mCurrentProductIndex = mProducts.size() - 1;
                    }

                    setupUI(mProducts, mCurrentProductIndex, mLaunchedFrom, mRecommendationAlgo);
                    // A link without a collection segment turns paging off. The onPageSelected
                    // call that setupUI posts runs after this method returns, so it already sees
                    // the flag.
                    if (parser.getCollectionHandle() == null) {
                        mNotfetch = true;
                    }


                } else {
                    final ProductUrlParser parser = new ProductUrlParser();
                    parser.parse(action);
                    // Shown until the product request completes. The callback returns before
                    // dismissing it if the activity is already finishing or destroyed.
                    final ProgressDialog dialog = new ProgressDialog(this);
                    dialog.setMessage("Loading...");
                    dialog.show();

                    String url = null;
                    // A numeric product segment is treated as an id; anything else goes into the
                    // handle URL template. For example, "12345" uses buildProductURL(12345), while
                    // "blue-dress" replaces {handle} with "blue-dress".
                    try {
                        Long.parseLong(parser.getProductId());
                        url = URLBuilder.buildProductURL(Long.parseLong(parser.getProductId()));
                    } catch (NumberFormatException number) {
                        url = GBEndpointConfig.getProductInfoHandleURL().replace("{handle}", parser.getProductId());
                    }

                    GBNetworkRequest request = new GBNetworkRequest(url);
                    request.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.HIGH);
                    NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {

                        @Override
                        public void onDownloaded(GBDownloaderStatusCodes statusCode, Object responseObject) {
                            // The response can arrive after the user has left the page; nothing is
                            // touched in that case.
                            if (isDestroyed() || isFinishing()){
                                return;
                            }

                            dialog.dismiss();
                            final Product product = new Product();
                            mProducts = new ArrayList<IProductNavigable>();
                            mProducts.add(product);
                            ProductContainerNodeResponse response = (ProductContainerNodeResponse) responseObject;
                            // The page loads only for a successful download with a body whose
                            // status code is 0 or 7; otherwise the trace is stopped and a toast is
                            // shown.
                            if (statusCode != GBDownloaderStatusCodes.SUCCESS || response == null
                                    || (response.getStatus().getStatusCode() != 0 && response.getStatus().getStatusCode() != 7)) {
                                GBServices.Companion.getGbPerformanceService().stopPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));
                                Toast.makeText(ProductActivity.this, "Unable to load the page", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            GBServices.Companion.getGbPerformanceService().stopPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));
                            ProductInfo productInfo = response.getProductInfo();
                            // Only title, brand and product id are copied into the one-item list
                            // handed to the pager.
                            product.setTitle(productInfo.getTitle());
                            product.setBrand(productInfo.getBrand());
                            product.setProductId(productInfo.getProductId());
                            mProducts = new ArrayList<>();
                            mProducts.add(product);
                            setupUI(mProducts, mCurrentProductIndex, mLaunchedFrom, mRecommendationAlgo);
                        }
                    }, ProductContainerNodeResponse.class);
                    // Set straight after the request is queued, before its callback can run
                    // setupUI.
                    if (parser.getCollectionHandle() == null) {
                        mNotfetch = true;
                    }
                }
            } catch (Exception e) {
                // close product page on any unexpected error
                finish();
                return;
            }
        }
    }

    /**
     * Builds a fresh adapter over the given list and jumps to currentIndex without animation. The
     * change listener is added after that jump, so the jump itself fires no event. The posted call
     * below then replays onPageSelected once for the initial page.
     */
    public void setupUI(ArrayList<IProductNavigable> products, int currentIndex, String launchedFrom, String recommendationAlgo) {
        LOG.debug("setupUI() called.....");

        // The header shows the brand in upper case, and onPageSelected keeps it in step with each
        // later page.
        mProductPageHeader.setText(products.get(currentIndex).getBrand().toUpperCase());

        mProductScreenViewPager = findViewById(R.id.product_page_viewpager);
        String collectionName = "";
        String collectionHandle = "";
        // Collection title and handle stay empty strings when no collection type was passed.
        if (mCollectionType != null) {
            collectionName = mCollectionType.getTitle();
            collectionHandle = mCollectionType.getHandle();
        }
        String isCollectionSegmented = "false";
        // The segmented flag is passed to the adapter as a string; it stays "false" unless the
        // Intent carries a non-empty value.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(BUNDLE_IS_COLLECTION_SEGMENTED))) {
            isCollectionSegmented = getIntent().getStringExtra(BUNDLE_IS_COLLECTION_SEGMENTED);
        }
        adapter =
                new ProductScreenPagerAdapter(products, getSupportFragmentManager(), launchedFrom, collectionName,
                        isCollectionSegmented, collectionHandle, recommendationAlgo);

        mProductScreenViewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        mProductScreenViewPager.setOffscreenPageLimit(1);
        mProductScreenViewPager.setCurrentItem(currentIndex, false);
        mProductScreenViewPager.addOnPageChangeListener(mOnPageChangeListener);
        // report the initially shown page once the pager has been laid out
        mProductScreenViewPager.post(new Runnable() {
            @Override
            public void run() {
                mOnPageChangeListener.onPageSelected(mProductScreenViewPager.getCurrentItem());
            }
        });
        updateBottomNavigationPanel(mCurrentProductIndex);
    }

    /**
     * Uses the screen name as both category and screen for the pushed event.
     */
    private void sendProductNavigationGaEvent(String screenName, String actionName, String label) {
        GBGoogleAnalytics.pushCustomEvent(screenName, screenName, actionName, label);
    }

    /**
     * Does nothing on the first page. Otherwise it asks the pager for the previous page, and
     * onPageSelected then updates mCurrentProductIndex.
     */
    public void showPreviousFragment() {
        if (mCurrentProductIndex - 1 < 0) {
            mCurrentProductIndex = 0;
            return;
        }
        int newIndex = mCurrentProductIndex;
        newIndex--;
        showFragment(newIndex);
    }

    /**
     * Dims and disables the previous controls on the first page and the next controls on the last
     * page. Alpha 0.2 for the text matches image alpha 51 out of 255. For example, with 5
     * products, position 0 disables previous and position 4 disables next. A null mProducts also
     * disables next.
     */
    private void updateBottomNavigationPanel(int postion) {
        if (postion == 0) {
            // Only the text button is checked for null; the arrow image for the same side is
            // assumed present.
            if (tv_previous_btn != null) {
                tv_previous_btn.setEnabled(false);
                tv_previous_btn.setAlpha(0.2f);
                iv_left_arrow.setImageAlpha(51);
                iv_left_arrow.setEnabled(false);
            }
        } else {
            if (tv_previous_btn != null) {
                tv_previous_btn.setEnabled(true);
                tv_previous_btn.setAlpha(1.0f);
                iv_left_arrow.setImageAlpha(255);
                iv_left_arrow.setEnabled(true);
            }
        }
        if (mProducts != null && postion != mProducts.size() - 1) {
            if (tv_next_btn != null) {
                tv_next_btn.setEnabled(true);
                tv_next_btn.setAlpha(1.0f);
                iv_right_arrow.setImageAlpha(255);
                iv_right_arrow.setEnabled(true);
            }
        } else {
            if (tv_next_btn != null) {
                tv_next_btn.setEnabled(false);
                tv_next_btn.setAlpha(0.2f);
                iv_right_arrow.setImageAlpha(51);
                iv_right_arrow.setEnabled(false);
            }
        }
    }

    /**
     * Closes any open gallery before changing pages, so the overlay never stays above a different
     * product. Indexes past the end are ignored.
     */
    private void showFragment(int newIndex) {
        if (newIndex >= mProducts.size()) {
            return;
        }
        Fragment productGalleryFragment =
                getSupportFragmentManager().findFragmentByTag("ProductGalleryFragment");
        removeFragment(productGalleryFragment, getSupportFragmentManager());
        mProductScreenViewPager.setCurrentItem(newIndex);

    }

    /**
     * On the last page this returns without moving. Reaching the second-last page has already
     * triggered a fetch, so the next tap after that fetch completes can move on.
     */
    public void showNextFragment() {
        if (mCurrentProductIndex + 1 > mProducts.size() - 1) {
            if (mNotfetch) {
                mCurrentProductIndex = mProducts.size() - 1;
            }
            return;
        }
        int newIndex = mCurrentProductIndex;
        newIndex++;
        showFragment(newIndex);
    }

    /**
     * Requests the next page of the current collection query and appends the results to the pager.
     */
    private void fetchMoreResult() {
        // The in-flight flag stops repeated onPageSelected calls near the end from sending
        // duplicate requests. mNotfetch turns paging off for lists that cannot be extended, as does
        // a missing query (a deep link naming a collection carries none).
        if (mNotfetch || mFetchingMoreProducts || mQueryBuilder == null) {
            return;
        }
        mFetchingMoreProducts = true;
        // Passes one past the loaded count and 30. For example, with 30 products loaded the
        // parameters are 31 and 30.
        mQueryBuilder.setPaginationParameters(mProducts.size() + 1, 30);
        String url = URLBuilder.buildCollectionURL(mQueryBuilder);
        NetworkService.getDownloader().executeRequest(url, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes statusCode, Object responseObject) {
                // Cleared before any status checks, so a failed request does not block later
                // fetches.
                mFetchingMoreProducts = false;
                if (statusCode == GBDownloaderStatusCodes.SUCCESS) {
                    CollectionNodeResponse response = (CollectionNodeResponse) responseObject;
                    // Only a body status of 0 appends products. A different body status pins the
                    // index to the last product, while a failed download changes nothing.
                    if (response.getStatus().getStatusCode() == 0) {
                        populateProductsList(response.getProductList());
                        // After products are appended, the page that was last is no longer last,
                        // so the next text button is re-enabled here without waiting for another
                        // page change.
                        if (response.getProductList().length > 0) {
                            if (tv_next_btn != null){
                                tv_next_btn.setEnabled(true);
                                tv_next_btn.setAlpha(1.0f);
                                iv_right_arrow.setImageAlpha(255);
                            }
                        }
                    } else {
                        mCurrentProductIndex = mProducts.size() - 1;
                    }
                }

            }
        }, CollectionNodeResponse.class);
    }

    /**
     * Appends in response order and then notifies the pager so the new pages become reachable.
     */
    public void populateProductsList(Product[] products) {
        for (int i = 0; i < products.length; i++) {
            mProducts.add(products[i]);
        }
        mProductScreenViewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Keeps a reference to the gallery so the back icon and showFragment can dismiss it as an
     * overlay.
     */
    @Override
    public void launchProductGallery(ProductInfo productInfo, int imageIndex,
            List<ProductInfluencerBadgeDetails> badgeList) {
        LOG.debug("launchProductGalary called()...");
        mProductGalleryFragment = ProductGalleryFragment.newInstance(productInfo, imageIndex, badgeList);
        GBGoogleAnalytics.pushOpenScreenEvent("Product Additional Images");
        addFragment(R.id.fragment_container, getSupportFragmentManager(), mProductGalleryFragment,
                mProductGalleryFragment.getClass().getSimpleName());
    }

    /**
     * Opens the size guide with request code 0; its result is handled in onActivityResult.
     */
    @Override
    public void launchSizeGuideActivity(ProductInfo productInfo, boolean isFromPFH) {
        LOG.debug("launchProductGalary called()...");
        Intent intent = new Intent(this, SizeGuideActivity.class);
        intent.putExtra("product_info", productInfo);
        intent.putExtra("pfh", isFromPFH);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onProductReviewClicked(ProductReview productReview, int currentDisplayedProductReviewImageIndex) {
        LOG.debug("onProductReviewClicked()---> called");
        ProductReviewDetailFragment fragment = new ProductReviewDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("PRODUCT_REVIEW", productReview);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void launchWriteAReviewFragment(ProductReviewFragment productReviewFragment, ProductInfo productInfo) {
        this.mProductReviewFragment = productReviewFragment;
        mCurrentFragmentForWhichWriteAReviewFragmentIsOpened =
                (ProductFragment) productReviewFragment.getParentFragment();
        WriteAReviewFragment fragment = WriteAReviewFragment.newInstance(productInfo);
        addFragment(R.id.fragment_container, getSupportFragmentManager(), fragment, fragment.getClass()
                .getSimpleName());
    }

    @Override
    public void launchFilterReviewsFragment(ProductReviewFragment productReviewFragment, ProductInfo productInfo,
            ProductReviewQuery filters) {
        this.mProductReviewFragment = productReviewFragment;
        mCurrentFragmentForWhichWriteAReviewFragmentIsOpened =
                (ProductFragment) productReviewFragment.getParentFragment();
        FilterReviewsFragment fragment = FilterReviewsFragment.newInstance(productInfo);
        String collectionHandle = null;
        try {
            collectionHandle = mCollectionType.getHandle();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        Bundle intent = new Bundle();
        intent.putString("product_handle", productInfo.getProductHandle());
        intent.putString("collection_handle", collectionHandle);
        intent.putSerializable("reviews_query_params", filters);
        fragment.setArguments(intent);
        addFragment(R.id.fragment_container, getSupportFragmentManager(), fragment, fragment.getClass()
                .getSimpleName());
    }

    @Override
    public void onReviewPublished() {
        mProductReviewFragment.updateReviewsList();
    }

    /**
     * Builds the tag in the format FragmentPagerAdapter uses for its pages, with the current
     * position as the item id; it finds a page only if the adapter registered it under that tag.
     */
    private ProductFragment getCurrentProductFragment() {
        return (ProductFragment) getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.product_page_viewpager + ":" + mProductScreenViewPager.getCurrentItem());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOG.debug("ProductActivity >> onActivityResult()");
        if (resultCode == Activity.RESULT_OK) {
            String advisedSize = data.getStringExtra("advised_size");
            ProductInfo.SKU recommendedSKU = (ProductInfo.SKU) data.getSerializableExtra("advised_sku");
            LOG.debug("ProductActivity >> onActivityResult() advised size is " + advisedSize);
            ProductScreenPagerAdapter adapter = (ProductScreenPagerAdapter) mProductScreenViewPager.getAdapter();
            Fragment fragment = adapter.getRegisteredFragment(mCurrentProductIndex);
            if (fragment != null && fragment instanceof ProductFragment && recommendedSKU != null) {
                EventBus.getDefault().post(new SizeEditorEvents.SizeGuideRecommendedSizeEvent(recommendedSKU));
            }
        }
    }

    @Override
    public String getScreenTag() {
        return "Product";
    }

    /**
     * Callback type stored in the static field set through setHeadersEventsListener.
     */
    public interface IHeadersEventsListenerOnProductPage {

        void onOpenClosetPage();
    }

    /**
     * Splits a link on "/" and takes the segment after "products" as the product id and the
     * segment after "collections" as the collection handle. For example,
     * "/collections/new-in/products/123" gives handle "new-in" and id "123". A trailing "products"
     * or "collections" segment makes the read past the end throw, and the caller's catch then
     * finishes the activity.
     */
    public static class ProductUrlParser {

        private String basePath = "/products";
        private String productId;
        private String collection_handle;

        public void parse(String deeplinkUrl) {
            if (deeplinkUrl != null) {
                String[] pathSegments = deeplinkUrl.split("/");
                for (int i = 0; i < pathSegments.length; i++) {
                    String pathSegment = pathSegments[i];
                    if ("products".equalsIgnoreCase(pathSegment)) {
                        // Skips the value segment, so it is not tested as a keyword itself.
                        i += 1;
                        productId = pathSegments[i];
                    } else if ("collections".equalsIgnoreCase(pathSegment)) {
                        i += 1;
                        collection_handle = pathSegments[i];
                    }
                }
            }
        }

        public String getBasePath() {
            return basePath;
        }

        public String getCollectionHandle() {
            return collection_handle;
        }

        public String getProductId() {
            return productId;
        }
    }

    /**
     * Product id from the launching Intent, compared with the product at the requested index on
     * the deep-link path.
     */
    private long clickedProductId;

    /**
     * Sends size-advisory analytics for one product. With size chart info of status 0 and an
     * advised SKU, it finds the SKU matching the first SKU of the first target size chart,
     * case-insensitively. It then sends a success engineering event, plus a pass or fail system
     * event depending on isSkuEnabled. Status 0 without an advised SKU, or any other status, sends
     * the failure event. Without size chart info nothing is sent.
     */
    private void eventHit(GAEventDataModel model, String eventCategory,
            GBActivity activity) {
        if (model.getProductSizeChartInfo() != null && model.getProductSizeChartInfo().status.getStatusCode() == 0) {
            GBGoogleAnalytics.SizeAdvisoryGAEvent(model.getProductSizeChartInfo(), eventCategory);


            if (model.getProductSizeChartInfo().hasAdvisedSku()) {
                String sizeChartId = model.getProductSizeChartInfo().getTargetSizeChart().get(0).getSkus().get(0);

                for (ProductInfo.SKU sku : model.getSku()) {
                    if (sizeChartId.equalsIgnoreCase(sku.getSku())) {
                        GBGoogleAnalytics
                                .sizeAdvisorySuccessEngineeringEvent(model.getProductSizeChartInfo(), model
                                                .getProductSizeChartInfo().getTargetSizeChart().get(0), sku, eventCategory,
                                        activity);
                        if (isSkuEnabled(sku)) {
                            // System Check pass
                            GBGoogleAnalytics.SysSizeAdviseGeneratedSuccessEvent(eventCategory);
                        } else {
                            // System Check Failed
                            GBGoogleAnalytics.SysSizeAdviseGeneratedFailedEvent(sku, eventCategory);
                        }

                    }

                }
            } else {
                GBGoogleAnalytics.sizeAdvisoryFailureEngineeringEvent(model.getProductSizeChartInfo(), eventCategory,
                        activity);
            }
        } else if (model.getProductSizeChartInfo() != null) {
            GBGoogleAnalytics.sizeAdvisoryFailureEngineeringEvent(model.getProductSizeChartInfo(), eventCategory,
                    activity);
        }
    }

    /**
     * A SKU counts as enabled when it is not retired and is either closetable or the user is not a
     * subscriber. For example, a non-closetable SKU passes for a non-subscriber but fails for a
     * subscriber, and a retired SKU always fails.
     */
    private boolean isSkuEnabled(ProductInfo.SKU sku) {
        return (!sku.isRetired()) && (sku.isClosetable() || !GBUtils.isCurrentUserSubscriber());
    }

}
