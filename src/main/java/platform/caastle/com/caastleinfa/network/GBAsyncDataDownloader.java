/*
 * Runs HTTP requests off the main thread and delivers each outcome to a listener. A request first
 * passes a connectivity check and, when caching is on, a lookup in the in-memory cache keyed by
 * its full encoded URL. Otherwise a FetchDataTask fetches and parses it, and the task's
 * onPostExecute caches the result and calls the listener. Running tasks sit in a map keyed by
 * request, and the cancel methods remove a task from it before cancelling it, so AsyncTask calls
 * onCancelled instead of onPostExecute.
 */
package platform.caastle.com.caastleinfa.network;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import platform.caastle.com.caastleinfa.data.cache.CustomLruCache;
import platform.caastle.com.caastleinfa.debug.CaastleLogger;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * The platform's IDownloader: runs each request on an AsyncTask through NetworkService's
 * GBHttpClient, parses the reply with Gson into the asked type (or hands back the raw String when
 * the type is null) and reports to the listener on the main thread.
 */
public class GBAsyncDataDownloader implements IDownloader {

    private static final CaastleLogger LOG = new CaastleLogger(GBAsyncDataDownloader.class);

    /**
     * Requests in progress, keyed by request (equal by base URL).
     */
    private final ConcurrentHashMap<GBNetworkRequest, AsyncTask> mActiveTasks = new ConcurrentHashMap<>();

    @Override
    public void executeRequest(String uri, IDownloadCompletedListener listener, Type resultType) {
        // Builds a plain GET whose base URL is the whole uri, so cancel(uri) can later find it by
        // the same string.
        GBNetworkRequest networkRequest = new GBNetworkRequest();
        networkRequest.setType(GBHttpClient.GBRequestType.GET);
        networkRequest.setBaseUrl(uri);
        executeRequest(networkRequest, listener, resultType);
    }

    @Override
    public void executeRequest(final GBNetworkRequest request, final IDownloadCompletedListener listener, Type resultType) {
        // Without network access the listener hears ERROR at once.
        if (!NetworkService.getConnectivityInfo().isConnected(NordatixConfig.appConfig.applicationContext)) {
            if (listener != null) {
                listener.onDownloaded(GBDownloaderStatusCodes.ERROR, null);
            }
            return;
        }

        // Both are set before the cache lookup, so the cache key always holds the cluster
        // parameter; for example, base "/items" gives "/items?cluster=app.android". addParameter
        // replaces any cluster value the caller set.
        request.setSourceEventId(NordatixConfig.appConfig.currentSourceEventId);
        request.addParameter("cluster", "app.android");

        // Under a soft reference the listener can be collected under memory pressure while the
        // request runs; the result is then dropped instead of delivered.
        final SoftReference<IDownloadCompletedListener> listenerReference = new SoftReference<>(listener);

        if (request.isCacheEnabled()) {
            // A cache hit answers on the calling thread with SUCCESS and starts no task.
            Object cached = getResponseFromCache(request);
            if (cached != null) {
                LOG.debug("Returning Cached Response for url : " + request.getEncodedUrlWithQueryParameters());
                if (listener != null) {
                    listener.onDownloaded(GBDownloaderStatusCodes.SUCCESS, cached);
                }
                return;
            }
        }

        final long startTime = System.currentTimeMillis();
        FetchDataTask fetchDataTask = new FetchDataTask(resultType) {
            @Override
            protected void onPostExecute(Object result) {
                // Only successful responses are reported to the profiler as delivered; errors and
                // timeouts are not.
                if (getStatusCode() == GBDownloaderStatusCodes.SUCCESS) {
                    NetworkService.getNetworkProfiler().onResponseDelivered(request);
                }
                LOG.debug(String.format("GBAsyncDataDownloader>>Request no %d finished with duration: %d for url %s %s",
                        request.requestIndex, (int) (System.currentTimeMillis() - startTime), request.getType().name(),
                        request.getEncodedUrlWithQueryParameters()));
                synchronized (GBAsyncDataDownloader.class) {
                    // The two-argument remove drops the entry only while it still maps to this
                    // task, so a different task tracked under an equal request stays.
                    mActiveTasks.remove(request, this);
                    IDownloadCompletedListener currentListener = listenerReference.get();
                    if (currentListener == null) {
                        LOG.debug("onPostExecute()--> listener is null");
                        return;
                    }
                    try {
                        if (request.isCacheEnabled()) {
                            // get() returns the doInBackground result without blocking because the
                            // task has finished; a null result, as after a failed parse, is not
                            // cached.
                            addResponseToCache(request, get());
                        }
                        // The listener receives the task's own status with the result: SUCCESS
                        // with a String or parsed object, or ERROR or REQUEST_TIMOUT with null.
                        currentListener.onDownloaded(getStatusCode(), get());
                    } catch (ExecutionException | InterruptedException e) {
                        currentListener.onDownloaded(GBDownloaderStatusCodes.ERROR, null);
                    }
                }
            }

            @Override
            protected void onCancelled() {
                // Runs on the main thread in place of onPostExecute; the cancel method that
                // cancelled the task has already removed its map entry.
                IDownloadCompletedListener currentListener = listenerReference.get();
                if (currentListener != null) {
                    currentListener.onDownloaded(GBDownloaderStatusCodes.REQUEST_CANCELLED, null);
                }
            }
        };

        // An equal request already running stays the tracked one.
        {
            NetworkService.getNetworkProfiler().onRequestInitiated(request);
            // HIGH and URGENT requests go to the shared thread pool and run in parallel; execute()
            // uses AsyncTask's default serial executor, so LOW and NORMAL requests run one after
            // another.
            if (request.getRequestThreadPriority() == GBNetworkRequest.RequestThreadPriority.HIGH
                    || request.getRequestThreadPriority() == GBNetworkRequest.RequestThreadPriority.URGENT) {
                fetchDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
            } else {
                fetchDataTask.execute(request);
            }
            mActiveTasks.putIfAbsent(request, fetchDataTask);
        }
    }

