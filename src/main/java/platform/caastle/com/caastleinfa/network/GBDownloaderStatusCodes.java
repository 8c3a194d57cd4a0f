package platform.caastle.com.caastleinfa.network;

/**
 * Status of a download handed to IDownloadCompletedListener. NOT_STARTED is a task's status until
 * it runs; REQUEST_TIMOUT marks socket timeouts.
 */
public enum GBDownloaderStatusCodes {
    SUCCESS, ERROR, REQUEST_CANCELLED, PENDING, NOT_STARTED, REQUEST_TIMOUT
}
