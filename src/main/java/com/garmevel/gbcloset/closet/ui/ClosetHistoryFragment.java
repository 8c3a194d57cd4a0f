/*
 * Shows the user's at-home history garments in a vertical RecyclerView and lets the list be
 * re-sorted. onViewCreated binds the views and requests the closet with scope history through the
 * shared downloader. On success, the callback fills mHistoryProducts (the shown order) and
 * mOriginalHistoryProducts (the server order), shows the list or the empty layout, and then
 * applies any sort named in the activity's intent action. Tapping the sort views disables them and
 * notifies the listener, and a chosen sort label arrives back through updateLayout, which reorders
 * the list, rebuilds the adapter, relabels the sort view and re-enables it. Item taps open
 * ProductActivity with the current order and the tapped index. The sort views are held statically
 * so that enableSortingOptions can be called without an instance.
 */
package com.garmevel.gbcloset.closet.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.adapters.HistoryDataAdapter;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState;
import com.garmevel.gbcloset.closet.utils.SortByBrand;
import com.garmevel.gbcloset.closet.utils.SortByColor;
import com.garmevel.gbcloset.closet.utils.SortByDate;
import com.garmevel.gbcloset.closet.utils.SortByName;
import com.garmevel.gbcloset.closet.utils.SortBySize;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.ui.RecyclerItemClickListener;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.product.ui.ProductActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 *
 * Closet History Screen
 *
 */
public class ClosetHistoryFragment extends GBFragment {

    private final GBLogger LOG = new GBLogger(ClosetHistoryFragment.class);

    /**
     * Set in onAttach, and used by the item click listener to build and start the product intent.
     */
    private Context context;
    private ClosetResponseData mResponseData;
    private IHistoryFragmentEventsListener mHistoryFragmentsEventsListener;
    /**
     * The order currently shown, which sorting reorders in place or replaces. Click positions
     * index into this list.
     */
    private ArrayList<ClosetProductState> mHistoryProducts;
    /**
     * Keeps the server order so that clear sorting can restore it, and in-place sorts never touch
     * it.
     */
    private ArrayList<ClosetProductState> mOriginalHistoryProducts;

    /**
     * These are static so the static enableSortingOptions can reach them. They point at the views
     * of the fragment whose onViewCreated ran last, and they are null before any has run and
     * after that fragment's view is destroyed.
     */
    private static TextView mSortSpinner;
    private static LinearLayout mSortLayout;
    private ImageView mCloseIcon;
    private LinearLayout mClearView;
    private FrameLayout mHistoryLayout;
    private RelativeLayout mHistoryDataView;
    private RecyclerView mHistoryPageRecyclerView;
    private RelativeLayout mHistoryHeaderView;
    private RelativeLayout mNoProductsLayout;
    private ProgressBar mLoadingProgressBar;
    private TextView mHistoryItemsCount;

    private HistoryDataAdapter mHistoryDataAdapter;

    private View mDivider;
    public static boolean sIsSortingApplied = false;

