package com.garmevel.gbcloset.closet.ui

import com.garmevel.gbcloset.closet.objects.response.LineItemInfo
import com.garmevel.gbcloset.closet.objects.response.LineItemsInfo
import com.garmevel.gbcloset.closet.objects.response.PurchaseTaxationResponse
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

import java.util.ArrayList

import platform.caastle.com.caastleinfa.network.GBHttpClient
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest

class PurchaseInfoDataModel(private val baseAmount: String, private val transactionType: String, private val sku: String) {

    /**
     * Must equal the number of fetches started in loadPurchaseScreenUIData, because the notifier
     * reports only once this many callbacks have arrived.
     */
    private val networkCallCount = 2

    //load data for the purchase screen
    fun loadPurchaseScreenUIData(listener: IUserSyncListener, vararg options: Any) {
        // run makes the notifier the receiver, so both requests report into the same instance and
        // its shared count.
        TTBViewDataSyncNotifier(networkCallCount, listener, options).run {

            GBTimingEvents.startTick("DataFetcherAPI")
            fetchUserAccountInfo { status, downloadedObject -> this.onUserAccountInfoDownloaded(status, downloadedObject) }
            // The two responses may arrive in either order; each callback stores its own result,
            // and the listener gets both only after the second one.
            fetchTransactionTaxInfo { status, downloadedObject -> this.onTransactionTaxDataDownloaded(status, downloadedObject) }
        }

    }

    private fun fetchTransactionTaxInfo(listener: IDownloadCompletedListener) {
        val postData:String?
        val url = GBEndpointConfig.getTransactionTaxInfoURL().replace("{UUID}", GBAppConfig.getUUID())
        GBNetworkRequest(url).run {
            type = GBHttpClient.GBRequestType.POST
            postData = setPostData(baseAmount,transactionType)
            setPostData(postData)
            contentType = "application/json"
            isCacheEnabled = false
            requestThreadPriority = GBNetworkRequest.RequestThreadPriority.HIGH
            NetworkService.getDownloader().executeRequest(this, listener, PurchaseTaxationResponse::class.java)
        }
    }

    /**
     * Builds a request with exactly one line item that pairs this sku with baseAmount, sent as a
     * list of one element.
     */
    private fun setPostData(baseAmount: String, transactionType: String): String?{
        val purchaseSale = LineItemsInfo()
        val lineItemInfo = LineItemInfo()
        lineItemInfo.sku = sku
        purchaseSale.amount = baseAmount
        purchaseSale.lineItemInfo = lineItemInfo

        val vertexInfo = ArrayList<LineItemsInfo>()
        vertexInfo.add(purchaseSale)

        return GBObjectMapper.toJson(VertexInfoQuoteRequest(vertexInfo,true,transactionType))
    }

    private fun fetchUserAccountInfo(listener: IDownloadCompletedListener) {
        val url = GBEndpointConfig.getUserSubscriptionInfoURL().replace("{UUID}", GBAppConfig.getUUID())
        GBNetworkRequest(url).run {
            addParameter("uuid", GBAppConfig.getUUID())
            type = GBHttpClient.GBRequestType.GET
            isCacheEnabled = false
            requestThreadPriority = GBNetworkRequest.RequestThreadPriority.HIGH
            NetworkService.getDownloader().executeRequest(this, listener, UserAccountInfo::class.java)
        }
    }


    inner class TTBViewDataSyncNotifier(private val queueCount: Int, private val listener: IUserSyncListener?, val options: Array<out Any>) {

        private var mCurrentCount = 0
        private var userAccountDataDownloadStatus: GBDownloaderStatusCodes? = null
        private var userAccountData: UserAccountInfo? = null

        private var transactionTaxInfoDownloadStatus: GBDownloaderStatusCodes? = null
        private var transactionTaxInfo: PurchaseTaxationResponse? = null


        fun onUserAccountInfoDownloaded(status: GBDownloaderStatusCodes?, downloadedObject: Any?) {
            // A null status is stored as ERROR, so the listener never gets a null status for a
            // finished call.
            this.userAccountDataDownloadStatus = status ?: GBDownloaderStatusCodes.ERROR
            // The downloader must pass a UserAccountInfo or null here; any other type throws
            // ClassCastException.
            this.userAccountData = downloadedObject as UserAccountInfo?
            notifyDataReceived()
        }


        fun onTransactionTaxDataDownloaded(status: GBDownloaderStatusCodes?, downloadedObject: Any?) {
            this.transactionTaxInfoDownloadStatus = status ?: GBDownloaderStatusCodes.ERROR
            // The same rule applies here: only a PurchaseTaxationResponse or null is accepted.
            this.transactionTaxInfo = downloadedObject as PurchaseTaxationResponse?
            notifyDataReceived()

        }

        private fun notifyDataReceived() {
            mCurrentCount++
            if (mCurrentCount >= queueCount) {
                listener?.onUserDataSynced(userAccountDataDownloadStatus, userAccountData, transactionTaxInfoDownloadStatus, transactionTaxInfo)
            }
        }
    }
}
