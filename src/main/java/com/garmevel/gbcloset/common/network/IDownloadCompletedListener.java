package com.garmevel.gbcloset.common.network;

/**
 * Interface to show Download completion status and returned data.
 *
 */
@FunctionalInterface
public interface IDownloadCompletedListener {
    /**
     * Notify download complete.
     *
     * @param statusCode
     *            statusCode
     * @param obj
     *            Object
     */
    void onDownloaded(GBDownloaderStatusCodes statusCode, Object obj);
}
