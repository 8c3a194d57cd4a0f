package com.garmevel.gbcloset.common.network;

/**
 * Typed form of IDownloadCompletedListener: the download status and the parsed reply.
 *
 * @param <T> type of the reply
 */
@FunctionalInterface
public interface GBDownloaderStatusListener<T> {
    void onDownloaded(GBDownloaderStatusCodes status, T obj);
}
