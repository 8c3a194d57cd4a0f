package com.garmevel.gbcloset.common.network;

/**
 * All Downloader status codes.
 *
 */
public enum GBDownloaderStatusCodes {
    /**
     * NOT_STARTED is a task's status until doInBackground sets one. REQUEST_TIMOUT marks socket
     * timeouts.
     */
    SUCCESS, ERROR, REQUEST_CANCELLED, PENDING, NOT_STARTED, REQUEST_TIMOUT
}
