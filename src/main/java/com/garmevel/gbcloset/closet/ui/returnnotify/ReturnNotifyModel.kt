/*
 * Holds the state of a garment return flow and sends its two requests: a GET that fetches the
 * survey form data for the configured form version, and a PUT that reports the returned garment
 * together with the survey feedback. postData builds the PUT body by wrapping the single-SKU array
 * from getReturnNotifySkuList in an object with an operation id. Both requests pass their parsed
 * response to the given IDownloadCompletedListener instead of returning it.
 */
package com.garmevel.gbcloset.closet.ui.returnnotify

import com.garmevel.gbcloset.closet.objects.ClosetResponseData
import com.garmevel.gbcloset.closet.objects.response.ReturnNotifyFeedbackResponse
import com.garmevel.gbcloset.closet.objects.response.SMHashResponseData
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener
import com.garmevel.gbcloset.common.network.NetworkService
import com.garmevel.gbcloset.common.objects.response.EventInformation
import com.garmevel.gbcloset.common.utils.GBAppConfig
import com.garmevel.gbcloset.common.utils.GBEndpointConfig

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import platform.nordatix.com.caastleinfa.config.NordatixConfig
import platform.caastle.com.caastleinfa.network.GBHttpClient
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest

class ReturnNotifyModel {

    /**
     * Reading this field, smHashResponseData or garmentToReturn before they are assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var remainingProductList:ArrayList<ClosetResponseData.ClosetProductState>
    var eventInformation: EventInformation? = null
    var launchedFrom:Boolean = false
    lateinit  var smHashResponseData:SMHashResponseData
    lateinit var garmentToReturn: ClosetResponseData.ClosetProductState
    var referralId = ""
    var trackingCode = "0000-0000-0000-0000-0000-00"
    var responseString = ""

    /**
     * The response is parsed as SMHashResponseData and passed to the listener.
     */
    fun fetchSurveyFormID(downloadCompletedListener: IDownloadCompletedListener) {
        GBNetworkRequest(GBEndpointConfig.getsSMHashUrl()).apply {
            addParameter("version", GBAppConfig.getFormVersion())
            setType(GBHttpClient.GBRequestType.GET)
            contentType = "application/json"
        }.also {
            NetworkService.getDownloader().executeRequest(it, downloadCompletedListener, SMHashResponseData::class.java)
        }
    }

    @Throws(JSONException::class)
    fun returnGarmentWithFeedback(feedback: JSONObject, feedbackFormVersion: String, sku: String,
                                  downloadCompletedListener: IDownloadCompletedListener,
                                  expedited: Boolean) {
        // This URL template uses a lowercase {uuid} placeholder, which is filled from the user
        // config's UUID.
        var url = GBEndpointConfig.getReturnNotify().replace("{uuid}", NordatixConfig.getUserConfig().getUuid())
        GBNetworkRequest(url).apply {
            contentType = "application/json"
            setType(GBHttpClient.GBRequestType.PUT)
            addParameter("updateOnAdd", "true")
            addParameter("cluster", "app.android")
            addParameter("sourceEventId", NordatixConfig.getAppConfig().getCurrentSourceEventId())
            // The body is built before the request is sent, so a JSONException thrown while
            // building it reaches the caller, as @Throws declares.
            setPostData(postData(feedback, feedbackFormVersion, sku, expedited))
            contentType = "application/json"
        }.also {
            NetworkService.getDownloader().executeRequest(it, downloadCompletedListener, ReturnNotifyFeedbackResponse::class.java)
        }
    }

    /**
     * For feedback F, version "v", sku "S" and expedited true, the body holds operationId 204 and
     * a skuList with one object whose feedbackData is F, formId is "v", sku is "S", source is
     * "SMReturnNotify" and nbcSkuFeedback is true.
     */
    private fun postData(feedbackData: JSONObject, version: String, sku: String, expedited: Boolean): String {
        val skuList =  JSONObject().also {
            it.put("operationId", 204)
            it.put("skuList", getReturnNotifySkuList(feedbackData, version, sku, expedited))
        }
        return skuList.toString()
    }

    private fun getReturnNotifySkuList(feedbackData: JSONObject,
                                       version: String, sku: String, expedited: Boolean): JSONArray {

        val skuData = JSONObject().also {
            it.put("returnTrackingNumber", null)
            it.put("feedbackData", feedbackData)
            it.put("formId", version)
            it.put("sku", sku)
            it.put("source", "SMReturnNotify")
        }

        // nbcSkuFeedback mirrors the expedited flag, so it is always written as either true or
        // false.
        if(expedited)
            skuData.put("nbcSkuFeedback", true)
        else
            skuData.put("nbcSkuFeedback", false)

        // Each call sends one SKU, placed at index 0 of the array.
        val skuListForReturnFeedback = JSONArray().also {
            it.put(0, skuData)
        }

        return skuListForReturnFeedback
    }

}
