/*
 * Posts engineering events as JSON when their "analyticsTriggerType" equals
 * "engineeringKafkaAnalyticsEvent". It strips that marker, serialises the remaining map, puts the
 * user's UUID into the URL template and sends the request without a context object. Nothing is
 * kept between calls, so reset does nothing.
 */
package platform.caastle.com.caastleinfa.analytics.triggers

import org.json.JSONObject
import platform.nordatix.com.caastleinfa.config.NordatixConfig
import platform.nordatix.com.caastleinfa.config.EndpointConfig
import platform.caastle.com.caastleinfa.debug.CaastleLogger
import platform.caastle.com.caastleinfa.network.GBDownloaderStatusCodes
import platform.caastle.com.caastleinfa.network.GBHttpClient
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest
import platform.caastle.com.caastleinfa.network.NetworkService
import platform.caastle.com.caastleinfa.utils.GBObjectMapper

class EngineeringAnalyticsEventKafkaTrigger : AnalyticsEventTrigger {
    private val nordatixLogger = CaastleLogger(
        EngineeringAnalyticsEventKafkaTrigger::class.java
    )
    private val uuidNetworkRequestLabel = "{uuid}"
    override fun isApplicable(event: HashMap<String, Any?>): Boolean {
        return event.containsKey("analyticsTriggerType") && event.get(
            "analyticsTriggerType"
        ) == "engineeringKafkaAnalyticsEvent"
    }

    override fun trigger(event: HashMap<String, Any?>) {
        // The marker is removed first so it stays out of the posted JSON. This also mutates the
        // caller's map.
        event.remove("analyticsTriggerType")
        // Parsing through JSONObject throws JSONException on output that is not a JSON object,
        // before anything is sent.
        val eventInfoJson = JSONObject(GBObjectMapper.toJson(event))
        val body = eventInfoJson.toString()
        // Every "{uuid}" in the template is replaced by the current user's UUID, and a template
        // without it is used as is.
        var endpoint = EndpointConfig.getACGEventUrl()
        // Replace path parameter with actual value
        endpoint = endpoint.replace(uuidNetworkRequestLabel, NordatixConfig.getUserConfig().uuid)
        val request = GBNetworkRequest(endpoint)
        request.type = GBHttpClient.GBRequestType.POST
        request.contentType = "application/json"
        request.postData = body
        nordatixLogger.info("pushing engineering event to collector for $body")
        // The empty callback discards the status code and result, so failures go unnoticed by this
        // trigger.
        NetworkService.getDownloader().executeRequest(request, { _: GBDownloaderStatusCodes?, _: Any? -> }, null)
    }

    override fun reset() {}

    companion object {
        const val EVENTS = "eventInfo"
    }
}
