/*
 * Shows the user's on-hold closet items in a vertical list loaded from the closet endpoint with
 * the scope onHold, and lets the user open an item, move it to the rack or delete it with an undo
 * option. onCreate wires the views, starts a load-time trace and calls populateOnHoldSection,
 * whose network callback filters and sorts the items and builds the adapter. The adapter reports
 * taps through OnHoldEventsListener, which keeps the count label and the empty-state layout in
 * step with the list size. A three-argument delete keeps the item in activity fields and shows an
 * undo snackbar; the server delete is sent only when that snackbar is timed out by the delayed
 * handler or replaced by a newer one. A failed delete puts the item back locally and then shows
 * the error snackbar built once in onCreate.
 */
package com.garmevel.gbcloset.closet.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.adapters.OnHoldAdapter;
import com.garmevel.gbcloset.closet.objects.ClosetConstants;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState;
import com.garmevel.gbcloset.closet.utils.ClosetUtils;
import com.garmevel.gbcloset.closet.utils.SortByDateBrandAndSKU;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.ui.GBSnackBar;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import com.garmevel.gbcloset.events.objects.GAMetricTypes;
import com.garmevel.gbcloset.gbservices.GBPerformanceService;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.one.click.reactivation.ui.ReactivationView;
import com.garmevel.gbcloset.product.objects.response.ClosetOperationResponse;
import com.garmevel.gbcloset.product.ui.ProductActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class OnHoldActivity extends GBActivity {

    private RecyclerView mRecyclerView;
    /**
     * Rebuilt from scratch on each response by populateOnHoldProductsList, so it never keeps
     * entries from an earlier load; it is null until the first successful response.
     */
    private List<ClosetProductState> mOnHoldProducts;
    private RelativeLayout mNoItemsOnHoldLayout;
    /**
     * Starts from the "on_hold_count" intent extra (0 if absent), goes down by one when an undo
     * snackbar is shown and up by one on undo.
     */
    private int mOnHoldCount;
    private Snackbar snackbar, errorSnackbar;
    /**
     * Set by initializeUndoSnackBar and cleared to null once a delete request completes, whatever
     * its outcome.
     */
    private ClosetProductState deletedProduct;
    /**
     * Only deletedSize is read back, by doUndoOperation, to decide whether the restored row is the
     * last one and must be scrolled into view.
     */
    private int deletedItemPosition, deletedItemActualPosition, deletedSize;
    private OnHoldAdapter mOnHoldAdapter;
    private ConstraintLayout constraintLayout;
    private TextView onHoldCount;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onhold_layout);

        GBPerformanceService performanceService = GBServices.Companion.getGbPerformanceService();
        // The trace started here is stopped in both the success and failure branches of the load
        // callback, so it ends whatever the network outcome.
        performanceService.startPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));

        mRecyclerView = findViewById(R.id.on_hold_fragment_recycler_view);
        mNoItemsOnHoldLayout = findViewById(R.id.no_more_products_found);
        mProgressBar = findViewById(R.id.load_more_progress_bar);
        // The progress bar stays visible until a response with an accepted status arrives; failed
        // or rejected responses leave it shown.
        mProgressBar.setVisibility(View.VISIBLE);
        onHoldCount = findViewById(R.id.onhold_count_textView);
        // Hidden until the item count is known, so no stale or empty count is shown while loading.
        onHoldCount.setVisibility(View.GONE);

        GBGoogleAnalytics.pushOpenScreenEvent("Closet On Hold");
        constraintLayout = findViewById(R.id.layout);
        ImageView closetBackButton = findViewById(R.id.closet_removed_back);
        // Built once here and reused by showErrorSnackBar for every failed delete, rather than
        // creating a new snackbar each time.
        errorSnackbar = GBSnackBar.showSnackbar(OnHoldActivity.this, getWindow().getDecorView(),
            60, ClosetConstants.CLOSET_ANIMATION_DURATION_ERROR_SNACKBAR, R.layout.snackbar_error_delete);
        closetBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mOnHoldCount = getIntent().getIntExtra("on_hold_count", 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        populateOnHoldSection();
        // Only shown when the base activity supplies a reactivation view; otherwise this step is
        // skipped.
        ReactivationView reactivationView = getReactivationView();
        if (reactivationView != null) {
            reactivationView.toShowReactivationUi(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void populateOnHoldSection(){
        String guid = null;
        try {
            guid = Preference.getInstance(getApplicationContext()).getUserUUID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (guid == null) {
            // A missing user id is reported but does not stop the request; the id is replaced by
            // an empty string when the URL is built below.
            FirebaseCrashlytics.getInstance().recordException(new Throwable("Uuid is null Custom Crash"));
        }

        GBNetworkRequest request = new GBNetworkRequest(GBEndpointConfig.getClosetUrl().replace("{UUID}", guid == null ? "" : guid));
        request.addParameter("scope", "onHold");
        request.setType(GBHttpClient.GBRequestType.GET);
        // Caching is off so each opening of the screen reflects the server's current on-hold list.
        request.setCacheEnabled(false);
        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes statusCode, Object responseObject) {
                if (statusCode == GBDownloaderStatusCodes.SUCCESS) {
                    GBPerformanceService gbPerformanceService = GBServices.Companion.getGbPerformanceService();
                    gbPerformanceService.stopPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));
                    ClosetResponseData closetResponse = (ClosetResponseData) responseObject;

                    // Status codes 0 and 7 are both treated as a usable response; any other
                    // status, or a null response or status, leaves the list unpopulated.
                    if (closetResponse != null && closetResponse.getStatus() != null
                        && (closetResponse.getStatus().getStatusCode() == 0 || closetResponse.getStatus().getStatusCode() == 7)) {

                        LOG.debug(closetResponse.toString());
                        mProgressBar.setVisibility(View.GONE);
                        setOnHoldProducts(closetResponse, false);
                    } else if (closetResponse != null && closetResponse.getStatus() != null) {

                        TextUtils.isEmpty(closetResponse.getStatus().getMessage());
                    }
                } else {
                    GBPerformanceService gbPerformanceService = GBServices.Companion.getGbPerformanceService();
                    gbPerformanceService.stopPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));
                }
            }
        }, ClosetResponseData.class);
    }

    /**
     * Filters, sorts and shows the on-hold items, or shows the empty layout when none remain. With
     * isUpdate false a new adapter and listener are created; with true the existing adapter is
     * reused and only refreshed when its data differs. In this file it is only called with false.
     */
    public void setOnHoldProducts(ClosetResponseData data, boolean isUpdate) {
        populateOnHoldProductsList(data.getClosetGarmentsInfo().getOnHold());

        if (mOnHoldProducts != null && mOnHoldProducts.size() > 0) {
            // Sorting happens before the adapter sees the list, so adapter positions follow this
            // order, and the delete and undo positions rely on it.
            Collections.sort(mOnHoldProducts, new SortByDateBrandAndSKU(1));

            mRecyclerView.setVisibility(View.VISIBLE);
            mNoItemsOnHoldLayout.setVisibility(View.GONE);
            // The count is passed twice: once to choose the plural form and once as the format
            // argument, e.g. 3 items give quantity 3 and the text built from 3.
            String onHoldCountFormat = getResources().getQuantityString(R.plurals.on_hold_item_count, mOnHoldProducts.size(), mOnHoldProducts.size());
            onHoldCount.setVisibility(View.VISIBLE);
            onHoldCount.setText(onHoldCountFormat);
            if (isUpdate) {
                OnHoldAdapter adapter = (OnHoldAdapter) mRecyclerView.getAdapter();
                if (adapter.isNewDataDifferentFromPreviousData(mOnHoldProducts))
                    adapter.updateData(mOnHoldProducts);
            } else {
                mOnHoldAdapter = new OnHoldAdapter(OnHoldActivity.this, mOnHoldProducts, new OnHoldEventsListener());
                // Notifying before setAdapter affects nothing yet; the list is bound when the
                // adapter is attached on the next line.
                mOnHoldAdapter.notifyDataSetChanged();
                mRecyclerView.setAdapter(mOnHoldAdapter);
            }
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mNoItemsOnHoldLayout.setVisibility(View.VISIBLE);
            onHoldCount.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the product screen at the tapped position with the whole list so the user can page
     * through it. A null list or an out-of-range position does nothing.
     */
    private void startProductActivity(int position, List<ClosetProductState> productStateList) {
        if (productStateList != null && position >= 0 && position < productStateList.size()) {

            Intent productActivity = new Intent(this, ProductActivity.class);
            // The list handed on is a separate ArrayList, built from the caller's list before it
            // is stripped and put in the intent.
            ArrayList<ClosetProductState> list = new ArrayList<>(productStateList);
            productActivity.putExtra("PRODUCT_INDEX", position);

            productActivity.putExtra("PRODUCT_LIST", GBUtils.stripProductListForCloset(list));
            productActivity.putExtra("PRODUCT_TO_NOT_FETCH", true);
            // When this A/B variation is active the product screen opens without a transition
            // animation.
            if (GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2", "BottomNavigationMenuVisible")) {
                productActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            startActivity(productActivity);
        }
    }

    /**
     * Keeps only entries that have product info, since later steps such as showCustomSnackBar read
     * the brand and image from it without a null check.
     */
    private void populateOnHoldProductsList(List<ClosetProductState> onHold){
        LOG.debug("ClosetFragment >> populateAtHoldProductsList() called");
        mOnHoldProducts = new ArrayList<>();
        for(ClosetProductState product : onHold) {
            if(product.getProductInfo() != null)
                mOnHoldProducts.add(product);
        }
    }

    public void changeOnHoldCount(boolean isAdd) {
        if (isAdd) {
            mOnHoldCount++;
        } else {
            mOnHoldCount--;
        }
    }

    /**
     * Gets the adapter's click, move and delete events and turns them into view-state changes,
     * analytics events and, for undoable deletes, the snackbar and server-delete flow below.
     */
    public class OnHoldEventsListener implements OnHoldAdapter.IOnHoldEventsListener {

        @Override
        public void onHoldItemClick(View view, int position, List<ClosetProductState> productStateList) {
           startProductActivity(position, productStateList);
        }

        @Override
        public void onDeleteButtonClicked(int productListSize) {
            // This single-argument delete only toggles visibility and logs the metric; it does not
            // update the count text or offer undo.
            if (productListSize > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mNoItemsOnHoldLayout.setVisibility(View.VISIBLE);
            }
            GBGoogleAnalytics.pushCustomMetric("Closet On Hold", GAMetricTypes.GBMoveFromHoldToRemovedCount, 1);
        }

        @Override
        public void moveToRackButtonClicked(int productListSize, ClosetProductState product) {
            // productListSize is the adapter's count after the move, so 0 means the last item left
            // and the empty layout takes over.
            if (productListSize > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                String onHoldCountFormat = getResources().getQuantityString(R.plurals.on_hold_item_count, productListSize, productListSize);
                onHoldCount.setVisibility(View.VISIBLE);
                onHoldCount.setText(onHoldCountFormat);

            } else {
                mRecyclerView.setVisibility(View.GONE);
                mNoItemsOnHoldLayout.setVisibility(View.VISIBLE);
                onHoldCount.setVisibility(View.GONE);
            }
            GBGoogleAnalytics.pushCustomMetric("Closet On Hold", GAMetricTypes.GBMoveFromHoldToRackCount, 1);
            // Here this is the listener object, so the listener's class, not the activity's, is
            // passed along.
            GBGoogleAnalytics.attachCountListenerForBelowClosetMinimum(this.getClass(), "Closet On Hold", "Closet On Hold", "ClosetUpdate",
                "type=TapOnHoldMoveToRack");
        }

        @Override
        public void onDeleteButtonClicked(int productListSize, ClosetProductState deletedProduct, int actualPosition) {
            if (productListSize > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                String onHoldCountFormat = getResources().getQuantityString(R.plurals.on_hold_item_count, productListSize, productListSize);
                onHoldCount.setVisibility(View.VISIBLE);
                onHoldCount.setText(onHoldCountFormat);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mNoItemsOnHoldLayout.setVisibility(View.VISIBLE);
                onHoldCount.setVisibility(View.GONE);
            }
            GBGoogleAnalytics.pushCustomMetric("Closet On Hold", GAMetricTypes.GBMoveFromHoldToRemovedCount, 1);
            // The same actualPosition is passed for both position arguments, so the undo re-insert
            // and the scroll and notify steps use one index.
            initializeUndoSnackBar(productListSize, deletedProduct, actualPosition, actualPosition);
        }

        /**
         * Records the deleted item in activity fields, shows the undo snackbar and arranges for
         * the server delete to happen later. The delete is committed either when a newer snackbar
         * replaces this one or when the delayed runnable finds it still shown. Tapping undo calls
         * dismiss(), which Snackbar reports as a manual dismissal and which also makes isShown
         * false, so neither path sends a delete after undo.
         */
        private void initializeUndoSnackBar(final int productListSize, final ClosetProductState deletedProduct, final int position, final int actualPosition) {
            OnHoldActivity.this.deletedProduct = deletedProduct;
            OnHoldActivity.this.deletedItemPosition = position;
            OnHoldActivity.this.deletedItemActualPosition = actualPosition;
            OnHoldActivity.this.deletedSize = productListSize;
            snackbar = GBSnackBar.showSnackbar(OnHoldActivity.this, constraintLayout,
                90, ClosetConstants.TEN_SECONDS_DURATION, R.layout.snackbar_layout_closet_delete_undo);
            showCustomSnackBar(snackbar, deletedProduct, position, actualPosition, false);
            final Snackbar undoSnackbar = snackbar;
            undoSnackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar dismissed, int event) {
                    // A newer snackbar replacing this one commits this delete, as its timer no
                    // longer sees it shown.
                    if (event == Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE) {
                        handleDeletingFromServer(deletedProduct, false, position, actualPosition);
                    }
                }
            });
            // Each delete posts its own runnable that captures its own snackbar and product, so
            // overlapping deletes commit independently.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isShown guards against committing twice: once dismissed by undo or replaced
                    // (already committed by the callback), the snackbar is no longer shown.
                    if (undoSnackbar != null && undoSnackbar.isShown()) {
                        undoSnackbar.dismiss();
                        handleDeletingFromServer(deletedProduct, false, position, actualPosition);
                    }
                }
            }, ClosetConstants.CLOSET_ANIMATION_DURATION_UNDO_SNACKBAR);
        }

        /**
         * Counts the item as removed, shows the snackbar and fills it with the item's brand and
         * image, and wires the undo action. It must run after the snackbar is created, since its
         * views are looked up from that snackbar.
         */
        private void showCustomSnackBar(final Snackbar snackbar, final ClosetProductState deletedProduct, final int position,
                                        final int actualPosition, final boolean itemOnTheRack) {
            OnHoldActivity.this.changeOnHoldCount(false);
            snackbar.show();
            View customView = snackbar.getView();
            TextView undo = customView.findViewById(R.id.snackbar_click_action);
            TextView textView = customView.findViewById(R.id.snackbar_text_heading);
            ImageView image = customView.findViewById(R.id.snackbar_image);
            textView.setText(deletedProduct.getProductInfo().getBrand());

            // The image URL is requested with index 1 and the "COMPACT" size string as they stand.
            GBImageLoader.get(OnHoldActivity.this).setImage(image, deletedProduct.getProductInfo().getImageUrl(1, "COMPACT"), OnHoldActivity.this);

            undo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snackbar.dismiss();
                    doUndoOperation(deletedProduct, position, actualPosition, itemOnTheRack);
                }
            });
        }

        /**
         * Puts a deleted item back at actualPosition in the adapter, both after an undo tap and
         * after a failed server delete. List changes are staged: after 500 ms the list is made
         * visible and the insertion announced, then after another 1000 ms the rows from position
         * to the end are rebound so their shifted positions are shown. Without an adapter only the
         * count and closet total are updated.
         */
        private void doUndoOperation(final ClosetProductState deletedProduct, final int position, final int actualPosition, final boolean itemOnTheRack) {
            OnHoldActivity.this.changeOnHoldCount(true);
            if (mOnHoldAdapter != null) {
                mOnHoldAdapter.addUndoItem(deletedProduct, actualPosition);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Undoing the last remaining item must bring the list back from the empty
                        // layout before the row can be seen.
                        if (mRecyclerView.getVisibility() == View.GONE) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mNoItemsOnHoldLayout.setVisibility(View.GONE);
                        }
                        if (position == 0) {
                            mRecyclerView.scrollToPosition(0);
                        }
                        // deletedSize holds the list size reported at delete time; if it equals
                        // the position, the item was at the end, e.g. 5 items, delete index 4, 4
                        // left, so position 4 is scrolled into view.
                        if (deletedSize == position) {
                            mRecyclerView.scrollToPosition(position);
                        }
                        mOnHoldAdapter.notifyItemInserted(position);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Rebinds every row from the restored position to the end, e.g.
                                // with 6 items and position 2 the range is 2 to 5 (count 4).
                                mOnHoldAdapter.notifyItemRangeChanged(position, mOnHoldAdapter.getProductListSize() - position);
                            }
                        }, 1000);
                    }
                }, 500);

                if (mOnHoldAdapter != null && mOnHoldAdapter.getProductListSize() > 0) {
                    String onHoldCountFormat = getResources().getQuantityString(R.plurals.on_hold_item_count, mOnHoldProducts.size(), mOnHoldProducts.size());
                    onHoldCount.setVisibility(View.VISIBLE);
                    onHoldCount.setText(onHoldCountFormat);
                } else {
                    onHoldCount.setVisibility(View.GONE);
                }
                // The event label joins the item's SKU and the user id.
                GBGoogleAnalytics.pushCustomEvent("Closet On Hold", "Closet On Hold", "TapUndoDelete", deletedProduct.getSku() + ", " + GBAppConfig.getUUID());
            }
            // Runs whether or not an adapter exists, so the app-wide closet count is refreshed on
            // every undo.
            GlobalDataFetcher.updateClosetCount();
        }

        private void handleDeletingFromServer(final ClosetProductState deletedProduct, final boolean itemOnTheRack, final int position, final int actualPosition) {
            // A null product means there is nothing to delete, so no request is sent.
            if (deletedProduct != null) {
                sendDeleteRequest(deletedProduct, itemOnTheRack, position, actualPosition);
            }
        }

        /**
         * Sends the server delete for the item from the on-hold or on-rack list, chosen by
         * itemOnTheRack; in this file it is always false, so "onHold" with 3 is used. On failure
         * the item is restored and the error snackbar follows after a delay; in every case the
         * activity's pending-delete fields are cleared and the closet count refreshed.
         */
        private void sendDeleteRequest(final ClosetProductState product, final boolean itemOnTheRack, final int position, final int actualPosition) {
            int removedFromList;
            String listName;
            if (!itemOnTheRack) {
                listName = "onHold";
                removedFromList = 3;
            } else {
                listName = "onRack";
                removedFromList = 2;
            }
            GBNetworkRequest request = ClosetUtils.generateDeleteRequestFromCloset(OnHoldActivity.this, product.getSku(), listName, removedFromList);
            NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
                @Override
                public void onDownloaded(GBDownloaderStatusCodes statusCodes, Object responseObject) {
                    boolean requestFail;
                    final ClosetOperationResponse response = (ClosetOperationResponse) responseObject;
                    // On API 19 and lower only the transport status decides failure; newer
                    // versions also need a non-null response whose status code is 0.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        requestFail = (statusCodes != GBDownloaderStatusCodes.SUCCESS);
                    } else {
                        requestFail = (statusCodes != GBDownloaderStatusCodes.SUCCESS || response == null || response.getStatus() == null || response.getStatus().getStatusCode() != 0);
                    }

                    if (!requestFail) {
                        if (itemOnTheRack) {
                            GBGoogleAnalytics.attachCountListenerForBelowClosetMinimum(this.getClass(), "Closet On the Rack", "Closet On the Rack",
                                    "ClosetUpdate", "type=TapOnTheRackDelete");
                        }
                    } else {
                        // Restore the item locally when the server delete did not go through
                        doUndoOperation(product, position, actualPosition, itemOnTheRack);
                        // The error snackbar waits so it does not appear on top of the restore
                        // animation started just above.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showErrorSnackBar();
                            }
                        }, ClosetConstants.CLOSET_ANIMATION_DELAY_ERROR_SNACKBAR);
                    }
                    // This clears the activity's field, not the product parameter, so a later
                    // delete starts with no leftover item.
                    deletedProduct = null;
                    snackbar = null;
                    GlobalDataFetcher.updateClosetCount();
                }
            }, ClosetOperationResponse.class);
        }

        /**
         * Reuses the error snackbar built in onCreate and makes its action button dismiss it.
         */
        private void showErrorSnackBar() {
            errorSnackbar.show();
            View customView = errorSnackbar.getView();
            TextView errorAction = customView.findViewById(R.id.snackbar_error_action);
            errorAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorSnackbar.dismiss();
                }
            });
        }
    }
}
