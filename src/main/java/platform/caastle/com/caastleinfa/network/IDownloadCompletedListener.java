package platform.caastle.com.caastleinfa.network;

/**
 * The listener for the completion of downloading of a file.
 */
@FunctionalInterface
public interface IDownloadCompletedListener {
    /**
     * Called when the downloading of a file has completed.
     *
     * @param statusCode The status of the download.
     * @param result     The result of the download request.
     */
    void onDownloaded(GBDownloaderStatusCodes statusCode, Object result);
}
