package com.garmevel.gbcloset.closet.objects

import com.garmevel.gbcloset.closet.objects.response.LineItemInfo
import com.garmevel.gbcloset.closet.objects.response.LineItemsInfo
import com.garmevel.gbcloset.closet.objects.response.PurchaseTaxationResponse
import com.garmevel.gbcloset.closet.objects.response.SingleSlotResponseData
import com.garmevel.gbcloset.closet.objects.response.VertexInfoQuoteRequest
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener
import com.garmevel.gbcloset.common.network.NetworkService
import com.garmevel.gbcloset.common.objects.response.UserAccountInfo
import com.garmevel.gbcloset.common.utils.GBAppConfig
import com.garmevel.gbcloset.common.utils.GBEndpointConfig
import com.garmevel.gbcloset.common.utils.GBObjectMapper
import com.garmevel.gbcloset.common.utils.GBTimingEvents
import com.garmevel.gbcloset.common.utils.IUserSyncListener

import platform.caastle.com.caastleinfa.network.GBHttpClient
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest

/**
 * Data model is responsible for fetching the data for the slot purchase screen:
 * [com.garmevel.gbcloset.common.objects.response.UserAccountInfo],
 * [com.garmevel.gbcloset.closet.objects.response.SingleSlotResponseData] and
 * [com.garmevel.gbcloset.closet.objects.response.PurchaseTaxationResponse].
 */
