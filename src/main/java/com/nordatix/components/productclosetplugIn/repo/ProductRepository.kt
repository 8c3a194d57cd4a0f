package com.nordatix.components.productclosetplugin.repo

import androidx.lifecycle.MutableLiveData

import java.net.URLEncoder

import org.json.JSONObject

import platform.nordatix.com.businessentity.collection.response.ReserveSkuResponse
import platform.nordatix.com.businessentity.product.response.ProductContainerNodeResponse
import platform.nordatix.com.businessentity.product.response.ProductInfo
import platform.nordatix.com.businessentity.product.response.SkusInCloset
import platform.caastle.com.caastleinfa.NordatixServices
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.CustomEventBuilder
import platform.caastle.com.caastleinfa.analytics.events.objects.GAMetricTypes
import platform.nordatix.com.caastleinfa.config.NordatixConfig
import platform.nordatix.com.caastleinfa.config.EndpointConfig
import platform.caastle.com.caastleinfa.network.GBDownloaderStatusCodes
import platform.caastle.com.caastleinfa.network.GBHttpClient
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest
import platform.caastle.com.caastleinfa.network.NetworkService

import unnamed.AddToClosetButtonState

class ProductRepository() {

    val networkRequestUUIDKey = "{UUID}"
    val addToClosetButtonState: MutableLiveData<AddToClosetButtonState> = MutableLiveData()

    fun fetchProductInfo(
        productHandle: String,
        productInfo: MutableLiveData<ProductContainerNodeResponse>,
        skusInCloset: MutableLiveData<SkusInCloset>,
    ) {
        val url =
            EndpointConfig.getProductInfoHandleURL().replace("{handle}", productHandle, false)
        fetchProductInfo(GBNetworkRequest(url), productInfo, skusInCloset)
    }

    fun fetchProductInfo(
        productId: Long,
        productInfo: MutableLiveData<ProductContainerNodeResponse>,
        skusInCloset: MutableLiveData<SkusInCloset>,
    ) {
        val url = EndpointConfig.getProductInfoURL().replace("{id}", "${productId}", false)
        fetchProductInfo(GBNetworkRequest(url), productInfo, skusInCloset)
    }

    fun fetchSkuInClosetStatus(
        skuList: List<ProductInfo.SKU>,
        skuInClosetStatus: MutableLiveData<SkusInCloset>
    ) {
        val request = GBNetworkRequest(EndpointConfig.getInClosetURL())
        request.addParameter("scope", "active")
        // URL encoding is turned off for this request, so the SKU list is encoded once by hand.
        // For example, SKUs A1 and B2 are joined as "A1,B2" and sent as "A1%2CB2".
        request.isUrlEncodingEnabled = false
        val listOfSkus = StringBuilder()
        request.requestThreadPriority = GBNetworkRequest.RequestThreadPriority.HIGH
        // Commas go only between items, never after the last one. An empty list sends an empty
        // skuList value.
        for (i in skuList.indices) {
            listOfSkus.append(skuList[i].sku)
            if (i != skuList.size - 1) {
                listOfSkus.append(",")
            }
        }
        request.addParameter("skuList", URLEncoder.encode(listOfSkus.toString(), "UTF-8"))
        NetworkService.getDownloader().executeRequest(
            request,
            { status: GBDownloaderStatusCodes?, result: Any? ->
                val response: SkusInCloset? = result as SkusInCloset?
                if (status === GBDownloaderStatusCodes.SUCCESS && response != null && response.status.statusCode == 0)
                    skuInClosetStatus.postValue(response)
            },
            SkusInCloset::class.java
        )
    }

