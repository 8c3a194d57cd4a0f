/*
 * AsyncTask that runs one GBNetworkRequest on a background thread through NetworkService's HTTP
 * client. It converts the body with Gson into resultType, or returns the raw string when
 * resultType is null. The outcome is kept in mStatus, which callers read through getStatusCode
 * after completion and pair with the value from get(), as GBAsyncDataDownloader does in
 * onPostExecute.
 */
package com.garmevel.gbcloset.common.network;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * This Class is used to perform the background work of fetching the data from a web given url.
 *
 */
public class GBFetchDataTask extends AsyncTask<GBNetworkRequest, Integer, Object> {
    /**
     * GBLogger.
     */
    private static GBLogger LOG = new GBLogger(GBFetchDataTask.class);

    /**
     * This is written on the worker thread by doInBackground and getObjectFromJson, and stays
     * NOT_STARTED until the task runs.
     */
    private GBDownloaderStatusCodes mStatus = GBDownloaderStatusCodes.NOT_STARTED;

    private Type resultType;

    public GBFetchDataTask(Type type) {
        this.resultType = type;
    }

    public GBFetchDataTask(GBNetworkRequest request, Type type) {
        this.resultType = type;
    }

    /**
     * Performs Job for fetch data in background thread.
     *
     * @param params
     *            - request object
     */
    @Override
    protected Object doInBackground(GBNetworkRequest... params) {
        GBNetworkRequest request = params[0];

        String response;
        // HIGH and URGENT set the same priority value and LOW sets another; any other priority
        // falls back to THREAD_PRIORITY_BACKGROUND.
        if (request.getRequestThreadPriority() == GBNetworkRequest.RequestThreadPriority.HIGH) {
            android.os.Process.setThreadPriority(9);
        } else if (request.getRequestThreadPriority() == GBNetworkRequest.RequestThreadPriority.LOW) {
            android.os.Process.setThreadPriority(11);
        } else if (request.getRequestThreadPriority() == GBNetworkRequest.RequestThreadPriority.URGENT) {
            android.os.Process.setThreadPriority(9);
        } else {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        }

        long startTime = System.currentTimeMillis();

        try {
            response = NetworkService.getHttpClient().fetchResponse(request);
            // SUCCESS is set before parsing, so a Gson failure in getObjectFromJson later
            // downgrades it to ERROR with a null result.
            mStatus = GBDownloaderStatusCodes.SUCCESS;

            return getObjectFromJson(response);
        } catch (SocketTimeoutException e) {
            mStatus = GBDownloaderStatusCodes.REQUEST_TIMOUT;
        } catch (IOException e) {
            mStatus = GBDownloaderStatusCodes.ERROR;
        }

        return null;
    }

    public GBDownloaderStatusCodes getStatusCode() {
        return mStatus;
    }

    /**
     * Parses JSON and return the specific class object.
     *
     * @param jsonString
     *            whole json string
     * @return class object
     */
    private Object getObjectFromJson(String jsonString) {
        if (resultType == null) {
            return jsonString;
        }

        try {
            return new Gson().fromJson(jsonString, resultType);
        } catch (Exception e) {
            mStatus = GBDownloaderStatusCodes.ERROR;
            return null;
        }
    }
}
