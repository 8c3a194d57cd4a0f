package com.garmevel.gbcloset.closet.raphael.data

import com.garmevel.gbcloset.closet.objects.ClosetResponseData
import com.garmevel.gbcloset.closet.raphael.objects.ClosetAssistantSectionResponse
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener
import com.garmevel.gbcloset.common.network.NetworkService
import com.garmevel.gbcloset.common.utils.GBAppConfig
import com.garmevel.gbcloset.common.utils.GBEndpointConfig
import com.garmevel.gbcloset.common.utils.GBTimingEvents
import com.garmevel.gbcloset.common.utils.IUserSyncListener

import platform.nordatix.com.caastleinfa.config.NordatixConfig
import platform.caastle.com.caastleinfa.network.GBHttpClient
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest

open class ClosetAssistantModel {

    private var dataValid: Boolean = true
    /**
     * Must equal the number of requests started in loadAssistantAndClosetData; the notifier calls
     * the listener once this many callbacks have arrived.
     */
    private val closetCallCount = 2

    fun loadAssistantAndClosetData(listener: IUserSyncListener, vararg options: Any) {
        // A fresh notifier per load keeps the count and results of overlapping loads apart.
        val serverTask = ClosetLaunchSyncNotifier(closetCallCount, listener, options)
        GBTimingEvents.startTick("DataFetcherAPI")
        // Both requests go out without waiting on each other and may finish in either order; the
        // notifier waits for both.
        fetchClosetData(IDownloadCompletedListener { status, obj ->
            serverTask.onClosetDataDownloaded(status, obj)
        })

        fetchAssistantData(IDownloadCompletedListener { status, obj ->
            serverTask.onClosetAssistantDataDownloaded(status, obj)
        })
    }

    private fun fetchAssistantData(listener: IDownloadCompletedListener) {
        var requestUrl: String = GBEndpointConfig.getClosetAssistantDataUrl()
        val userIdentifier: String = GBAppConfig.getUUID()
        // Replaces every "{UUID}" placeholder in the endpoint template with the user's identifier.
        requestUrl = requestUrl.replace("{UUID}", userIdentifier)

        val req = GBNetworkRequest(requestUrl)
        req.addParameter("userState", GBAppConfig.getUserState())
        req.addParameter("cluster", "app.android")
        req.addParameter("sourceEventId", NordatixConfig.getAppConfig().getCurrentSourceEventId())
        req.addParameter("sendWithRecommendation", "true")
        req.setType(GBHttpClient.GBRequestType.GET)
        req.setCacheEnabled(false)
        req.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.HIGH)
        val downloader = NetworkService.getDownloader()
        val classType = ClosetAssistantSectionResponse::class.java
        downloader.executeRequest(req, listener, classType)
    }

    private fun fetchClosetData(listener: IDownloadCompletedListener) {
        var requestUrl: String = GBEndpointConfig.getClosetUrl()
        val userIdentifier: String = GBAppConfig.getUUID()
        requestUrl = requestUrl.replace("{UUID}", userIdentifier)

        val req = GBNetworkRequest(requestUrl)
        req.addParameter("scope", "atHome,onRack")
        req.setType(GBHttpClient.GBRequestType.GET)
        req.setCacheEnabled(false)
        req.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.HIGH)
        val downloader = NetworkService.getDownloader()
        val classType = ClosetResponseData::class.java
        downloader.executeRequest(req, listener, classType)
    }

    fun isClosetAssistantDataValid(): Boolean {
        return dataValid
    }

    fun invalidateClosetAssistantData() {
        dataValid = false
    }

    fun reloadAssistantData(listener: IDownloadCompletedListener) {
        fetchAssistantData(listener)
        // The flag turns true as soon as the request is issued, whatever the outcome of the
        // download.
        dataValid = true
    }

    /**
     * Collects the results of several requests and notifies the listener once all of them have arrived.
     */
    inner class ClosetLaunchSyncNotifier  constructor(private val queueCount: Int, private val listener: IUserSyncListener?, val options: Array<out Any>) {
        private var closetAssistantResponseDataDownloadStatus: GBDownloaderStatusCodes? = null
        private var closetResponseData: ClosetResponseData? = null
        private var closetAssistantResponseData: ClosetAssistantSectionResponse? = null
        private var closetResponseDataDownloadStatus: GBDownloaderStatusCodes? = null
        private var mCurrentCount: Int = 0

        fun onClosetDataDownloaded(status: GBDownloaderStatusCodes?, obj: Any?) {
            // A missing status is stored as ERROR, so the listener gets a non-null status for each
            // response that has arrived.
            this.closetResponseDataDownloadStatus = status ?: GBDownloaderStatusCodes.ERROR
            // A null body stays null; a body of another type throws ClassCastException.
            this.closetResponseData = obj as ClosetResponseData?
            notifyDataReceived()
        }

        fun onClosetAssistantDataDownloaded(status: GBDownloaderStatusCodes?, obj: Any?) {
            this.closetAssistantResponseDataDownloadStatus = status ?: GBDownloaderStatusCodes.ERROR
            this.closetAssistantResponseData = obj as ClosetAssistantSectionResponse?
            notifyDataReceived()
        }

        private fun notifyDataReceived() {
            // Every callback counts, whichever request it belongs to; with two requests the
            // listener is called on the second arrival.
            this.mCurrentCount++
            if (this.mCurrentCount >= queueCount) {
                // With no listener the collected results are dropped.
                if (listener != null) {
                    listener.onUserDataSynced(this.closetResponseDataDownloadStatus, this.closetResponseData,
                            this.closetAssistantResponseDataDownloadStatus, this.closetAssistantResponseData)
                }
            }
        }
    }
}
