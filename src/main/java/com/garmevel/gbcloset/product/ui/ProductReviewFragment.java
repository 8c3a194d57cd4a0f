/*
 * Shows a product's reviews in a RecyclerView whose first row is a filter-and-sort header and
 * whose remaining rows are review cards, loading reviews page by page through NetworkService.
 * onCreateView reads the product and review summary from the arguments, wires the write-review
 * button, starts the first fetch and checks the launching intent for a write-review deep link.
 * fetchReviews replaces the list when the query's start index is 0 and appends a page otherwise; a
 * generation counter drops append results that belong to a query that has since been replaced.
 * Binding the last review row requests the next page, and filter or sort changes arrive as
 * EventBus events (only while the fragment is started) that restart loading from index 0. The
 * hosting activity must implement IProductReviewItemClickListener, and analytics events are pushed
 * for taps and for each review the first time it is fully visible.
 */
package com.garmevel.gbcloset.product.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.utils.CustomFonts;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.PixelConverterUtils;
import com.garmevel.gbcloset.product.ProductReviewProxyService;
import com.garmevel.gbcloset.product.ProductUtils;
import com.garmevel.gbcloset.product.objects.request.ProductReviewQuery;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;
import com.garmevel.gbcloset.product.objects.response.ProductReview;
import com.garmevel.gbcloset.product.objects.response.ProductReviewAuthor;
import com.garmevel.gbcloset.product.objects.response.ProductReviewsSummary;
import com.garmevel.gbcloset.product.objects.response.ProxyProductReviewList;
import com.garmevel.gbcloset.product.sort.product.reviews.ui.BottomDialogFragment;
import com.garmevel.gbcloset.product.sort.product.reviews.ui.IReviewsFilterContract;
import com.garmevel.gbcloset.product.sort.product.reviews.ui.ReviewInsightsViewHolder;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Product Reviews Fragment
 */
