package platform.caastle.com.caastleinfa.network;

import com.garmevel.gbcloset.common.network.NetworkProfiler;

import platform.caastle.com.caastleinfa.data.cache.CustomLruCache;
import platform.nordatix.com.caastleinfa.network.ConnectivityInfo;

/**
 * A service that provides convenience methods for handling network calls.
 */
public class NetworkService {
    /**
     * The timeout in making a connection.
     */
    public static final int CONNECTION_TIMEOUT = 15000;

    /**
     * The time out transferring data over the network.
     */
    public static final int READ_TIMEOUT = 30000;

    /**
     * The GBHttpClient instance, created lazily if not set.
     */
    private static GBHttpClient httpClient;

    /**
     * The IConnectivityInfo implementation, default being ConnectivityInfo.
     */
    private static IConnectivityInfo connectivityInfo;

    /**
     * The IDownloader implementation, default being GBAsyncDataDownloader.
     */
    private static volatile IDownloader downloader;
    /**
     * Stays null until setResponseCache is called, and getResponseCache returns null until then.
     */
    private static CustomLruCache responseCache;

    private static NetworkProfiler mNetworkProfiler;

    /**
     * Set the LRU cache for the Response
     */
    public static void setResponseCache(CustomLruCache responseCache) {
        NetworkService.responseCache = responseCache;
    }

    public static CustomLruCache getResponseCache() {
        return responseCache;
    }

    /**
     * Sets an implementation of IConnectivityInfo.
     *
     * @param connectivityInfo The IConnectivityInfo object which will be
     *                         used for all purposes henceforth.
     */
    public static void setConnectivityInfo(IConnectivityInfo connectivityInfo) {
        // The setters replace the instance for all later callers. The getters create a default
        // only while the field is null.
        NetworkService.connectivityInfo = connectivityInfo;
    }

    public static void setGBHttpClient(GBHttpClient httpClient) {
        NetworkService.httpClient = httpClient;
    }

    /**
     * Retrieves the implementation of GBHttpClient stored.
     *
     * @return Implementation of GBHttpClient stored.
     */
    public static GBHttpClient getHttpClient() {
        // Created on first use with 30000 ms read and 15000 ms connect timeouts, without a lock. A
        // client passed to setGBHttpClient is used instead.
        if (httpClient == null) {
            httpClient = new GBHttpClient(READ_TIMEOUT, CONNECTION_TIMEOUT);
        }

        return httpClient;
    }

    /**
     * Retrieves the implementation of IDownloader stored.
     *
     * @return Implementation of IDownloader stored.
     */
    public static IDownloader getDownloader() {
        if (downloader == null) {
            // The lock is taken only while the field is null, and the second check stops two
            // threads that both saw null from each creating an instance.
            synchronized (NetworkService.class) {
                if (downloader == null) {
                    downloader = new GBAsyncDataDownloader();
                }
            }
        }

        return downloader;
    }

    /**
     * Returns connectivity information provided by an implementing object.
     *
     * @return The IConnectivityInfo object type.
     */
    public static IConnectivityInfo getConnectivityInfo() {
        if (connectivityInfo == null) {
            connectivityInfo = new ConnectivityInfo();
        }

        return connectivityInfo;
    }

    /**
     * Sets an implementation of IDownloader.
     *
     * @param downloader The IDownloader object which will be accessed henceforth.
     */
    public static void setDownloader(IDownloader downloader) {
        NetworkService.downloader = downloader;
    }

    public static synchronized NetworkProfiler getNetworkProfiler() {
        // Created on first use. fetchResponse calls this at the start, connection and download of
        // every request.
        if (mNetworkProfiler == null) {
            mNetworkProfiler = new NetworkProfiler();
        }

        return mNetworkProfiler;
    }
}
