/*
 * Holds the shared network collaborators in static fields: connectivity info, HTTP client,
 * response cache, product review service, downloader and network profiler. Each getter except
 * getResponseCache creates a default instance on its first call while the field is still null. The
 * matching setters let callers install another implementation beforehand or replace it later.
 * Because every field is static, a value set by one caller is seen by all others. The response
 * cache has no default, so getResponseCache returns null until setResponseCache is called.
 */
package com.garmevel.gbcloset.common.network;

import com.garmevel.gbcloset.common.cache.CustomLruCache;
import com.garmevel.gbcloset.product.ProductReviewProxyService;
import com.garmevel.gbcloset.product.objects.IProductReviewService;

import platform.caastle.com.caastleinfa.network.GBHttpClient;

public class NetworkService {

    /**
     * Passed as the connection timeout when getHttpClient builds its default client.
     */
    public static final int CONNECTION_TIMEOUT = 15000;
    public static final int READ_TIMEOUT = 30000;

    private static IConnectivityInfo connectivityInfo;

    private static GBHttpClient httpClient;

    private static CustomLruCache responseCache;

    private static IProductReviewService mProductReviewService;

    /**
     * volatile so that the double-checked locking in getDownloader lets other threads see a fully
     * built instance.
     */
    private static volatile IDownloader downloader;

    private static NetworkProfiler mNetworkProfiler;

    public static void setResponseCache(CustomLruCache responseCache) {
        NetworkService.responseCache = responseCache;
    }

    /**
     * @return response cache info
     */
    public static CustomLruCache getResponseCache() {
        return NetworkService.responseCache;
    }

    public static void setConnectivityInfo(IConnectivityInfo connectivityInfo) {
        NetworkService.connectivityInfo = connectivityInfo;
    }

    public static void setGBHttpClient(GBHttpClient httpClient) {
        NetworkService.httpClient = httpClient;
    }

    public static GBHttpClient getHttpClient() {
        // The default client is built with the read timeout as the first argument and the
        // connection timeout as the second.
        if (null == NetworkService.httpClient) {
            NetworkService.httpClient = new GBHttpClient(READ_TIMEOUT, CONNECTION_TIMEOUT);
        }
        return NetworkService.httpClient;
    }

    public static IDownloader getDownloader() {
        if (null == NetworkService.downloader) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a downloader.
            synchronized (NetworkService.class) {
                if (null == NetworkService.downloader) {
                    NetworkService.downloader = new GBAsyncDataDownloader();
                }
            }
        }
        return NetworkService.downloader;
    }


    public static IConnectivityInfo getConnectivityInfo() {
        if (null == NetworkService.connectivityInfo) {
            NetworkService.connectivityInfo = new ConnectivityInfo();
        }
        return NetworkService.connectivityInfo;
    }

    public static IProductReviewService getProductReviewService() {
        if (mProductReviewService == null) {
            mProductReviewService = new ProductReviewProxyService();
        }
        return mProductReviewService;
    }

    public static void setProductReviewService(IProductReviewService productReviewService) {
        mProductReviewService = productReviewService;
    }

    /**
     * Does not take the class lock; a later getDownloader returns this value without creating a
     * default.
     */
    public static void setDownloader(IDownloader downloader) {
        NetworkService.downloader = downloader;
    }
    
    public static NetworkProfiler getNetworkProfiler() {
        if(null == mNetworkProfiler){
            mNetworkProfiler = new NetworkProfiler();
        }
        
        return mNetworkProfiler;
    }
}