public class ProductReviewFragment extends GBFragment implements IReviewsFilterContract.View,
        ReviewInsightsViewHolder.ReviewFilterHandler {

    /**
     * Argument key for the serialized ProductInfo. onCreateView casts it and dereferences it
     * without a null check, so every caller must supply it.
     */
    public static String BUNDLE_PRODUCT_INFO = "PRODUCT_INFO";
    /**
     * Argument key for the ProductReviewsSummary that onCreateView stores in
     * mProductReviewSummary.
     */
    public static String BUNDLE_PRODUCT_REVIEW_SUMMARY = "PRODUCT_REVIEW_SUMMARY";
    /**
     * Read from the "collection_handle" argument. It is only passed on, as analytics labels and in
     * the sort sheet's bundle.
     */
    private String collectionHandle;
    private RecyclerView           mProductReviewsRecyclerView     = null;
    private RecyclerScrollListener mRecyclerScrollListener;
    /**
     * Rows backing the adapter. A first-page load swaps in a new list and then builds a new
     * adapter around it. Later pages are appended into the same instance, so the existing adapter
     * sees them. sendGAForProductReviewView also reads this list.
     */
    private ArrayList<ProductReview>  mProductReviews;
    private ProductInfo     mProductInfo;
    private LinearLayoutManager mLinearLayoutManager;
    private ProgressBar            mProgressBar;

    /**
     * The hosting activity, cast in onCreateView. An activity that does not implement the
     * interface fails there with a ClassCastException.
     */
    private IProductReviewItemClickListener mProductReviewItemClickListener;
    private ProductReviewsSummary mProductReviewSummary;
    /**
     * The "launched_from" argument, defaulting to "". It only chooses which analytics category the
     * write-review tap is reported under.
     */
    private String mLaunchedFrom;
    private ProductReviewProxyService productReviewProxyService;
    /**
     * Set when a fetch starts. Cleared at the end of the callback's attached branch, whatever
     * status code came back. While true, binding the last row does not request another page.
     */
    private boolean isFetchingReviews = false;
    /**
     * Latest response. Its total result count drives paging, and the header row is bound with it.
     */
    private ProxyProductReviewList proxyProductReviewList;
    private static final boolean enableDeleteReviewFunctionality = false;
    /**
     * Current query: product id, filters, sort and page start index. Paging advances the start
     * index on this same object.
     */
    private ProductReviewQuery mProductReviewQueryParameters;
    private View.OnLayoutChangeListener mLayoutChangeListener ;
    /**
     * Bumped on every fresh (start index 0) load. An append callback compares it with the value
     * captured when its request began. Example: page 2 is requested under generation 2, then the
     * user applies a filter, making it 3; when page 2 arrives, 2 != 3, so it is discarded instead
     * of being mixed into the filtered list.
     */
    private int mReviewsLoadGeneration = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollToTop();
    }

    /**
     * Contract callback with an empty body. Filter and sort results reach this fragment through
     * onMessageEvent instead.
     */
    @Override
    public void closeFilter() {

    }

    /**
     * Contract callback with an empty body. The list is repopulated only by fetchReviews.
     */
    @Override
    public void populateFilteredReviewsData(ArrayList<ProductReview> listOfFilteredReviews) {

    }

    /**
     * Builds the view, reads the arguments, wires the write-review button, then starts the first
     * fetch and the deep-link check. getArguments() is assumed to be non-null and to hold
     * BUNDLE_PRODUCT_INFO.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.debug("onCreateView() called");
        View layout = inflater.inflate(R.layout.product_reviews_fragment, container, false);

        // Starts with an empty list so size checks in paging and analytics work before the first
        // response replaces it.
        mProductReviews =new ArrayList<ProductReview>();
//        Initializing the parameters
        Bundle bundle = getArguments();
        mProductInfo = (ProductInfo) bundle.getSerializable(BUNDLE_PRODUCT_INFO);
        collectionHandle = bundle.getString("collection_handle");
        mProductReviewSummary = (ProductReviewsSummary) bundle.getSerializable(BUNDLE_PRODUCT_REVIEW_SUMMARY);
        mLaunchedFrom = bundle.getString("launched_from", "");
        mProductReviewItemClickListener = (IProductReviewItemClickListener) getActivity();
        // Init Recycler view
        // Using findViewById() on the view object as the Fragment could be loaded inside another fragment.
        mProductReviewsRecyclerView = layout.findViewById(R.id.product_reviews_list);
        // A vertical LinearLayoutManager. It is kept in a field because isScrolledToTop and the
        // analytics code query visible positions through it.
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mProductReviewsRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Nested scrolling stays off until the first response arrives; the fetch callback turns it
        // back on.
        mProductReviewsRecyclerView.setNestedScrollingEnabled(false);
        mProgressBar = layout.findViewById(R.id.read_review_progress_bar);

        final Button writeAReviewButton = layout.findViewById(R.id.write_a_review);
        writeAReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first SKU is used only as an analytics label. It stays null when the product
                // has no SKUs, which yields an empty label.
                ProductInfo.SKU sku = null;
                if (mProductInfo.getTotalSKUs() > 0) {
                    sku = mProductInfo.getSkus().get(0);
                }
                // Launches from PFH report brand and style, while other launches report the SKU.
                // Either way the host opens the write-review screen.
                if (ProductUtils.isLaunchedFromPFH(mLaunchedFrom)) {
                    GBGoogleAnalytics.pushCustomEvent("PFH Product Page", "PFH Product Page",
                            "TapWriteReview", "brand = " + mProductInfo.getBrand() + ", style = " + mProductInfo.getProductStyle());
                } else {
                    GBGoogleAnalytics.pushCustomEvent("Product", "Product",
                            "TapWriteReview", sku == null ? "" : sku.getSku());
                }
                mProductReviewItemClickListener.launchWriteAReviewFragment(ProductReviewFragment.this, mProductInfo);
            }
        });
        // The button is made visible only when the stored user status matches the subscriber
        // string, ignoring case. Otherwise the layout's default visibility is kept.
        if (getActivity().getString(R.string.subscriber).equalsIgnoreCase(GBAppConfig.getUserStatus())) {
            writeAReviewButton.setVisibility(View.VISIBLE);
        }

//        requesting the product reviews
        mProductReviewQueryParameters= new ProductReviewQuery(mProductInfo.getProductId());
        fetchReviews(mProductReviewQueryParameters);

//        start of the deeplink handler
        processDeepLinkingAction();
//        end of the deeplink handler

        return layout;
    }

    @Override
    public void onSortClicked() {
        // The collection handle is sent twice, under two label names, together with the product
        // handle.
        GBGoogleAnalytics.pushCustomEvent("Product", "Product",
                "TapSort", "collectionHandle=" + collectionHandle + ", "
                        + "GBCollectionHandle=" + collectionHandle + ", "
                        + "productHandle=" + mProductInfo.getProductHandle());

        // The sort sheet receives the handles and the current query object under
        // "product_query_param_obj".
        BottomDialogFragment addPhotoBottomDialogFragment =
                BottomDialogFragment.getInstance();
        Bundle bundle= new Bundle();
        bundle.putString("collection_handle", collectionHandle);
        bundle.putString("product_handle", mProductInfo.getProductHandle());
        bundle.putSerializable("product_query_param_obj", mProductReviewQueryParameters);
        addPhotoBottomDialogFragment.setArguments(bundle);
        addPhotoBottomDialogFragment.show(getActivity().getSupportFragmentManager(),
                "Custom Bottom Sheet");
    }

    /**
     * Opens the filter screen through the host, passing a clone so edits there do not alter
     * mProductReviewQueryParameters. The new query comes back later through onMessageEvent. If
     * cloning throws, only a stack trace is printed and nothing opens.
     */
    @Override
    public void onFilterClicked() {
        GBGoogleAnalytics.pushCustomEvent("Product", "Product",
                "TapFilter", "collectionHandle=" + collectionHandle + ", "
                        + "GBCollectionHandle=" + collectionHandle + ", "
                        + "productHandle=" + mProductInfo.getProductHandle());
        try {
            mProductReviewItemClickListener.launchFilterReviewsFragment(ProductReviewFragment.this, mProductInfo, (ProductReviewQuery) mProductReviewQueryParameters.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Treats the activity intent's action string as the URL slug. A null action is ignored; any
     * action containing "/write-review" immediately asks the host to open the write-review screen
     * for this product.
     */
    private void processDeepLinkingAction() {
        Intent intent = getActivity().getIntent();
        String urlSlug = intent.getAction();
        if (null != urlSlug) {
            if (urlSlug.contains("/write-review")) {
                mProductReviewItemClickListener.launchWriteAReviewFragment(ProductReviewFragment.this, mProductInfo);
            }
        }
    }


    /**
     * Starts an asynchronous review fetch and shows the progress bar. The start index decides
     * between two modes: replace the list, rebuilding the adapter and possibly retrying without
     * results, or append a page to the existing list. UI work in the callback happens only while
     * the fragment is attached and not being removed, and any exception there is logged and
     * swallowed.
     */
    private void fetchReviews(final ProductReviewQuery productReviewQuery) {
        LOG.debug("fetchReview() called");
        isFetchingReviews = true;
        mProgressBar.setVisibility(View.VISIBLE);
        // Start index 0 means a fresh load; anything above 0 is a next page. Only a fresh load
        // bumps the generation, so in-flight pages of the previous query become stale.
        final boolean appendWithPreviousReviews = productReviewQuery.getPages().getStartIndex() > 0;
        if (!appendWithPreviousReviews) {
            mReviewsLoadGeneration++;
        }
        // Captured per request so the callback can tell whether its page still belongs to the
        // current list.
        final int loadGeneration = mReviewsLoadGeneration;
        NetworkService.getProductReviewService().fetchReviews(productReviewQuery, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes code, Object downloadedItem) {
                // Skips every UI update if the fragment is detached, not added or being removed,
                // so the views are not touched after the screen is gone.
                if (!isDetached() && isAdded() && !isRemoving()) {
                    try {
                        // Re-enabled here because onCreateView turned nested scrolling off until
                        // data arrived.
                        mProductReviewsRecyclerView.setNestedScrollingEnabled(true);
                        mProgressBar.setVisibility(View.GONE);
                        if (code == GBDownloaderStatusCodes.SUCCESS) {
                            if (appendWithPreviousReviews) {
                                // Stale page: a fresh load started after this request, so
                                // appending it would mix results from two different queries.
                                if (loadGeneration != mReviewsLoadGeneration) {
                                    return;
                                }
                                proxyProductReviewList = (ProxyProductReviewList) downloadedItem;
                                if (proxyProductReviewList.getReviewList() != null) {
                                    appendProductReviews(proxyProductReviewList.getReviewList());
                                    // The adapter was built around mProductReviews, so after
                                    // appending into that same list a full refresh is enough.
                                    mProductReviewsRecyclerView.getAdapter().notifyDataSetChanged();
                                }
                                // Posted 100 ms later so the visible range is read after the
                                // RecyclerView has laid out the new rows.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendGAForProductReviewView(true);
                                    }
                                }, 100);
                            } else {
                                // Fresh load: the response's list becomes the backing list, and
                                // updateView then builds a new adapter around it.
                                proxyProductReviewList = (ProxyProductReviewList) downloadedItem;
                                mProductReviews = proxyProductReviewList.getReviewList();
                                // A null list from the response becomes an empty one so later size
                                // and get calls work.
                                if (mProductReviews == null) {
                                    mProductReviews = new ArrayList<ProductReview>();
                                }

                                // No results for the chosen filters: retry keeping the sort order and the set filters
                                if ((mProductReviews == null || mProductReviews.size() <= 0) && getProductFilterStatus()) {
                                    ProductReviewQuery productReviewQuery = new ProductReviewQuery(mProductInfo.getProductId());
                                    productReviewQuery.setErrorUiVisible(true);
                                    if (!TextUtils.isEmpty(mProductReviewQueryParameters.getOrderBy()) && !TextUtils.isEmpty(mProductReviewQueryParameters.getOrder())) {
                                        String one = mProductReviewQueryParameters.getOrderBy();
                                        String two = mProductReviewQueryParameters.getOrder();
                                        productReviewQuery.setOrderBy(one);
                                        productReviewQuery.setOrder(two);
                                    }
                                    // The return value is ignored; this call is only for copying
                                    // filters into the new query.
                                    getFilterValuesInErrorCase(productReviewQuery);
                                    mProductReviewQueryParameters = productReviewQuery;
                                    fetchReviews(mProductReviewQueryParameters);
                                }

                                // Runs even when a retry was just issued, so the empty result is
                                // shown until the retry's response rebuilds the adapter.
                                updateView();
                                scrollToTop();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendGAForProductReviewView(true);
                                    }
                                }, 100);
                            }
                        }
                        isFetchingReviews = false;
                    } catch (Exception ex) {
                        LOG.debug("fetchReviews()---> Exception occured because activity was already destroyed");
                    }
                }
            }

        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop. The subscriber is non-sticky, so filter or
        // sort events posted while stopped are never delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * True when at least one of the rating or body-type filter lists is non-null and non-empty.
     * Every branch below reduces to that; both lists null or empty gives false.
     */
    private boolean getProductFilterStatus() {
        if (mProductReviewQueryParameters.getIncludeBodyTypeFilter() != null && mProductReviewQueryParameters.getIncludeRatingFilter() != null) {
            if ((mProductReviewQueryParameters.getIncludeRatingFilter().size() > 0) && (mProductReviewQueryParameters.getIncludeBodyTypeFilter().size() > 0)) {
                return true;
            } else if ((mProductReviewQueryParameters.getIncludeRatingFilter().size() > 0) || (mProductReviewQueryParameters.getIncludeBodyTypeFilter().size() > 0)) {
                if (mProductReviewQueryParameters.getIncludeRatingFilter().size() > 0) {
                    return true;
                } else if (mProductReviewQueryParameters.getIncludeBodyTypeFilter().size() > 0) {
                    return true;
                }
            }
        } else {
            if (mProductReviewQueryParameters.getIncludeRatingFilter() != null) {
                if (mProductReviewQueryParameters.getIncludeRatingFilter().size() > 0) {
                    return true;
                }
            } else {
                if (mProductReviewQueryParameters.getIncludeBodyTypeFilter() != null) {
                    if (mProductReviewQueryParameters.getIncludeBodyTypeFilter().size() > 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Copies onto the given query each filter list that is non-null and non-empty, passing the
     * current query's lists to the setters. Returns true if at least one was copied. Example: an
     * empty rating list with a body-type list of one entry copies only the body-type filter and
     * returns true.
     */
    private boolean getFilterValuesInErrorCase(ProductReviewQuery productReviewQuery) {

        if (mProductReviewQueryParameters.getIncludeBodyTypeFilter() != null && mProductReviewQueryParameters.getIncludeRatingFilter() != null) {
            if ((mProductReviewQueryParameters.getIncludeRatingFilter().size() > 0) && (mProductReviewQueryParameters.getIncludeBodyTypeFilter().size() > 0)) {
                productReviewQuery.setIncludeBodyTypeFilter(mProductReviewQueryParameters.getIncludeBodyTypeFilter());
                productReviewQuery.setIncludeRatingFilter(mProductReviewQueryParameters.getIncludeRatingFilter());
                return true;
            } else if ((mProductReviewQueryParameters.getIncludeRatingFilter().size() > 0) || (mProductReviewQueryParameters.getIncludeBodyTypeFilter().size() > 0)) {
                if (mProductReviewQueryParameters.getIncludeRatingFilter().size() > 0) {
                    productReviewQuery.setIncludeRatingFilter(mProductReviewQueryParameters.getIncludeRatingFilter());
                    return true;
                } else if (mProductReviewQueryParameters.getIncludeBodyTypeFilter().size() > 0) {
                    productReviewQuery.setIncludeBodyTypeFilter(mProductReviewQueryParameters.getIncludeBodyTypeFilter());
                    return true;
                }
            }
        } else {
            if (mProductReviewQueryParameters.getIncludeRatingFilter() != null) {
                if (mProductReviewQueryParameters.getIncludeRatingFilter().size() > 0) {
                    productReviewQuery.setIncludeRatingFilter(mProductReviewQueryParameters.getIncludeRatingFilter());
                    return true;
                }
            } else {
                if (mProductReviewQueryParameters.getIncludeBodyTypeFilter() != null) {
                    if (mProductReviewQueryParameters.getIncludeBodyTypeFilter().size() > 0) {
                        productReviewQuery.setIncludeBodyTypeFilter(mProductReviewQueryParameters.getIncludeBodyTypeFilter());
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Accepts only events whose query targets this product. The event's query becomes the current
     * one with start index 0, so fetchReviews treats it as a fresh load, bumps the generation and
     * rebuilds the adapter.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvents.ReviewFilterSortEvent event) {
        ProductReviewQuery productReviewQuery = event.getProductReviewQuery();
        if (productReviewQuery != null && productReviewQuery.getmProductId() == mProductInfo.getProductId()) {
            productReviewQuery.getPages().setStartIndex(0);
            mProductReviewQueryParameters = productReviewQuery;
            LOG.debug("onMessageEvent() called");
            fetchReviews(mProductReviewQueryParameters);
        }
    }


    /**
     * Views of one review card plus its read more / read less state. Holders are recycled, so
     * every bind must reset that state.
     */
    private class ReviewViewHolder extends RecyclerView.ViewHolder {

        private TextView     reviewTitle;
        private TextView reviewBody;
        private TextView     garmentSizeWorn;
        private TextView     garmentFitStatus;
        private RatingBar    reviewRatingBar;
        private TextView     reviewAuthorDetails;
        private TextView reportReviewCTA;
        /**
         * The CTA's label from the layout, saved so a recycled holder can restore it after showing
         * the reported label.
         */
        private CharSequence reportReviewDefaultText;
        private ImageView    userImage;
        private FrameLayout  fl_user_image;
        private RelativeLayout reviewImageAuthorAttLayout;
        private TextView     authorAttrSizeValue;
        private TextView     authorAttrHeightValue;
        private TextView     authorAttrBodyTypeValue;
        private TextView     authorAttrBustSizeValue;
        private TextView     authorAttrWaistSizeValue;
        private TextView     authorAttrHipSizeValue;
        private TableLayout  authorAttributesTable;

        /**
         * Stays null for bodies of 300 characters or fewer; a non-null value is what makes links
         * in the body act as the read more / read less toggle.
         */
        private String mTrimmedText;
        private String fullReviewText;
        /**
         * True while the trimmed text with its read more link is shown.
         */
        private boolean  mReadMore;


        /**
         * Prepares both the trimmed and the full HTML, then shows the trimmed version with a read
         * more link. The 300 limit is checked on the raw text, before newlines become "<br>" and
         * backslashes are removed. Example: a 450-character review keeps characters 0 to 300 (301
         * characters) plus "... read more"; a 300-character review is shown whole with no link.
         */
        void setReviewBodyText(String text) {
            if (text == null) {
                text = "";
            }
            // Reset on every bind because the holder may still carry the state of a previously
            // shown review.
            mReadMore = true;
            mTrimmedText = null;
            //exclude case ("<br>") that will also be converted and will be added in length.
            if (text.length() > 300) {
                mTrimmedText = text.substring(0, 301).replace("\n", "<br>").replace("\\", "");
            }
            fullReviewText = text.replace("\n", "<br>").replace("\\", "");
            //long reviews start trimmed with a "read more" link
            setTextViewHTML(mTrimmedText != null ? mReadMore ? (mTrimmedText + "... <a href=\"#readmore\">read more</a>") : (fullReviewText + "<a href=\"#readless\">read less</a>") : text.replace("\n", "<br>").replace("\\", ""));
        }


        /**
         * Looks up all card views once per holder and applies the body typeface using the
         * fragment's context.
         */
        ReviewViewHolder(View v) {
            super(v);
            reviewTitle = v.findViewById(R.id.review_title);
            reviewBody = v.findViewById(R.id.tv_review);
            reviewBody.setTypeface(CustomFonts.proximaNovaSemiBold(getContext()));
            garmentSizeWorn = v.findViewById(R.id.tv_size_worn);
            garmentFitStatus = v.findViewById(R.id.tv_fit);
            reviewRatingBar = v.findViewById(R.id.review_rating_bar);
            reviewAuthorDetails = v.findViewById(R.id.tv_author_date);
            reportReviewCTA = v.findViewById(R.id.tv_report_as_inappropriate);
            reportReviewDefaultText = reportReviewCTA.getText();
            userImage = v.findViewById(R.id.user_image);
            fl_user_image = v.findViewById(R.id.fl_user_image);
            reviewImageAuthorAttLayout = v.findViewById(R.id.review_image_auth_att_layout);
            authorAttrSizeValue = v.findViewById(R.id.author_attr_my_size_value);
            authorAttrHeightValue = v.findViewById(R.id.author_attr_height_value);
            authorAttrBodyTypeValue = v.findViewById(R.id.author_attr_body_type_value);
            authorAttrBustSizeValue = v.findViewById(R.id.author_attr_bust_size_value);
            authorAttrWaistSizeValue = v.findViewById(R.id.author_attr_waist_size_value);
            authorAttrHipSizeValue = v.findViewById(R.id.author_attr_hip_size_value);
            authorAttributesTable = v.findViewById(R.id.author_attributes_table);
        }

        /**
         * Puts a ClickableSpan over the same range and flags as the URLSpan, then removes the
         * URLSpan, so a tap toggles the body instead of opening the href. Each toggle re-renders
         * through setTextViewHTML, which converts the new link again, so the toggle keeps working
         * in both directions.
         */
        private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
            int start = strBuilder.getSpanStart(span);
            int end = strBuilder.getSpanEnd(span);
            int flags = strBuilder.getSpanFlags(span);

            ClickableSpan clickable = new ClickableSpan() {
                public void onClick(View view) {
                    // Full text with read less while trimmed, trimmed text with read more while
                    // expanded. The flag is flipped after re-rendering; setTextViewHTML does not
                    // read it.
                    if (mReadMore) {
                        setTextViewHTML(fullReviewText.replace("\n", "<br>").replace("\\","") + "<a href=\"#readless\"> read less </a>");
                        mReadMore = false;
                    } else {
                        setTextViewHTML(mTrimmedText + "... <a href=\"#readmore\"> read more </a>");
                        mReadMore = true;
                    }
                }
            };

            strBuilder.setSpan(clickable, start, end, flags);
            strBuilder.removeSpan(span);
        }

        /**
         * Renders HTML into the body. Only when the review was trimmed is every link in the
         * rendered text turned into the toggle, including links inside the review's own text, and
         * LinkMovementMethod installed so the spans receive taps.
         */
        private void setTextViewHTML(String html) {
            CharSequence sequence = Html.fromHtml(html);
            SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
            int length = sequence.length();

            URLSpan[] urls = strBuilder.getSpans(0, length, URLSpan.class);
            if (mTrimmedText != null) {
                for (URLSpan span : urls) {
                    makeLinkClickable(strBuilder, span);
                }
                reviewBody.setMovementMethod(LinkMovementMethod.getInstance());
            }
            reviewBody.setText(strBuilder);
        }
    }

    /**
     * Adapter position 0 is always the filter/sort header; adapter position p shows review p - 1.
     */
    private class ProductReviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<ProductReview> mProductReviewsList;
        /**
         * Taken from the decoded cookie value: the first "&"-separated pair, and the part after
         * its first "=". Example: "k=abc&x=y" gives "abc". Any failure, such as a missing "=",
         * leaves it null, which hides the report CTA on every row.
         */
        private String mUserKey;
        private final int ITEM_VIEW_TYPE_REVIEW = 0;
        private final int ITEM_VIEW_TYPE_REVIEW_INSIGHTS = 1;

        ProductReviewsAdapter(ArrayList<ProductReview> reviewsList) {
            this.mProductReviewsList = reviewsList;
            try {
                String cookieValue = URLDecoder.decode(GBAppConfig.getPluckCookieValue(), "UTF-8");
                String[] pairs = cookieValue.split("&");
                String userKey = pairs[0];
                mUserKey = userKey.split("=")[1];
            } catch (Exception e) {

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LOG.debug("onCreateViewHolder() called");
            if (viewType == ITEM_VIEW_TYPE_REVIEW_INSIGHTS) {
                final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_filter_and_sort_ui, parent, false);
                return new ReviewInsightsViewHolder(v, parent.getWidth(), ProductReviewFragment.this);
            } else {
                final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_review_item, parent, false);
                return new ReviewViewHolder(v);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == ITEM_VIEW_TYPE_REVIEW_INSIGHTS) {
                ((ReviewInsightsViewHolder) holder).onBindView(mProductReviewQueryParameters, proxyProductReviewList);
            } else {
                final ReviewViewHolder reviewHolder = (ReviewViewHolder) holder;
                // Position 0 is always the header, so this always shifts by one: adapter row 1
                // shows review 0.
                if (getItemViewType(0) == ITEM_VIEW_TYPE_REVIEW_INSIGHTS) {
                    position--;
                }
                final ProductReview review = mProductReviewsList.get(position);
                reviewHolder.reviewTitle.setText(review.getTitle());
                reviewHolder.reviewRatingBar.setRating(review.getRating());
                // With a small image URL the image and its frame are shown; without one the
                // drawable is cleared and both are hidden, so a recycled holder does not keep
                // another author's picture.
                if (review.getAuthorDetails().getReviewImageUrl(ProductReviewAuthor.ImageType.SMALL) != null) {
                    GBImageLoader.get(getContext()).setImage(reviewHolder.userImage, review.getAuthorDetails().getReviewImageUrl(ProductReviewAuthor.ImageType.SMALL), getContext());
                    reviewHolder.userImage.setVisibility(View.VISIBLE);
                    reviewHolder.fl_user_image.setVisibility(View.VISIBLE);
                    TableLayout.LayoutParams relativeParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    relativeParams.setMarginStart((int) PixelConverterUtils.convertDpToPixel((float) 4.0, getContext()));
                } else {
                    reviewHolder.userImage.setImageDrawable(null);
                    reviewHolder.userImage.setVisibility(View.GONE);
                    reviewHolder.fl_user_image.setVisibility(View.GONE);
                }

                // Fills the six author attributes, with "-" for blanks.
                setAuthorAttributes(mProductReviews.get(position), reviewHolder);
                // Body rendering failures are swallowed so one bad review does not break the bind.
                try {
                    reviewHolder.setReviewBodyText(review.getComment());
                } catch (Exception e) {
                }

                try {
                    // With a non-empty author name the line reads "BY NAME — date" with the name
                    // upper-cased; otherwise only the post date is shown.
                    if ((review.getAuthorDetails().getAuthorName() != null) && (review.getAuthorDetails().getAuthorName().length() != 0)) {
                        reviewHolder.reviewAuthorDetails.setVisibility(View.VISIBLE);
                        String authorName = review.getAuthorDetails().getAuthorName().toUpperCase();
                        reviewHolder.reviewAuthorDetails.setText(String.format("BY %s — %s", authorName, review.getDateOfPost()));
                    } else {
                        reviewHolder.reviewAuthorDetails.setText(review.getDateOfPost());
                    }
                } catch (Exception e) {
                }

                try {
                    if ((review.getAuthorDetails().getSizeWorn() != null) && (review.getAuthorDetails().getSizeWorn().length() != 0)) {
                        reviewHolder.garmentSizeWorn.setVisibility(View.VISIBLE);
                        // The label comes from resources, followed by the size wrapped in a
                        // colored font tag. The line is hidden when no size was given.
                        reviewHolder.garmentSizeWorn.setText(Html.fromHtml(getString(R.string.review_size_worn) + " <font color=" + "\"#333333\">" + review.getAuthorDetails().getSizeWorn() + "</font>"));
                    } else {
                        reviewHolder.garmentSizeWorn.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }

                try {
                    // An empty string clears any fit text left by a previously bound review.
                    String fitStatus = "";
                    if ((review.getAuthorDetails().getFit() != null) && (review.getAuthorDetails().getFit().length() != 0)) {
                        fitStatus = getString(R.string.review_fit) + " <font color=" + "\"#333333\">" + review.getAuthorDetails().getFit() + "</font>";
                        reviewHolder.garmentFitStatus.setText(Html.fromHtml(fitStatus));
                    } else {
                        reviewHolder.garmentFitStatus.setText(fitStatus);
                    }
                } catch (Exception e) {
                }


                // When only fit is present, fit is centered alone. In every other case fit is
                // aligned to the end and size worn is centered horizontally, both at the top.
                if (((review.getAuthorDetails().getSizeWorn() == null) || (review.getAuthorDetails().getSizeWorn().length() == 0)) && ((review.getAuthorDetails().getFit() != null) && (review.getAuthorDetails().getFit().length() != 0))) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    reviewHolder.garmentFitStatus.setLayoutParams(layoutParams);
                    reviewHolder.garmentFitStatus.setGravity(Gravity.CENTER);
                } else {
                    //fit status goes to the end, size worn stays centred
                    RelativeLayout.LayoutParams layoutParamsForFit = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParamsForFit.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                    layoutParamsForFit.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    reviewHolder.garmentFitStatus.setLayoutParams(layoutParamsForFit);
                    reviewHolder.garmentFitStatus.setGravity(Gravity.CENTER);

                    RelativeLayout.LayoutParams layoutParamsForSizeWorn = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParamsForSizeWorn.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    layoutParamsForSizeWorn.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    reviewHolder.garmentSizeWorn.setLayoutParams(layoutParamsForSizeWorn);
                    reviewHolder.garmentSizeWorn.setGravity(Gravity.CENTER);
                }

                LOG.debug("Review image url is : " + review.getAuthorDetails().getReviewImageUrl(ProductReviewAuthor.ImageType.SMALL));

                // The image click is wired only for a non-empty URL. It reports the review at the
                // already shifted index, read from mProductReviews when tapped.
                if (review.getAuthorDetails().getReviewImageUrl(ProductReviewAuthor.ImageType.SMALL) != null && review.getAuthorDetails().getReviewImageUrl(ProductReviewAuthor.ImageType.SMALL).length() > 0) {
                    final int reviewPosition = position;
                    reviewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (mProductReviewItemClickListener != null) {
                                mProductReviewItemClickListener.onProductReviewClicked(mProductReviews.get(reviewPosition), reviewPosition);
                            }
                        }
                    });
                }

                // Already reported reviews show the reported label. Otherwise the saved default
                // label is restored and the CTA enabled, undoing state left from a recycled row.
                if (review.isCurrentUserReportedAbuse()) {
                    reviewHolder.reportReviewCTA.setText(getActivity().getString(R.string.reported_review));
                } else {
                    reviewHolder.reportReviewCTA.setText(reviewHolder.reportReviewDefaultText);
                    reviewHolder.reportReviewCTA.setEnabled(true);
                }

                reviewHolder.reportReviewCTA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A review counts as reported if its flag is set or the CTA already shows
                        // the reported label; tapping then just disables the CTA. Otherwise a
                        // confirmation dialog opens and the tap is reported with the first SKU, or
                        // "".
                        if (review.isCurrentUserReportedAbuse() || reviewHolder.reportReviewCTA.getText().toString().equals(getActivity().getString(R.string.reported_review))) {
                            reviewHolder.reportReviewCTA.setEnabled(false);
                            reviewHolder.reportReviewCTA.setClickable(false);
                        } else {
                            addReportInappropriateDialogListener(review, reviewHolder);
                            GBGoogleAnalytics.pushCustomEvent("Product", "Product",
                                    "TapReportInappropriate", mProductInfo.getTotalSKUs() > 0 ? mProductInfo.getSkus().get(0).getSku() : "");
                        }
                    }
                });
                // The CTA is visible only for a subscriber whose user key was parsed, and only on
                // reviews whose user key differs from that key.
                if (mUserKey != null && (!mUserKey.equals(review.getUserKey()))
                        && getString(R.string.subscriber).equalsIgnoreCase(GBAppConfig.getUserStatus())) {
                    reviewHolder.reportReviewCTA.setVisibility(View.VISIBLE);
                } else {
                    reviewHolder.reportReviewCTA.setVisibility(View.GONE);
                }
                //fetch the next page of reviews once the last one is bound
                if (!isFetchingReviews && (position >= mProductReviews.size() - 1) && proxyProductReviewList != null) {
                    if (mProductReviews.size() < proxyProductReviewList.getTotalResults() && ((mProductReviewQueryParameters.getPages().getStartIndex() + 1) * 5 < proxyProductReviewList.getTotalResults())) {
                        // Moves the start index up by one, with 5 as the second argument. A start
                        // index above 0 makes fetchReviews append.
                        mProductReviewQueryParameters.setPageLimits(mProductReviewQueryParameters.getPages().getStartIndex() + 1, 5);
                        LOG.debug("fetching reviews : start Index : " + mProductReviewQueryParameters.getPages().getStartIndex());
                        fetchReviews(mProductReviewQueryParameters);
                    }
                }

            }
        }

        /**
         * Each of the six attributes shows its value, or "-" when it is null or empty, so a
         * recycled row never keeps another author's values.
         */
        private void setAuthorAttributes(ProductReview currentReview, ReviewViewHolder holder) {

            holder.authorAttrSizeValue.setText(currentReview.getAuthorDetails().getBodySize() != null && !currentReview.getAuthorDetails().getBodySize().isEmpty()
                    ? currentReview.getAuthorDetails().getBodySize()
                    : "-"
            );

            holder.authorAttrHeightValue.setText(currentReview.getAuthorDetails().getHeight() != null && !currentReview.getAuthorDetails().getHeight().isEmpty()
                    ? currentReview.getAuthorDetails().getHeight()
                    : "-"
            );

            holder.authorAttrBodyTypeValue.setText(currentReview.getAuthorDetails().getBodyType() != null && !currentReview.getAuthorDetails().getBodyType().isEmpty()
                    ? currentReview.getAuthorDetails().getBodyType()
                    : "-"
            );

            holder.authorAttrBustSizeValue.setText(currentReview.getAuthorDetails().getBust() != null && !currentReview.getAuthorDetails().getBust().isEmpty()
                    ? currentReview.getAuthorDetails().getBust()
                    : "-"
            );

            holder.authorAttrWaistSizeValue.setText(currentReview.getAuthorDetails().getWaist() != null && !currentReview.getAuthorDetails().getWaist().isEmpty()
                    ? currentReview.getAuthorDetails().getWaist()
                    : "-"
            );

            holder.authorAttrHipSizeValue.setText(currentReview.getAuthorDetails().getHips() != null && !currentReview.getAuthorDetails().getHips().isEmpty()
                    ? currentReview.getAuthorDetails().getHips()
                    : "-"
            );

        }


        /**
         * Asks for confirmation. On Yes it shows a progress dialog and sends the report; the
         * callback dismisses the dialog whatever the result, and sets the CTA to "Reported" only
         * on SUCCESS. Exceptions in the callback are swallowed.
         */
        private void addReportInappropriateDialogListener(final ProductReview review, final ReviewViewHolder reviewHolder) {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            final ProgressDialog loadingProgressDialog = new ProgressDialog(getActivity());
                            loadingProgressDialog.setMessage(getActivity().getString(R.string.reporting_inappropriate_dialog_message));
                            loadingProgressDialog.show();
                            NetworkService.getProductReviewService().reportInappropriate(review, new IDownloadCompletedListener() {
                                @Override
                                public void onDownloaded(GBDownloaderStatusCodes code, Object downloadedItem) {
                                    try {
                                        if (!isAdded() || isDetached() || isRemoving()) {
                                            isRemoving();
                                        }
                                        if (loadingProgressDialog != null) {
                                            loadingProgressDialog.dismiss();
                                        }
                                        if (code == GBDownloaderStatusCodes.SUCCESS) {
                                            reviewHolder.reportReviewCTA.setText("Reported");
                                        }
                                    } catch (Exception ex) {
                                    }
                                }

                            });
                            break;
                        // No does nothing; the dialog just closes.
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };

            //Display the dialog box to confirm
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Are you sure you wish to report the review?")
                    .setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }


        /**
         * One extra row for the header, so the header is shown even when there are no reviews.
         */
        @Override
        public int getItemCount() {
            if (mProductReviews != null) {
                return mProductReviews.size() + 1;
            } else {
                return 0 + 1;
            }
        }


        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the header; every other position is a review.
            if (position == 0) {
                return ITEM_VIEW_TYPE_REVIEW_INSIGHTS;
            } else {
                return ITEM_VIEW_TYPE_REVIEW;
            }
        }
    }

    /**
     * Interface for Listeners of Product Click event
     */
    public interface IProductReviewItemClickListener {
        /**
         * Called when a review's image is tapped, with the review and its index in the review list
         * (not the adapter position).
         */
        void onProductReviewClicked(ProductReview selectedProduct, int reviewPosition);

        /**
         * Receives a clone of the current query; the edited query returns through a
         * ReviewFilterSortEvent.
         */
        void launchFilterReviewsFragment(ProductReviewFragment productReviewFragment, ProductInfo mProductInfo, ProductReviewQuery productReviewQuery);

        /**
         * Called from the write-review button and from the write-review deep link.
         */
        void launchWriteAReviewFragment(ProductReviewFragment productReviewFragment, ProductInfo mProductInfo);

    }

    public void scrollToTop() {
    }

    /**
     * Lets the host toggle nested scrolling; the first fetch response turns it on. Requires
     * onCreateView to have run.
     */
    public void setEnableReviewsScrolling(boolean enabled) {
        mProductReviewsRecyclerView.setNestedScrollingEnabled(enabled);
    }

    /**
     * True only when adapter position 0 (the header) is the first visible row and its top is at 0
     * px. With nothing visible, the lookup gets no view and throws, and the catch returns false.
     */
    public boolean isScrolledToTop() {
        try {
            View v = mLinearLayoutManager.findViewByPosition(mLinearLayoutManager.findFirstVisibleItemPosition());
            return v.getTop() == 0  && mLinearLayoutManager.findFirstVisibleItemPosition() == 0;
        } catch (Exception e) {

        }
        return false;
    }


    /**
     * Attached in updateView. It reports reviews as they scroll fully into view.
     */
    class RecyclerScrollListener extends RecyclerView.OnScrollListener {

        public RecyclerScrollListener() {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Movements of 1 px or less are ignored. Larger ones check only the last fully visible
            // row.
            if (dy > 1 || dy < -1) {
                sendGAForProductReviewView(false);
            }
        }
    }

    /**
     * Pushes one "ViewProductReview" event per review, the first time it is fully visible. With
     * true, every fully visible row is checked; with false, only the last. Adapter position p maps
     * to review p - 1, so the header is skipped. Example: rows 0 to 3 fully visible with true
     * checks reviews 0, 1 and 2.
     */
    public void sendGAForProductReviewView(boolean sendGAForAllTheElments) {
        if (mProductInfo == null) {
            return;
        }
        int firstVisible =
                mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisible = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
        if (sendGAForAllTheElments) {
            // When nothing is fully visible both positions are -1; the single pass computes index
            // -2, and the range check skips it.
            while (firstVisible <= lastVisible) {
                final int reviewIndex = firstVisible - 1;
                if (reviewIndex >= 0 && reviewIndex < mProductReviews.size()) {
                    if (!mProductReviews.get(reviewIndex).isViewed()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GBGoogleAnalytics.pushCustomEventNonInteractive
                                        ("Product", "Product", "ViewProductReview", "product handle : " + mProductInfo.getProductHandle(),
                                                null, null);
                            }
                        }, 100);
                        // Marked viewed now, before the delayed push runs, so another call within
                        // the 100 ms does not queue a duplicate event.
                        mProductReviews.get(reviewIndex).setViewed();
                    }
                }
                firstVisible++;
            }
        } else {
            // NO_POSITION (-1) and the header (0) are excluded, and the upper bound keeps
            // lastVisible - 1 a valid review index.
            if (lastVisible != RecyclerView.NO_POSITION && lastVisible > 0 && lastVisible - 1 < mProductReviews.size()) {
                if (!mProductReviews.get(lastVisible - 1).isViewed()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GBGoogleAnalytics.pushCustomEventNonInteractive
                                    ("Product", "Product", "ViewProductReview", "product handle : " + mProductInfo.getProductHandle(),
                                            null, null);
                        }
                    }, 100);
                    mProductReviews.get(lastVisible - 1).setViewed();
                }
            }
        }
    }

    /**
     * Adds one by one into the existing list, the same instance the adapter holds, so
     * notifyDataSetChanged shows the new rows. A null page is ignored.
     */
    private void appendProductReviews(ArrayList<ProductReview> productReviews) {
        if (productReviews != null) {
            for (int i = 0; i < productReviews.size(); i++) {
                mProductReviews.add(productReviews.get(i));
            }
        }
    }

    /**
     * Builds a new adapter around the current list and attaches it, replacing the previous
     * adapter, and adds a scroll listener for view analytics.
     */
    private void updateView() {
        LOG.debug("updateView() called, total products in views :" + mProductReviews.size());
        ProductReviewsAdapter adapter = new ProductReviewsAdapter(mProductReviews);
        mRecyclerScrollListener = new RecyclerScrollListener();
        mProductReviewsRecyclerView.addOnScrollListener(mRecyclerScrollListener);
        mProductReviewsRecyclerView.setAdapter(adapter);
        mProductReviewsRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * update the list of reviews
     */
    public void updateReviewsList() {
//        Initializing the parameters
        if (mProductReviewQueryParameters == null) {
            // Reuses the current query, including its current start index, so a query already
            // paged past index 0 appends rather than replaces. A new query for this product is
            // created only when none exists yet.
            mProductReviewQueryParameters = new ProductReviewQuery(mProductInfo.getProductId());
        }
        fetchReviews(mProductReviewQueryParameters);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
