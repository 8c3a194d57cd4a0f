package platform.caastle.com.caastleinfa.network;

import java.lang.reflect.Type;

import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * An abstraction around the calls at NetworkService and the underlying Http
 * request sending implementations.
 */
public interface IDownloader {
    /**
     * Executes the passed request and executes the callbacks within the
     * IDownloadCompletedListener.
     *
     * @param request   The detailed request for the data to be downloaded.
     * @param listener  The IDownloadCompletedListener to notify when the
     *                  download is completed or failed.
     * @param resultType The type of the object required to be converted to
     *                  indicated by the passed reference.
     */
    void executeRequest(GBNetworkRequest request,
                        IDownloadCompletedListener listener, Type resultType);

    /**
     * Executes the request with the uri and executes the callbacks within
     * the IDownloadCompletedListener.
     *
     * @param uri       The location of details about the data to be downloaded.
     * @param listener  The IDownloadCompletedListener to notify when the
     *                  download is completed or failed.
     * @param resultType The type of the object required to be converted to
     *                  indicated by the passed reference.
     */
    void executeRequest(String uri, IDownloadCompletedListener listener,
                        Type resultType);

    /**
     * Cancels the request with the specified tag.
     *
     * @param tag The tag of the request to be cancelled.
     */
    void cancel(String tag);

    /**
     * Cancels the request.
     *
     * @param obj The request to be cancelled.
     */
    void cancelRequest(GBNetworkRequest obj);

    /**
     * Cancels all the requests in the Queue.
     */
    void cancelAll();
}
