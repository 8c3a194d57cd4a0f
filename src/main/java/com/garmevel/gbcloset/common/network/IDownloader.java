package com.garmevel.gbcloset.common.network;

import java.lang.reflect.Type;

import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * Downloader interface for client to implement network request and cancel request capability.
 *
 */
public interface IDownloader {
    /**
     * Execute request and data to provided listener.
     * 
     * @param requestUrl
     *            url for request
     * @param downloadCompletedListener
     *            Listener to be notified when downloader completes it's request
     * @param type
     *            of object
     */
    void executeRequest(final String requestUrl, final IDownloadCompletedListener downloadCompletedListener, Type type);

    /**
     * Execute request and data to provided listener.
     *
     * @param request
     *            NetworkRequest
     * @param downloadListener
     *            Listener to be notified when downloader completes it's request
     * @param type
     *            type to be return
     */
    void executeRequest(GBNetworkRequest request, final IDownloadCompletedListener downloadListener, Type type);

    /**
     * Cancel Request for the url requestUrl.
     *
     * @param requestUrl
     *            Url string
     */
    void cancel(String requestUrl);

    /**
     * Cancel request.
     *
     * @param request
     *            Network request to cancel
     */
    void cancelRequest(GBNetworkRequest request);

    /**
     * Cancel all active request.
     */
    void cancelAll();

}