    /**
     * Factory method to create a new fragment.
     *
     * @return new instance of ClosetHistoryFragment
     */
    public static ClosetHistoryFragment newInstance(IHistoryFragmentEventsListener listener) {
        ClosetHistoryFragment fragment = new ClosetHistoryFragment();
        // The listener is held only on this instance, not in the arguments Bundle, so an instance
        // built without this factory has a null listener, and sort taps then only disable the
        // views.
        fragment.mHistoryFragmentsEventsListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.closet_history_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GBGoogleAnalytics.pushOpenScreenEvent("Closet History");
        mHistoryHeaderView = view.findViewById(R.id.history_header_text);
        mHistoryLayout = view.findViewById(R.id.history_layout);
        mNoProductsLayout = view.findViewById(R.id.recommendation_no_products_found_layout);
        mHistoryDataView = view.findViewById(R.id.history_data_layout);
        mHistoryPageRecyclerView = view.findViewById(R.id.history_list_recycler_view);
        mHistoryPageRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mHistoryPageRecyclerView.setLayoutManager(layoutManager);
        // An empty string is passed as the closet source, and the click handler below ignores it
        // and uses the view's adapter position.
        RecyclerItemClickListener itemTouchListener = new RecyclerItemClickListener(getActivity(),
                "",
                new HistoryRecyclerItemClickListener());
        mHistoryPageRecyclerView.addOnItemTouchListener(itemTouchListener);

        mLoadingProgressBar = view.findViewById(R.id.history_data_loading_progress_bar);
        mHistoryItemsCount = view.findViewById(R.id.history_count);
        mSortSpinner = view.findViewById(R.id.history_list_sort_spinner);
        mSortLayout = view.findViewById(R.id.sort_layout);
        mDivider = view.findViewById(R.id.view_divider_bottom);
        // Both sort views share one listener, which switches on the view id.
        mSortLayout.setOnClickListener(mOnOnClickListener);
        mSortSpinner.setOnClickListener(mOnOnClickListener);
        // Sorting stays disabled until the history has loaded and holds more than one item.
        enableSortingOptions(false);

        String uuid = null;
        try {
            Preference preference = Preference.getInstance(getActivity().getApplicationContext());
            // The UUID read from preferences is put into the closet URL's {UUID} placeholder.
            uuid = preference.getUserUUID();

        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = GBEndpointConfig.getClosetUrl();
        url = url.replace("{UUID}", uuid);

        GBNetworkRequest gbNetworkRequest = new GBNetworkRequest(url);

        gbNetworkRequest.addParameter("scope", "history");

        mLoadingProgressBar.setVisibility(View.VISIBLE);
        enableSortingOptions(false);
        // The downloader parses the response into ClosetResponseData, as given by the last
        // argument, and hands it to this callback.
        NetworkService.getDownloader().executeRequest(gbNetworkRequest, new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object data) {

                // while coming to any fragment from another fragment or activity it is neccessary that
                // the fragment is attached to its activity. But when a request is dispatched and is
                // waiting for response and now from that activity user moves to another activity, the
                // activity holding fragment is removed and thus request which is yet to be completed or
                // fetched now throws an exception for the removed fragment thus it is checked
                // isDetached() || isRemoving() condition to prevent this crash

                if (!isAdded() || isRemoving() || isDetached()) {
                    return;
                }

                // The spinner is hidden for every status. On a failure nothing else is changed, so
                // the list and empty layouts keep their previous visibility.
                mLoadingProgressBar.setVisibility(View.GONE);
                if (status == GBDownloaderStatusCodes.SUCCESS) {
                    mResponseData = (ClosetResponseData) data;
                    // Only status codes 0 and 7 are treated as usable data. Any other code leaves
                    // the layouts untouched, but the deep-link step below still runs.
                    if (mResponseData.getStatus() != null
                        && (mResponseData.getStatus().getStatusCode() == 0
                                || mResponseData.getStatus().getStatusCode() == 7)) {
                        populateHistoryProductsList(mResponseData.getClosetGarmentsInfo().getAtHomeHistory());
                        // The count is taken after entries without product info were dropped, so a
                        // response holding only such entries shows the empty layout.
                        if (mHistoryProducts.size() > 0) {
                            //Enable Sorting if more than 1 item in the list
                            if (mHistoryProducts.size() > 1) {
                                enableSortingOptions(true);
                            }
                            mHistoryLayout.setVisibility(View.VISIBLE);
                            mNoProductsLayout.setVisibility(View.GONE);

                            // The item count both picks the plural form and fills it, so 3 items
                            // uses the quantity-3 form with 3 inserted.
                            mHistoryItemsCount.setText(getResources().getQuantityString(R.plurals.recommendation_count, mHistoryProducts.size(), mHistoryProducts.size()));
                            mHistoryDataAdapter = new HistoryDataAdapter(getActivity(), mHistoryProducts);
                            mHistoryPageRecyclerView.setAdapter(mHistoryDataAdapter);
                            //Disable sorting if single item is present in history screen.
                            if (mHistoryProducts.size() == 1) {
                                enableSortingOptions(false);
                            } else {
                                enableSortingOptions(true);
                            }

                        } else {
                            mHistoryLayout.setVisibility(View.GONE);
                            mNoProductsLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Runs after every SUCCESS download, even when the status code was not
                    // accepted. In that case mHistoryProducts may still be null, which
                    // updateLayout tolerates.
                    processDeeplinkingAction();
                }
            }
        }, ClosetResponseData.class);

        mCloseIcon = view.findViewById(R.id.history_close_cross);
        mCloseIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Any stored history sort choice is cleared each time the view is built, and a deep link
        // re-stores one once data arrives.
        Preference preference = Preference.getInstance(getActivity().getApplicationContext());
        if (preference.getHistorySortingParameter() != null) {
            preference.removeHistorySortingParameter();
        }
    }

    /**
     * Reads a sort choice from the intent action: for an action ending in
     * "/closet/history?sort=name", split("=", -1) gives "name" as the second piece, which is
     * upper-cased to "NAME". updateLayout sorts only if that text equals one of the sort label
     * strings, but it relabels the sort view either way, and the value is stored in preferences.
     */
    private void processDeeplinkingAction() {
        String action = getActivity().getIntent().getAction();

        if (action != null && action.contains("/closet/history?sort=")) {
            String[] sortValues = action.split("=", -1);
            String sortKeyValue = sortValues[1].toUpperCase();
            updateLayout(sortKeyValue);
            Preference.getInstance(getActivity()).addHistorySortingParameter(sortKeyValue);
        }

    }

    /**
     * Acts on the views bound by the latest onViewCreated and does nothing when they are null.
     * Disabled views are dimmed to half alpha.
     */
    public static void enableSortingOptions(boolean value) {
        if (mSortSpinner == null || mSortLayout == null) {
            return;
        }
        if (value) {
            mSortSpinner.setAlpha(1.0f);
        } else  {
            mSortSpinner.setAlpha(0.5f);
        }
        mSortSpinner.setEnabled(value);
        mSortLayout.setEnabled(value);
    }

    /**
     * Method to apply the given sort option to the list and update the sort label
     */
    public void updateLayout(final String result) {
        // while coming to any fragment from another fragment or activity it is neccessary that
        // the fragment is attached to its activity. But when a request is dispatched and is
        // waiting for response and now from that activity user moves to another activity, the
        // activity holding fragment is removed and thus request which is yet to be completed or
        // fetched now throws an exception for the removed fragment thus it is checked
        // isDetached() || isRemoving() condition to prevent this crash

        if (isDetached() || !isAdded() || getView() == null) {
            return;
        }

        if (mHistoryProducts != null && mHistoryProducts.size() > 0) {
            // Each label is resolved from resources on every call, so result must match the
            // displayed label text exactly. An unmatched value changes no order.
            if (result.equals(getResources().getString(R.string.sort_by_most_recently))) {
                // Collections.sort reorders mHistoryProducts in place, and the adapter is rebuilt
                // rather than notified so that it binds the new order.
                Collections.sort(mHistoryProducts, new SortByDate(0));
                mHistoryDataAdapter = new HistoryDataAdapter(getActivity(), mHistoryProducts);
                mHistoryPageRecyclerView.setAdapter(mHistoryDataAdapter);
            } else if (result.equals(getResources().getString(R.string.sort_by_least_recently))) {
                Collections.sort(mHistoryProducts, new SortByDate(1));
                mHistoryDataAdapter = new HistoryDataAdapter(getActivity(), mHistoryProducts);
                mHistoryPageRecyclerView.setAdapter(mHistoryDataAdapter);
            } else if (result.equals(getResources().getString(R.string.sort_by_product_brand))) {
                Collections.sort(mHistoryProducts, new SortByBrand());
                mHistoryDataAdapter = new HistoryDataAdapter(getActivity(), mHistoryProducts);
                mHistoryPageRecyclerView.setAdapter(mHistoryDataAdapter);
            } else if (result.equals(getResources().getString(R.string.sort_by_product_color))) {
                // Color and size sorting return a new list, which is assigned back to
                // mHistoryProducts so that click positions match what is shown.
                ArrayList<ClosetProductState> mHistoryProdList = new SortByColor().sortListByColor(mHistoryProducts);
                mHistoryDataAdapter = new HistoryDataAdapter(getActivity(), mHistoryProdList);
                mHistoryPageRecyclerView.setAdapter(mHistoryDataAdapter);
                mHistoryProducts = mHistoryProdList;
            } else if (result.equals(getResources().getString(R.string.sort_by_product_name))) {
                Collections.sort(mHistoryProducts, new SortByName());
                mHistoryDataAdapter = new HistoryDataAdapter(getActivity(), mHistoryProducts);
                mHistoryPageRecyclerView.setAdapter(mHistoryDataAdapter);
            } else if (result.equals(getResources().getString(R.string.sort_by_product_size))) {
                ArrayList<ClosetProductState> mHistoryProdList = new SortBySize().sortListBySize(mHistoryProducts);
                mHistoryDataAdapter = new HistoryDataAdapter(getActivity(), mHistoryProdList);
                mHistoryPageRecyclerView.setAdapter(mHistoryDataAdapter);
                mHistoryProducts = mHistoryProdList;
            } else if (result.equals(getResources().getString(R.string.clear_sorting))) {
                // The adapter gets mOriginalHistoryProducts itself, while mHistoryProducts becomes
                // a separate copy, so a later in-place sort cannot reorder the original.
                mHistoryDataAdapter = new HistoryDataAdapter(getActivity(), mOriginalHistoryProducts);
                mHistoryPageRecyclerView.setAdapter(mHistoryDataAdapter);
                // keep click positions in line with the shown (unsorted) order
                mHistoryProducts = new ArrayList<ClosetProductState>(mOriginalHistoryProducts);
            }
        }

        // An active sort shows the default label followed by the choice, in purple, and clear
        // sorting restores the bare default label in black.
        if (!result.equals(getResources().getString(R.string.clear_sorting))) {
            mSortSpinner.setText(getActivity().getResources().getString(R.string.sort_default) + " " + result);
            mSortSpinner.setTextColor(getActivity().getResources().getColor(R.color.purple));
        } else {
            mSortSpinner.setText(getActivity().getResources().getString(R.string.sort_default));
            mSortSpinner.setTextColor(getActivity().getResources().getColor(R.color.black));
        }
        // This undoes the disable done when the sort view was tapped, if the list has more than one item.
        enableSortingOptions(mHistoryProducts != null && mHistoryProducts.size() > 1);
    }

    /**
     * Copies only entries with non-null product info into both lists, in server order, so both
     * start out with the same elements in the same order. history must not be null.
     */
    private void populateHistoryProductsList(List<ClosetProductState> history) {
        mHistoryProducts = new ArrayList<ClosetResponseData.ClosetProductState>();
        mOriginalHistoryProducts = new ArrayList<ClosetResponseData.ClosetProductState>();

        for (int index = 0; index < history.size(); index++) {
            if (history.get(index).getProductInfo() != null) {
                mHistoryProducts.add(history.get(index));
                mOriginalHistoryProducts.add(history.get(index));
            }
        }
    }

    private class HistoryRecyclerItemClickListener implements RecyclerItemClickListener.OnItemClickListener {
        @Override
        public void onItemClick(String closetSource, View view, int position) {

            // The position comes from the tapped view's adapter position and is bounds-checked
            // against mHistoryProducts, which always holds the shown order.
            int productIndex = mHistoryPageRecyclerView.getChildAdapterPosition(view);
            if (mHistoryProducts != null && productIndex >= 0 && productIndex < mHistoryProducts.size()) {

                Intent intent = new Intent(context, ProductActivity.class);
                intent.putExtra("PRODUCT_INDEX", productIndex);
                // The receiving screen gets the stripped current list plus the index, and
                // PRODUCT_TO_NOT_FETCH set to true.
                intent.putExtra("PRODUCT_LIST", GBUtils.stripProductListForCloset(mHistoryProducts));
                intent.putExtra("PRODUCT_TO_NOT_FETCH", true);

                context.startActivity(intent);
            }
        }
    }

    /**
     * Click listener for the sort views
     */

    private final View.OnClickListener mOnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
            case R.id.history_list_sort_spinner:
            case R.id.sort_layout:

                // Disabled at once so that repeated taps do nothing, until updateLayout re-enables
                // the views for lists of more than one item.
                enableSortingOptions(false);
                GBGoogleAnalytics.pushCustomEvent("Closet History", "Closet History", "TapHistorySortBy", "");
                if (mHistoryFragmentsEventsListener != null) {
                    mHistoryFragmentsEventsListener.onSortOptionClicked();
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
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        // The static view references are dropped so they do not outlive this fragment's views.
        View view = getView();
        // Clears the static views only if they still belong to this fragment's view, so a newer
        // instance's bound views are left in place.
        if (view != null && mSortLayout == view.findViewById(R.id.sort_layout)) {
            mSortSpinner = null;
            mSortLayout = null;
        }
        super.onDestroyView();
    }

    /**
     * Interface to notify when the sort option is clicked
     */
    public interface IHistoryFragmentEventsListener {

        void onSortOptionClicked();

    }

    @Override
    public boolean onBackPressed() {
        // The flag is read from ClosetHistorySortingFragment. When it is set, the stored sort
        // choice is removed before the superclass decides how the back press is handled.
        if (ClosetHistorySortingFragment.sIsSortingApplied) {
            Preference preference = Preference.getInstance(getActivity());
            preference.removeHistorySortingParameter();
        }
        return super.onBackPressed();
    }
}
