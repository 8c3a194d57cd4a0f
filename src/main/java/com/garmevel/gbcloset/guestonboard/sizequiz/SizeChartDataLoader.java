/*
 * Fetches the size chart for the current user at most once per instance and hands the result to
 * listeners attached beforehand. Callers attach one or more listeners, then call
 * syncSizeNewChartData. A cached chart is delivered at once; otherwise a network request runs, and
 * its callback caches a good chart before notifying. Each notification empties the listener list,
 * so a listener must be attached again before the next sync. destroy drops both the listeners and
 * the cached chart.
 */
package com.garmevel.gbcloset.guestonboard.sizequiz;

import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.product.objects.ProductSizeChartInfo;

import java.util.ArrayList;

import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class SizeChartDataLoader {

    /**
     * Listeners waiting for the next result. The list is created on the first attach, set to null
     * by destroy and emptied after every notifySync.
     */
    private ArrayList<IDownloadCompletedListener> sAttachedListeners;

    /**
     * The last good chart. It is set only when the download succeeded and the body's own status
     * code is 0.
     */
    private ProductSizeChartInfo sProductSizeChartInfo;

    public void attachListener(IDownloadCompletedListener listener) {
        if (sAttachedListeners == null) {
            sAttachedListeners = new ArrayList<>();
        }
        sAttachedListeners.add(listener);
    }

    /**
     * Callback for all the registered/attached listeners.
     *
     * @param statusCode
     * @param productSizeChartInfo
     */
    public void notifySync(GBDownloaderStatusCodes statusCode, ProductSizeChartInfo productSizeChartInfo) {
        // With no attach since creation or since destroy, the result is dropped.
        if (sAttachedListeners == null) {
            return;
        }
        for (int index = 0; index < sAttachedListeners.size(); index++) {
            sAttachedListeners.get(index).onDownloaded(statusCode, productSizeChartInfo);
        }
        // Clearing after delivery makes each attachment one-shot. Attaching the same listener
        // twice gets it called twice.
        sAttachedListeners.clear();
    }

    /**
     * Drops the attached listeners and the cached data.
     */
    public void destroy() {
        sAttachedListeners = null;
        sProductSizeChartInfo = null;
    }

    /**
     * Syncs size chart data from backend if not cached, else returns cached data.
     *
     */
    public void syncSizeNewChartData() {
        // A cache hit notifies on the calling thread before this method returns. A caller must
        // attach first or it misses the result.
        if (sProductSizeChartInfo != null) {
            notifySync(GBDownloaderStatusCodes.SUCCESS, sProductSizeChartInfo);
            return;
        }
        // No garment is in view during onboarding, so the chart is asked for without a style
        // (the cache is null here, it can't give one).
        String url = GBEndpointConfig.getsizeAdvisorNewUrl().replace("{UUID}", NordatixConfig.userConfig.getUuid())
                .replace("{style}", "");

        GBNetworkRequest getSizeAdvisorRequest = new GBNetworkRequest(url);
        getSizeAdvisorRequest.addParameter("cluster", "app.android");
        getSizeAdvisorRequest.addParameter("sourceEventId", NordatixConfig.appConfig.currentSourceEventId);
        getSizeAdvisorRequest.addParameter("context", "SAActivationFlow2");
        getSizeAdvisorRequest.setCacheEnabled(true);

        NetworkService.getDownloader().executeRequest(getSizeAdvisorRequest, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes statusCode, Object returnObj) {
                ProductSizeChartInfo sizeChartInfo = (ProductSizeChartInfo) returnObj;
                // Three failure cases take this branch: a non-success download status, no parsed
                // body, or a body whose own status code is not 0. Listeners get the download's
                // status code with null data. Nothing is cached, so the next sync tries the
                // network again.
                if (statusCode != GBDownloaderStatusCodes.SUCCESS || sizeChartInfo == null || sizeChartInfo.getStatus().getStatusCode() != 0) {
                    notifySync(statusCode, null);
                    return;
                }
                sProductSizeChartInfo = sizeChartInfo;

                notifySync(statusCode, sizeChartInfo);
            }

        }, ProductSizeChartInfo.class);
    }
}