    @Override
    public void cancel(String tag) {
        synchronized (GBAsyncDataDownloader.class) {
            // The lookup key is a request with only a base URL, since equality compares base URLs;
            // query parameters play no part, so tag must equal the base URL the request was built
            // with.
            GBNetworkRequest request = new GBNetworkRequest();
            request.setBaseUrl(tag);
            AsyncTask task = mActiveTasks.remove(request);
            if (task != null) {
                // cancel(true) also interrupts the worker thread; the listener then hears
                // REQUEST_CANCELLED through onCancelled.
                task.cancel(true);
            } else {
                LOG.debug("No active task found to cancel for url :" + tag);
            }
        }
    }

    @Override
    public void cancelRequest(GBNetworkRequest request) {
        if (request == null) {
            return;
        }
        synchronized (GBAsyncDataDownloader.class) {
            AsyncTask task = mActiveTasks.remove(request);
            if (task != null) {
                task.cancel(true);
            }
        }
    }

    @Override
    public void cancelAll() {
        synchronized (GBAsyncDataDownloader.class) {
            for (GBNetworkRequest key : mActiveTasks.keySet()) {
                AsyncTask task = mActiveTasks.remove(key);
                if (task != null) {
                    task.cancel(true);
                }
            }
        }
    }

    private void addResponseToCache(GBNetworkRequest request, Object o) {
        CustomLruCache responseCache = NetworkService.getResponseCache();
        if (responseCache != null && o != null) {
            responseCache.addObjectToMemoryCache(request.getEncodedUrlWithQueryParameters(), o);
        }
    }

    private Object getResponseFromCache(GBNetworkRequest request) {
        CustomLruCache responseCache = NetworkService.getResponseCache();
        // A missing cache counts as a miss, so the request goes to the network.
        return responseCache == null ? null : responseCache.getObjectFromMemCache(request.getEncodedUrlWithQueryParameters());
    }

    /**
     * Fetches one request in the background and parses the reply.
     */
    private static class FetchDataTask extends AsyncTask<GBNetworkRequest, Integer, Object> {

        /**
         * volatile because doInBackground writes it on a worker thread and onPostExecute reads it
         * on the main thread.
         */
        private volatile GBDownloaderStatusCodes mStatus = GBDownloaderStatusCodes.NOT_STARTED;

        private final Type resultType;

        FetchDataTask(Type type) {
            this.resultType = type;
        }

        GBDownloaderStatusCodes getStatusCode() {
            return mStatus;
        }

        @Override
        protected Object doInBackground(GBNetworkRequest... params) {
            GBNetworkRequest request = params[0];
            if (request.getRequestThreadPriority() == GBNetworkRequest.RequestThreadPriority.LOW) {
                // Android treats larger values as lower priority; with THREAD_PRIORITY_BACKGROUND
                // at 10, LOW runs one step below background and HIGH or URGENT one step above it.
                android.os.Process.setThreadPriority(11);
            } else if (request.getRequestThreadPriority() == GBNetworkRequest.RequestThreadPriority.NORMAL) {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            } else {
                android.os.Process.setThreadPriority(9);
            }
            try {
                String response = NetworkService.getHttpClient().fetchResponse(request);
                // SUCCESS is set as soon as the fetch returns, before parsing; a parse failure
                // below turns it back into ERROR.
                mStatus = GBDownloaderStatusCodes.SUCCESS;
                if (resultType == null) {
                    return response;
                }
                try {
                    return new Gson().fromJson(response, resultType);
                } catch (Exception e) {
                    mStatus = GBDownloaderStatusCodes.ERROR;
                    return null;
                }
            } catch (SocketTimeoutException e) {
                // A socket timeout gives REQUEST_TIMOUT and any other IOException gives ERROR;
                // both return null.
                mStatus = GBDownloaderStatusCodes.REQUEST_TIMOUT;
            } catch (IOException e) {
                mStatus = GBDownloaderStatusCodes.ERROR;
            }
            return null;
        }
    }
}
