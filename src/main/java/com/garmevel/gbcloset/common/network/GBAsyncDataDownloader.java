/*
 * Runs network requests as GBFetchDataTask AsyncTasks, with an in-memory response cache and a map
 * of active tasks used for cancellation. executeRequest checks connectivity, stamps the request,
 * answers from the cache when it can, and otherwise starts a task whose onPostExecute unregisters
 * it, caches the result and notifies the listener. The listener is held through a SoftReference.
 * The cancel methods look tasks up in mActiveTasks, cancel them and remove them; AsyncTask then
 * calls onCancelled, which reports REQUEST_CANCELLED. The completion path, cancel and cancelAll
 * lock the class object, while cancelRequest locks the instance.
 */
package com.garmevel.gbcloset.common.network;

import android.os.AsyncTask;

import com.garmevel.gbcloset.common.cache.CustomLruCache;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * This class takes request for an URL data to be downloaded, for downloading data it used AsyncTask.
 *
 */
public class GBAsyncDataDownloader implements IDownloader {
    /**
     * GBLogger.
     */
    private static GBLogger LOG = new GBLogger(GBAsyncDataDownloader.class);

    /**
     * Active request in progress list.
     */
    private ConcurrentHashMap<GBNetworkRequest, AsyncTask> mActiveTasks = new ConcurrentHashMap<GBNetworkRequest, AsyncTask>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void executeRequest(final String url, final IDownloadCompletedListener downloadCompletedListener, Type type) {
        // The URL overload builds a GET request with the URL as its base and hands it to the
        // request overload, so the connectivity, cache and tracking rules apply to both overloads.
        GBNetworkRequest networkRequest = new GBNetworkRequest();
        networkRequest.setType(GBHttpClient.GBRequestType.GET);
        networkRequest.setBaseUrl(url);

        executeRequest(networkRequest, downloadCompletedListener, type);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void executeRequest(final GBNetworkRequest request,
            final IDownloadCompletedListener downloadCompletedListener, Type type) {

        // Without network access the listener is notified with an error
        if (!NetworkService.getConnectivityInfo().isConnected(GBAppConfig.getApplicationContext())) {
            if (downloadCompletedListener != null) {
                downloadCompletedListener.onDownloaded(GBDownloaderStatusCodes.ERROR, null);
            }
            return;
        }

        // These mutations run before the cache lookup, so the caller's request object is changed
        // even when the answer comes from the cache.
        request.setSourceEventId(GBAppConfig.getSourceEventId());
        request.addParameter("cluster", "app.android");

        // A soft reference lets the listener be collected while the fetch runs. A collected
        // listener is then silently skipped instead of being kept alive by the task.
        final SoftReference<IDownloadCompletedListener> listenerSoftReference = new SoftReference<IDownloadCompletedListener>(
                downloadCompletedListener);

        // If request is cachable and cached result present
        if (request.isCacheEnabled() && this.getResponseFromCache(request) != null) {
            // A cache hit is delivered synchronously with SUCCESS. The cache key is the full URL
            // with its query parameters. Exceptions thrown by
            // the listener are swallowed.
            try {
                LOG.debug("Returning Cached Response for url : " + request.getEncodedUrlWithQueryParameters());
                downloadCompletedListener.onDownloaded(GBDownloaderStatusCodes.SUCCESS, this
                        .getResponseFromCache(request));
            } catch (Exception e) {
                return;
            }
            return;
        }

        // Captured for the duration log in onPostExecute. For example, a start of 1000 ms and a
        // finish at 1350 ms logs a duration of 350.
        final long startTime = System.currentTimeMillis();

        LOG.debug(String.format("GBAsyncDataDownloader>>Request no %d added into queue for url %s %s",
                request.requestIndex, request.getType().name(), request.getEncodedUrlWithQueryParameters()));

        // The anonymous subclass captures request, startTime and listenerSoftReference. Its
        // onPostExecute and onCancelled run on the main thread after the background work ends.
        GBFetchDataTask fetchDataTask = new GBFetchDataTask(type) {
            @Override
            protected void onPostExecute(Object result) {
                // The profiler hears about a delivery only on SUCCESS; ERROR and REQUEST_TIMOUT
                // outcomes skip it.
                if (this.getStatusCode() == GBDownloaderStatusCodes.SUCCESS) {
                    NetworkService.getNetworkProfiler().onResponseDelivered(request);
                }

                LOG.debug(String.format("GBAsyncDataDownloader>>Request no %d finished with duration: %d for url %s %s",
                        request.requestIndex, (int) (System.currentTimeMillis() - startTime), request.getType().name(),
                        request.getEncodedUrlWithQueryParameters()));

                // The class lock is shared with cancel and cancelAll, so a completing task and a
                // cancel of the same entry do not interleave.
                synchronized (GBAsyncDataDownloader.class) {
                    // The outer catch drops any exception thrown by the cache or the listener, so
                    // a listener failure never reaches AsyncTask.
                    try {
                        LOG.debug("executeRequest()-->onPostExecute()-->removing request from active tasks");
                        // The two-argument remove deletes the entry only while it still maps to
                        // this task. An entry for an equal request that belongs to another task,
                        // or one a cancel already removed, is left alone.
                        if (!mActiveTasks.remove(request, this)) {
                            LOG.debug("executeRequest()-->onPostExecute()-->unable to remove request from active tasks as it is not present ");
                        }
                        LOG.debug("executeRequest()-->onPostExecute()-->total activeRequests : " + mActiveTasks.size());

                        try {
                            IDownloadCompletedListener downloadCompletedListener = listenerSoftReference.get();
                            if (downloadCompletedListener != null) {
                                // Caching happens only while the listener is still alive. get()
                                // returns the doInBackground result at once because the task has
                                // finished, and addResponseToCache skips a null result.
                                if (request.isCacheEnabled()) {
                                    addResponseToCache(request, this.get());
                                }

                                // The status comes from the task: SUCCESS with the parsed object,
                                // or REQUEST_TIMOUT or ERROR with null.
                                downloadCompletedListener.onDownloaded(this.getStatusCode(), this.get());

                            } else {
                                LOG.debug("onPostExecute()--> listener is null");
                            }
                        } catch (ExecutionException e) {
                            downloadCompletedListener.onDownloaded(GBDownloaderStatusCodes.ERROR, null);

                        } catch (InterruptedException e) {
                            downloadCompletedListener.onDownloaded(GBDownloaderStatusCodes.ERROR, null);
                        }
                    } catch (Exception e) {
                    }
                }

            }

            // AsyncTask calls onCancelled instead of onPostExecute once cancel() has been called.
            // The map entry is removed by the cancelling method, not here.
            @Override
            protected void onCancelled() {
                LOG.debug("GBFetchDataTask.onCancelled() called");

                IDownloadCompletedListener downloadCompletedListener = listenerSoftReference.get();
                if (downloadCompletedListener != null) {
                    downloadCompletedListener.onDownloaded(GBDownloaderStatusCodes.REQUEST_CANCELLED, null);
                }
            }

        };

        // If a request equal to this one is already active, that one stays the tracked task.
        {
            // The profiler is told about the request before the task is started.
            NetworkService.getNetworkProfiler().onRequestInitiated(request);

            // If Request Thread Priority is High or Urgent, Executing with Higher Priority Thread pool
            if (request.getRequestThreadPriority() == GBNetworkRequest.RequestThreadPriority.HIGH
                    || request.getRequestThreadPriority() == GBNetworkRequest.RequestThreadPriority.URGENT) {
                // HIGH and URGENT requests run in parallel on THREAD_POOL_EXECUTOR. execute() uses
                // AsyncTask's default executor, which on current Android is serial, so other
                // priorities run one at a time.
                fetchDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
            } else {
                // Other priorities use the default Thread Pool
                fetchDataTask.execute(request);
            }

            // The task is registered only after it has started. A task whose equal request is
            // already tracked still runs and reports, but the cancel methods cannot reach it.
            mActiveTasks.putIfAbsent(request, fetchDataTask);
        }
    }

    /**
     * This method removes task from active task list, which can be used to add same request again.
     *
     * @param urlKey
     *            string key for url to be remove
     */
    public void removeTaskFromActiveList(String urlKey) {
        // This matches on the base URL only, so every tracked request with that base URL is
        // dropped whatever its query parameters. The tasks are not cancelled and still complete
        // and notify. A null urlKey throws NullPointerException.
        for (GBNetworkRequest key : mActiveTasks.keySet()) {
            if (urlKey.equals(key.getBaseUrl())) {
                mActiveTasks.remove(key);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cancel(String urlKey) {
        LOG.debug("GBAsyncDataDownloader.cancel() called");
        synchronized (GBAsyncDataDownloader.class) {
            LOG.debug("Cancelling request for url :" + urlKey);
            // The probe request carries only the base URL. The lookup finds a task only when
            // GBNetworkRequest equality treats this probe as equal to the tracked request.
            GBNetworkRequest request = new GBNetworkRequest();
            request.setBaseUrl(urlKey);

            AsyncTask fetchDataTask = mActiveTasks.get(request);

            if (fetchDataTask != null) {
                // cancel(true) interrupts the worker thread, and AsyncTask then delivers
                // onCancelled, which reports REQUEST_CANCELLED to the listener.
                fetchDataTask.cancel(true);
                mActiveTasks.remove(request);
            } else {
                LOG.debug("No active task found to cancel for url :" + urlKey);
            }
        }
    }

    /**
     * This is synchronized on the instance rather than on the class lock that onPostExecute,
     * cancel and cancelAll use. A null request is ignored.
     */
    @Override
    public synchronized void cancelRequest(GBNetworkRequest request) {
        if (request == null) {
            return;
        }
        LOG.debug("cancelRequest()-->Cancelling Network request : " + request.getEncodedUrlWithQueryParameters());

        AsyncTask fetchDataTask = mActiveTasks.get(request);

        if (fetchDataTask != null) {
            fetchDataTask.cancel(true);
            mActiveTasks.remove(request);
            LOG.debug("cancelRequest()-->Request Cancelled :" + request.getEncodedUrlWithQueryParameters());
            LOG.debug("cancelRequest()-->Total requests : " + mActiveTasks.size());
        } else {
            LOG.debug("cancelRequest()-->No active task found to cancel for url :" + request.getEncodedUrlWithQueryParameters());
        }

    }

    @Override
    public void cancelAll() {
        LOG.debug("Cancelling all active request");
        synchronized (GBAsyncDataDownloader.class) {
            // ConcurrentHashMap allows removal while its key set is being iterated, so entries can
            // be removed inside the loop.
            for (GBNetworkRequest key : mActiveTasks.keySet()) {
                AsyncTask fetchDataTask = mActiveTasks.get(key);

                fetchDataTask.cancel(true);
                LOG.debug("Request cancelled for url :" + key);
                mActiveTasks.remove(key);
            }
        }
    }

    /**
     * Cancel all active pending task from network.
     */
    @SuppressWarnings("unused")
    private void cancelAllPendingTask() {
        synchronized (GBAsyncDataDownloader.class) {
            for (GBNetworkRequest key : mActiveTasks.keySet()) {
                AsyncTask fetchDataTask = mActiveTasks.get(key);

                // cancel(false) lets a running fetch finish without interruption, but AsyncTask
                // still calls onCancelled instead of onPostExecute.
                fetchDataTask.cancel(false);
                mActiveTasks.remove(key);
            }
        }
    }

    /**
     * Method to add response to cache.
     *
     * @param request
     *            - Request
     * @param o
     *            - result object
     */
    private void addResponseToCache(GBNetworkRequest request, Object o) {
        LOG.debug("Response is added to cache");
        CustomLruCache responseCache = NetworkService.getResponseCache();
        // Nothing is cached when the cache is unavailable or the result is null, so failed or
        // unparsed fetches are never stored.
        if (responseCache != null && request != null && o != null) {
            // Keyed by URL with query parameters, the same key getResponseFromCache reads.
            responseCache.addObjectToMemoryCache(request.getEncodedUrlWithQueryParameters(), o);
        } else {
            LOG.debug("Unable to response to cache... responseCache: " + responseCache + ", request : " + request
                    + ", response : " + o);
        }
    }

    /**
     * Method to get response from cache.
     *
     * @param request
     *            - Request
     * @return Object-fetch result object from cache
     */
    private Object getResponseFromCache(GBNetworkRequest request) {
        LOG.debug("getResponseFromCache() called");
        CustomLruCache responseCache = NetworkService.getResponseCache();
        // A missing cache yields null, which executeRequest treats as a cache miss.
        if (responseCache != null) {
            Object o = responseCache.getObjectFromMemCache(request.getEncodedUrlWithQueryParameters());
            LOG.debug("returning response object from cache : " + o);
            return o;
        } else {
            LOG.debug("getResponseFromCache() response cache is null");
            return null;
        }
    }

}
