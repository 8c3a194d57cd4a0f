/*
 * Base fragment for the app's screens. It logs lifecycle callbacks and keeps a per-fragment list
 * of network requests. On onDestroyView it cancels every request still listed and detaches this
 * class's GlobalDataFetcher listeners. Subclasses add requests through
 * addNetworkRequestToPendingQueue and remove them when done, so only those still pending at
 * teardown are cancelled. It also forwards event reporting to the host GBActivity and guards back
 * stack pops against states where fragment transactions cannot run.
 */
package com.garmevel.gbcloset.common.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.objects.response.EventInformation;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import com.garmevel.gbcloset.events.objects.GBEventTypes;

import java.util.ArrayList;

import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class GBFragment extends Fragment {
    /**
     * The tag uses the runtime subclass's simple name, so each subclass logs under its own name
     * without declaring a logger.
     */
    protected final GBLogger LOG = new GBLogger(this.getClass().getSimpleName());
    /**
     * Filled by the add methods and emptied in onDestroyView, so it holds only requests made
     * during the current view's lifetime.
     */
    private final ArrayList<GBNetworkRequest> mRequestQueue = new ArrayList<>();
    protected String LOAD_TIME_TRACE = "LoadTime";
    public static final String BUNDLE_RECOMMENDED_SKU = "recommended_sku";
    public static final String BUNDLE_PRODUCT_NODE_RESPONSE = "product_info";
    public static final String BUNDLE_RECOMMENDED_SIZE = "recommended_size";
    public static final String APPLIED_FILTERS_KEY = "user_applied_filters";
    /**
     * Read in onDestroyView to decide whether this class's GlobalDataFetcher listeners are
     * detached, then reset to false there, so any skip covers a single teardown.
     */
    private boolean mDoNotDetachGlobalDataFetcherListener;

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LOG.debug("onViewCreated() called");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        LOG.debug("onCreateView() called");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.debug("onCreate() called");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LOG.debug("onAttach() called");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG.debug("onActivityCreated() called");
    }

    @Override
    public void onStart() {
        super.onStart();
        LOG.debug("onStart() called");
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.debug("onResume() called");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LOG.debug("onSaveInstanceState() called");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.debug("onPause() called");
    }

    @Override
    public void onStop() {
        super.onStop();
        LOG.debug("onStop() called");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LOG.debug("onDestroyView() called");

        if (null == mRequestQueue) {
            return;
        }

        // Remove all requests
        for (int i = 0; i < mRequestQueue.size(); i++) {
            try {
                NetworkService.getDownloader()
                    .cancelRequest(mRequestQueue.get(i));
            } catch (final Exception e) {
            }
        }

        // Cleared after cancelling, so a view created later starts with an empty list and old
        // requests are not cancelled again.
        mRequestQueue.clear();

        if (!mDoNotDetachGlobalDataFetcherListener) {
            LOG.debug("Removing GlobalDataFetcher listeners of class : " + getClass());
            // Detachment is requested by the fragment's class rather than by this instance.
            GlobalDataFetcher.detachCountListener(this.getClass());
            GlobalDataFetcher.detachUserTenureInfoListener(this.getClass());
            GlobalDataFetcher.detachRewardsPointsListener(this.getClass());
            GlobalDataFetcher.detachStateListener(this.getClass());
        }

        mDoNotDetachGlobalDataFetcherListener = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOG.debug("onDestroy() called");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LOG.debug("onDetach() called");
    }

    public void addNetworkRequestToPendingQueue(String url) {
        final GBNetworkRequest request = new GBNetworkRequest();
        request.setBaseUrl(url);
        mRequestQueue.add(request);
    }

    public void addNetworkRequestToPendingQueue(GBNetworkRequest request) {
        // Null requests are ignored, so the cancel loop never hands null to the downloader.
        if (null != request) {
            mRequestQueue.add(request);
        }
    }

    /**
     * ArrayList.remove matches by equals, so this finds a queued request only if GBNetworkRequest
     * equality treats requests with the same base URL as equal; only the first match is removed.
     */
    public void removeRequestFromPendingQueue(String url) {
        final GBNetworkRequest request = new GBNetworkRequest();
        request.setBaseUrl(url);
        mRequestQueue.remove(request);
    }

    public void removeRequestFromPendingQueue(GBNetworkRequest request) {
        mRequestQueue.remove(request);
    }

    /**
     * Returns the host activity's result. Returns an empty string when the fragment is detached or
     * when the host is not a GBActivity and the cast fails.
     */
    public String pushRecommendationGBEvent(GBEventTypes eventType, String uniqueId, int rating,
                                            String scratchpadOrCommentId, EventInformation rInfo) {
        try {
            GBActivity activity = (GBActivity) getActivity();
            if (activity == null) {
                return "";
            }
            return activity
                .pushRecommendationGBEvent(eventType, uniqueId, rating, scratchpadOrCommentId,
                    rInfo);
        } catch (ClassCastException e) {
        }
        return "";
    }

    /**
     * Pops backstack if it is safe to do so.
     * The FragmentManager is checked for null before it is used.
     */
    public void popBackStack() {
        FragmentManager fm = getFragmentManager();
        // Pops only when the fragment is added, not detached, and hosted by a GBActivity that
        // reports transactions are safe. An IllegalStateException from the manager is swallowed,
        // so in every other case the call does nothing.
        if (fm != null && isAdded() && !isDetached() && getActivity() instanceof GBActivity && ((GBActivity) getActivity()).isSafeToTransactFragment()) {
            try {
                fm.popBackStack();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * Clears all backstack
     */
    public void clearBackStack() {
        FragmentManager fm = getFragmentManager();
        if (null != fm) {
            // The count is read once because FragmentManager.popBackStack is asynchronous and does
            // not shrink the count during the loop. With 3 entries it requests 3 pops, and any pop
            // that fails popBackStack's checks is skipped, not retried.
            final int backStackEntryCount = fm.getBackStackEntryCount();
            for (int i = 0; i < backStackEntryCount; i++) {
                popBackStack();
            }
        }
    }

    public String getScreenTraceTag(String operation) {
        // Appends the operation to the runtime class name; in a CartFragment, passing
        // LOAD_TIME_TRACE gives "CartFragmentLoadTime".
        return this.getClass().getSimpleName() + operation;
    }

    public boolean onBackPressed() {
        return false;
    }
}
