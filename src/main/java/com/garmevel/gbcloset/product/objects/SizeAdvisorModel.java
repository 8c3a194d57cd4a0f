/*
 * Fetches size-advice data in two independent ways and reports each result to an
 * IDownloadCompletedListener as SUCCESS or ERROR. fetchUPSData runs a UPSDataLoader under the
 * supplied LoaderManager and passes on the first result only. fetchNewRecommendedSize needs
 * setProductInfo first, fills the user id and product style into the configured endpoint, sends
 * the request through NetworkService and checks the response status. AdvisedSize is a small
 * read-only value holder, and the screen-source constants are plain strings.
 */
package com.garmevel.gbcloset.product.objects;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.product.UPSDataLoader;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;
import com.garmevel.gbcloset.product.objects.response.UpsGetData;

import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class SizeAdvisorModel {
    /**
     * Handed to every UPSDataLoader that fetchUPSData creates.
     */
    private Context mContext;
    /**
     * Owns loader id 1; each fetchUPSData call restarts it.
     */
    private LoaderManager mLoaderManager;
    private UpsGetData upsGetData;
    /**
     * Null until setProductInfo is called; fetchNewRecommendedSize throws while it is null and
     * reads its style for the URL.
     */
    private ProductInfo mProductInfo;

    /**
     * Same value as SCREEN_SRC_PRODUCT, so anyone comparing the string cannot tell the two sources
     * apart.
     */
    public static final String SCREEN_SRC_PFH_PRODUCT = "product";
    public static final String SCREEN_SRC_PRODUCT = "product";
    public static final String SCREEN_SRC_SIZE_GUIDE = "page.size-advisor";
    public static final String SCREEN_SRC_COLLECTION = "collection";
    public static final String SCREEN_SRC_ON_RACK = "on-rack";

    public SizeAdvisorModel(LoaderManager loaderManager, Context context) {
        this.mLoaderManager = loaderManager;
        this.mContext = context;
    }

    public void fetchUPSData(final IDownloadCompletedListener downloadCompletedListener) {

        LoaderManager.LoaderCallbacks<UpsGetData> loaderCallbacks = new LoaderManager.LoaderCallbacks<UpsGetData>() {

            // Latches after the first onLoadFinished, so later deliveries to these callbacks do
            // not call the listener a second time.
            boolean isCalledOnce;

            @Override
            public Loader<UpsGetData> onCreateLoader(int id, Bundle args) {
                return new UPSDataLoader(mContext);
            }

            @Override
            public void onLoadFinished(Loader<UpsGetData> loader, UpsGetData data) {

                if (isCalledOnce) {
                    return;
                }
                isCalledOnce = true;
                // The null test runs first so getStatus is never read on null data; any status
                // code other than 0 counts as failure, and the listener gets null instead of the
                // data.
                if (data == null || data.getStatus().getStatusCode() != 0) {
                    downloadCompletedListener.onDownloaded(GBDownloaderStatusCodes.ERROR, null);
                    return;
                }
                downloadCompletedListener.onDownloaded(GBDownloaderStatusCodes.SUCCESS, data);
            }

            @Override
            public void onLoaderReset(Loader<UpsGetData> loader) {

            }
        };

        // Loader id 1. restartLoader replaces any existing loader with that id through
        // onCreateLoader, so an earlier result is not delivered; forceLoad starts a fresh load.
        Loader<UpsGetData> loader = mLoaderManager.restartLoader(1, null, loaderCallbacks);
        loader.forceLoad();

    }

    public void setProductInfo(ProductInfo productInfo ) {
        this.mProductInfo = productInfo;
    }

    /**
     * A missing product throws RuntimeException at once, before any request is built; failures
     * after that reach the listener as ERROR.
     */
    public void fetchNewRecommendedSize(final IDownloadCompletedListener listener) {

        if (mProductInfo == null ) {
            throw new RuntimeException("ProductInfo not available");
        }
        // For example, a template ending in /{UUID}/{style} with user id u1 and style S9 produces
        // a path ending /u1/S9.
        String urlString = GBEndpointConfig.getsizeAdvisorNewUrl().replace("{UUID}", NordatixConfig.userConfig.getUuid()).replace("{style}",
                    mProductInfo.getProductStyle());

        GBNetworkRequest request = new GBNetworkRequest(urlString);
        request.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.HIGH);
        try {
            request.addParameter("cluster", "app.android");
            request.addParameter("sourceEventId", NordatixConfig.appConfig.currentSourceEventId);
        } catch (Exception e) {
            listener.onDownloaded(GBDownloaderStatusCodes.ERROR, null);
            return;
        }

        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes statusCode, Object ob) {
                ProductSizeChartInfo productSizeChartInfo = (ProductSizeChartInfo) ob;
                // On a transport failure, a null body or a nonzero status, the listener still
                // receives the response object, possibly null, tagged ERROR.
                if (statusCode != GBDownloaderStatusCodes.SUCCESS || productSizeChartInfo == null
                        || productSizeChartInfo.getStatus().getStatusCode() != 0) {
                    listener.onDownloaded(GBDownloaderStatusCodes.ERROR, productSizeChartInfo);
                    return;
                }
                listener.onDownloaded(GBDownloaderStatusCodes.SUCCESS, productSizeChartInfo);
            }
        }, ProductSizeChartInfo.class);

    }

    /**
     * Pairs an advised SKU with an anchor brand and size; there are no setters, so the values stay
     * as passed to the constructor.
     */
    public static class AdvisedSize {
        public AdvisedSize( String advisedSku, String anchorBrand, String anchorSize ) {
            this.advisedSku = advisedSku;
            this.anchorBrand = anchorBrand;
            this.anchorSize = anchorSize;
        }
        private String advisedSku;
        private String anchorBrand;
        private String anchorSize;
        public String getAdvisedSku() {
            return advisedSku;
        }
        public String getAnchorBrand() {
            return anchorBrand;
        }
        public String getAnchorSize() {
            return anchorSize;
        }
    }    

}
