/*
 * Times each network request through a sequence of lifecycle hooks and aggregates per-URL
 * statistics, and also decides which request categories are sampled for analytics.
 * onRequestInitiated attaches a ProfileData to the request. The later hooks then stamp connection,
 * write, download and delivery times onto that same object, so onRequestInitiated must run first.
 * Every hook is gated by isProfilerEnabled, which returns false, so as shown none of them records
 * anything. URLs are reduced to short categories for logging and sampling.
 */
package com.garmevel.gbcloset.common.network

import platform.caastle.com.caastleinfa.debug.CaastleLogger
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest

class NetworkProfiler {

    /**
     * Maintains statistics for various API's, keyed off by request URL.
     */
    val requestStatistics: HashMap<String, Statistics> = HashMap()

    /**
     * Maintains profiling data for all requests captured by the profiler.
     */
    val requestProfileData: HashMap<GBNetworkRequest, ProfileData> = HashMap()

    val LOG: CaastleLogger = CaastleLogger(this.javaClass);

    /**
     * Set by initializeSamplingConfig, so isPushStatsToGAEnabled loads the sampling config only on
     * its first call.
     */
    var isConfigurationInitialized: Boolean = false

    /**
     * Key: Request method category.
     * Value: Sampling parameter
     */
    val samplingConfig: HashMap<String, Int> = HashMap()

    /**
     * Creates the profile data for the request and records when it was initiated.
     */
    fun onRequestInitiated(request: GBNetworkRequest) {
        if (isProfilerEnabled()) {
            val profileData = ProfileData()
            profileData.requestInitiatedAt = System.currentTimeMillis()
            request.profileData = profileData
        }
    }

    /**
     * Stores the timestamp at which the current handler connection was opened.
     */
    fun onConnectionEstablised(request: GBNetworkRequest) {
        if (isProfilerEnabled()) {
            request.profileData.connectionEstbablishedAt = System.currentTimeMillis()
        }
    }

    /**
     * Called when we start writing data to server.
     */
    fun onRequestStarted(request: GBNetworkRequest) {
        if (isProfilerEnabled()) {
            request.profileData.requestStartedAt = System.currentTimeMillis()
        }
    }

    /**
     * Stores the timestamp at which the response finished downloading.
     */
    fun onResponseDownloaded(request: GBNetworkRequest) {
        if (isProfilerEnabled()) {
            request.profileData.responseDownloadedAt = System.currentTimeMillis()
        }
    }


    fun onResponseDelivered(request: GBNetworkRequest) {
        if (isProfilerEnabled()) {
            request.profileData.responseDeleveredAt = System.currentTimeMillis();
            // Delivery is the final stamp, so the request is aggregated only after all its
            // timestamps are in.
            updateStatistics(request);
        }
    }

    @Synchronized fun updateStatistics(request: GBNetworkRequest) {

    }

    fun printAllStatistics() {
        // The header columns follow the order of the category and then the values produced by
        // Statistics.getSummary.
        LOG.debug("Request,AverageTurnAroundTime,AverageWaitingTime, AverageConnectionEstablishTime, AverageDownloadTime, AvgDeserializationTime");
        for (eachURL in requestStatistics.keys) {
            LOG.debug(getRequestEndPointCategory(eachURL) + "," + requestStatistics.get(eachURL)?.getSummary());
        }
    }

    /**
     * Get-or-create: a missing URL gets a fresh Statistics stored under it, so the result is never
     * null despite the nullable type.
     */
    fun getStatistics(requestUrl: String): Statistics? {
        var currentStats = requestStatistics.get(requestUrl);
        if (currentStats == null) {
            currentStats = Statistics();
            requestStatistics.put(requestUrl, currentStats)
        }
        return currentStats
    }

    /**
     * Same get-or-create pattern, keyed by the request object itself.
     */
    fun getProfileData(request: GBNetworkRequest): ProfileData? {
        var profileData = requestProfileData.get(request)
        if (profileData == null) {
            profileData = ProfileData()
            requestProfileData.put(request, profileData);
        }
        return profileData
    }

    /**
     * Function to get a category for a given URL, used for categorizing request in GA logs.
     */
    fun getRequestEndPointCategory(baseUrl: String): String {
        var responseCategory = baseUrl.split("?").first().split("/").last()
        if (Regex("\\d+.json").matches(responseCategory)) {
            return "product.json"
        }
        if (Regex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}.json\$").matches(responseCategory)) {
            return "uuid.json"
        }
        return responseCategory
    }

    fun isPushStatsToGAEnabled(category: String, currentRequestCount: Int): Boolean {
        if (!isConfigurationInitialized) {
            initializeSamplingConfig()
        }
        val samplingParameter = samplingConfig.get(category)

        // The non-zero check also guards the modulo. With a parameter of 10, counts 1, 10 and 20
        // push but 5 does not, and a category with no entry never pushes.
        return samplingParameter != null && samplingParameter != 0
                && (currentRequestCount.equals(1) || currentRequestCount % samplingParameter == 0);
    }

    fun initializeSamplingConfig() {
        // The flag is set before loading, so later calls skip re-initialization.
        isConfigurationInitialized = true
        var samplingConfigJson = null

        LOG.debug("Initializing Config with config string :" + samplingConfigJson);
    }

    fun isProfilerEnabled() : Boolean{
        // Disabled by default.
        return false;
    }

    /**
     * Epoch-millisecond timestamps for one request; 0 means that stage was not recorded.
     */
    class ProfileData() {
        var requestInitiatedAt: Long = 0
        var connectionEstbablishedAt: Long = 0
        var requestStartedAt: Long = 0
        var responseDownloadedAt: Long = 0
        var responseDeleveredAt: Long = 0


    }

    class Statistics() {
        var totalRequestCount: Int = 0
        var totalTurnAroundTime: Long = 0

        var totalWaitingTime: Long = 0

        var totalConnectionEstablishTime: Long = 0

        var totalDownloadTime: Long = 0

        var totalDeserializationTime: Long = 0

        public fun getSummary(): String {
            // Averages use integer division, so a 1050 ms total over 4 requests gives 262. A
            // request count of 0 throws ArithmeticException.
            return (totalTurnAroundTime / totalRequestCount).toString() + "," +
                    (totalWaitingTime / totalRequestCount).toString() + "," +
                    (totalConnectionEstablishTime / totalRequestCount).toString() + "," +
                    (totalDownloadTime / totalRequestCount).toString() + ", " +
                    (totalDeserializationTime / totalRequestCount).toString()
        }
    }
}