    private fun fetchProductInfo(
        request: GBNetworkRequest,
        productInfo: MutableLiveData<ProductContainerNodeResponse>,
        skusInCloset: MutableLiveData<SkusInCloset>,
    ) {
        request.requestThreadPriority = GBNetworkRequest.RequestThreadPriority.HIGH
        NetworkService.getDownloader().executeRequest(
            request,
            { status: GBDownloaderStatusCodes?, result: Any? ->
                val response: ProductContainerNodeResponse? = result as ProductContainerNodeResponse?
                if (status === GBDownloaderStatusCodes.SUCCESS && response != null &&
                    ((response.status.statusCode == 0) || (response.status.statusCode == 7))
                ) {
                    productInfo.postValue(response)
                    // The in-closet lookup starts only after a successful product load, and it
                    // reports into the same skusInCloset holder the caller passed in.
                    val skuList = response.productInfo.skus
                    fetchSkuInClosetStatus(skuList, skusInCloset)
                } else
                    productInfo.postValue(null)
            }, ProductContainerNodeResponse::class.java
        )
    }

    /**
     * Reservation status codes that are passed to observers along with the response instead of
     * being reported as failure.
     */
    val RESERVATION_ERROR_INVENTORY_NOT_AVAILABLE = 3
    val RESERVATION_ERROR_LIMIT_EXCEEDED = 5
    val RESERVATION_ERROR_NOT_ALLOWED = 6
    val AVAILABLE_SLOTS_MISMATCH = 7

    /**
     * The user's UUID and the SKU are substituted into exact, case-sensitive placeholders in the
     * reservation URL.
     */
    fun addSelection(sku: String, response: MutableLiveData<Pair<String, ReserveSkuResponse?>>, slotSize: String) {
        val url =
            EndpointConfig.getNBCReservationURL().replace(networkRequestUUIDKey, NordatixConfig.getUserConfig().uuid, false)
                .replace("{SKU}", sku, false)
        val request = GBNetworkRequest(url)
        request.type = GBHttpClient.GBRequestType.POST
        request.addParameter("availableSlots", slotSize)
        NetworkService.getDownloader().executeRequest(request,
            { status: GBDownloaderStatusCodes?, result: Any? ->
                if (status === GBDownloaderStatusCodes.SUCCESS && result is ReserveSkuResponse) {
                    // Success and the known reservation errors are passed on; any other code counts as failure
                    if (result.status.statusCode == 0 || result.status.statusCode == RESERVATION_ERROR_NOT_ALLOWED
                        || result.status.statusCode == RESERVATION_ERROR_LIMIT_EXCEEDED
                        || result.status.statusCode == RESERVATION_ERROR_INVENTORY_NOT_AVAILABLE
                        || result.status.statusCode == AVAILABLE_SLOTS_MISMATCH
                    ) {
                        // The SKU is paired with the result so observers can tell which
                        // reservation this answer belongs to. A null second value means failure.
                        response.postValue(Pair(sku, result))
                    } else {
                        response.postValue(Pair(sku, null))
                    }
                } else {
                    response.postValue(Pair(sku, null))
                }
            },
            ReserveSkuResponse::class.java
        )
    }

    fun pushNonInteractiveCustomEventForAddToCloset(
        sourceScreen: String,
        sourceAction: String,
        eventLabel: String,
    ) {

        // Each call adds one to the AddToRackCount metric. sendCustomEventForAddToPriority sends
        // the same event without a metric.
        val event = CustomEventBuilder().setEvent(sourceScreen, sourceAction, eventLabel, null)
            .setCustomMetric(GAMetricTypes.AddToRackCount, 1).build()
        NordatixServices.getAnalyticsService().send(event)
    }

    fun sendCustomEventForAddToPriority(
        sourceScreen: String,
        sourceAction: String,
        eventLabel: String,
    ) {
        val event = CustomEventBuilder().setEvent(sourceScreen, sourceAction, eventLabel, null).build()
        NordatixServices.getAnalyticsService().send(event)
    }

    fun getPostSwitchGarmentPriorityRequestData(
        priorityState: Int,
        garmentSku: String,
    ): String? {
        // Any exception while building the JSON is printed and null is returned, so callers must
        // check for null.
        return try {
            val jsonObject = JSONObject()
            jsonObject.put("uuid", NordatixConfig.getUserConfig().uuid)
            jsonObject.put("value", priorityState)
            jsonObject.put("skuList", garmentSku)
            jsonObject.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