class SlotPurchaseInfoDataModel(private val selectedSlotChoice: Int,
                                private val baseAmount: String,
                                private val transactionType: String,
                                private val durationUnit: String,
                                private val duration: Int,
                                private val slots: Int) {
    /**
     * This must equal the number of fetch calls started in loadSlotPurchaseScreenUIData. With a
     * higher value the listener is never called, and with a lower value it is called before all
     * the data has arrived.
     */
    private val networkCallCount = 3

    /**
     * Load single slot purchase screen UI data.
     *
     * @param listener [IUserSyncListener]
     */
    fun loadSlotPurchaseScreenUIData(listener: IUserSyncListener, vararg options: Any) {
        // Number of calls
        val dataSyncNotifier= TTBViewDataSyncNotifier(networkCallCount, listener, options)

        GBTimingEvents.startTick("DataFetcherAPI")

        // Fetch Account Info
        fetchUserAccountInfo {
            status, responseData ->
            dataSyncNotifier.onUserAccountInfoDownloaded(status, responseData)
        }

        // Fetch Slot Info
        fetchSlotInfo {
            status, responseData ->
            dataSyncNotifier.onSlotInfoDownloaded(status, responseData)

        }

        // Fetch Transaction Tax Info
        fetchTransactionTaxInfo {
            status, responseData ->
            dataSyncNotifier.onTransactionTaxDataDownloaded(status,responseData)
        }
    }

    /**
     * Fetch slot information for the particular slot choice provided while instantiating the
     * [SlotPurchaseInfoDataModel].
     *
     * @param listener [IDownloadCompletedListener]
     */
    private fun fetchSlotInfo(listener: IDownloadCompletedListener) {
        // Slot index is 1-based on the server
        val endpoint: String = (selectedSlotChoice + 1).toString()

        var slotUpgradePricingSchemeEndpoint: String = GBEndpointConfig.getSlotUpgradePricingSchemeUrl()
        val uuid: String = GBAppConfig.getUUID()
        // String.replace is case-sensitive, so the placeholder must match the template's casing
        // exactly. This endpoint uses "{uuid}", while the other two use "{UUID}".
        slotUpgradePricingSchemeEndpoint = slotUpgradePricingSchemeEndpoint.replace("{uuid}", uuid)

        val req = GBNetworkRequest(slotUpgradePricingSchemeEndpoint)
        req.addParameter("tenureUnit", "months")
        req.addParameter("showRewards", "true")
        // For example, a selectedSlotChoice of 0 is sent as slotIndex "1".
        req.addParameter("slotIndex", endpoint)
        req.setType(GBHttpClient.GBRequestType.POST)
        req.setContentType("application/json")
        req.setCacheEnabled(false)
        req.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.HIGH)
        NetworkService.getDownloader()
                .executeRequest(req, listener, SingleSlotResponseData::class.java)
    }

    /**
     * Fetch transaction tax information.
     *
     * @param listener [IDownloadCompletedListener]
     */
    private fun fetchTransactionTaxInfo(listener: IDownloadCompletedListener) {
        var transactionTaxInfoURL: String = GBEndpointConfig.getTransactionTaxInfoURL()
        val uuid: String = GBAppConfig.getUUID()
        transactionTaxInfoURL = transactionTaxInfoURL.replace("{UUID}", uuid)
        val postRequest = GBNetworkRequest(transactionTaxInfoURL)
        postRequest.setType(GBHttpClient.GBRequestType.POST)
        // The body is built from the constructor's values, because setPostData's parameters shadow
        // the properties of the same names.
        postRequest.setPostData(setPostData(baseAmount, transactionType))
        postRequest.setContentType("application/json")
        postRequest.setCacheEnabled(false)
        postRequest.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.HIGH)
        NetworkService.getDownloader().executeRequest(postRequest, listener, PurchaseTaxationResponse::class.java)
    }

    /**
     * Wraps a single line item in a one-element list. For example, slots 2, duration 3 and
     * durationUnit "months" become one LineItemsInfo whose amount is baseAmount.
     */
    private fun setPostData(baseAmount: String, transactionType: String): String {
        // Single list elem
        val lineItem = LineItemInfo()
        lineItem.slotNum = slots
        lineItem.tenure = duration
        lineItem.tenureUnit = durationUnit

        val lineItemsInfo = LineItemsInfo()
        lineItemsInfo.amount = baseAmount
        lineItemsInfo.lineItemInfo = lineItem

        val lineItemsInfoList: MutableList<LineItemsInfo> = mutableListOf()
        lineItemsInfoList.add(lineItemsInfo)

        val vertexInfoQuoteRequest = VertexInfoQuoteRequest(lineItemsInfoList,
                true, transactionType)

        val postdata = GBObjectMapper.toJson(vertexInfoQuoteRequest)
        return postdata
    }

    /**
     * Fetch user account information.
     *
     * @param listener [IDownloadCompletedListener]
     */
    private fun fetchUserAccountInfo(listener: IDownloadCompletedListener) {
        var userSubscriptionInfoURL: String = GBEndpointConfig.getUserSubscriptionInfoURL()
        val uuid: String = GBAppConfig.getUUID()
        userSubscriptionInfoURL = userSubscriptionInfoURL.replace("{UUID}", uuid)
        val req = GBNetworkRequest(userSubscriptionInfoURL)
        // The UUID is sent twice, once substituted into the path and once as a query parameter.
        req.addParameter("uuid", GBAppConfig.getUUID())
        req.setType(GBHttpClient.GBRequestType.GET)
        req.setCacheEnabled(false)
        req.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.HIGH)
        NetworkService.getDownloader()
                .executeRequest(req, listener, UserAccountInfo::class.java)
    }

    /**
     * Action queue to perform simultaneous view data based actions.
     *
     * @property mCurrentCount Int
     * @param queueCount Int
     * @property listener [IUserSyncListener]
     * @property individualSlotInfo SingleSlotResponseData?
     * @property transactionTaxInfo PurchaseTaxationResponse?
     * @property userAccountData UserAccountInfo?
     * @property userAccountDataDownloadStatus GBDownloaderStatusCodes?
     * @property slotInfoDownloadStatus GBDownloaderStatusCodes?
     * @property transactionTaxInfoDownloadStatus GBDownloaderStatusCodes?
     */
    inner class TTBViewDataSyncNotifier(
            private val queueCount: Int,
            private val listener: IUserSyncListener?,
                                        val options: Array<out Any> ) {
        /**
         * Counts finished callbacks, failures included, so the listener is still notified when
         * some of the requests fail.
         */
        private var mCurrentCount = 0

        // Downloaded objects
        private var transactionTaxInfo: PurchaseTaxationResponse? = null
        private var userAccountData: UserAccountInfo? = null
        private var individualSlotInfo: SingleSlotResponseData? = null

        // Downloader Statuses
        private var slotInfoDownloadStatus: GBDownloaderStatusCodes? = null
        private var userAccountDataDownloadStatus: GBDownloaderStatusCodes? = null
        private var transactionTaxInfoDownloadStatus: GBDownloaderStatusCodes? = null

        fun onUserAccountInfoDownloaded(status: GBDownloaderStatusCodes?,
                                        obj: Any?) {
            // A null status is stored as ERROR, so once all three callbacks have arrived the
            // listener never receives a null status.
            userAccountDataDownloadStatus = status ?: GBDownloaderStatusCodes.ERROR
            // A null body passes the nullable cast, but a body of any other type throws
            // ClassCastException.
            userAccountData = obj as UserAccountInfo?
            notifyDataReceived()
        }

        fun onTransactionTaxDataDownloaded(status: GBDownloaderStatusCodes?,
                                           obj: Any?) {
            transactionTaxInfoDownloadStatus = status ?: GBDownloaderStatusCodes.ERROR
            transactionTaxInfo = obj as PurchaseTaxationResponse?
            notifyDataReceived()
        }

        fun onSlotInfoDownloaded(status: GBDownloaderStatusCodes?,
                                 obj: Any?) {
            slotInfoDownloadStatus = status ?: GBDownloaderStatusCodes.ERROR
            individualSlotInfo = obj as SingleSlotResponseData?
            notifyDataReceived()
        }

        /**
         * Notify data received.
         */
        private fun notifyDataReceived() {
            // With a null listener the callbacks are still counted, but nothing is delivered.
            mCurrentCount++
            if (mCurrentCount >= queueCount) {
                // All the network calls have completed
                listener?.onUserDataSynced(slotInfoDownloadStatus, individualSlotInfo,
                        userAccountDataDownloadStatus, userAccountData,
                        transactionTaxInfoDownloadStatus, transactionTaxInfo)
            }
        }
    }
}
