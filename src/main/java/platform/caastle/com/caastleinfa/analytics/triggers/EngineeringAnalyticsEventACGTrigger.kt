/*
 * Posts engineering events as JSON when their "analyticsTriggerType" equals
 * "engineeringACGAnalyticsEvent". trigger strips that marker, serialises the rest of the map as
 * the body, puts the user's UUID into the endpoint template and fires the request without acting
 * on its outcome. Nothing is kept between calls, so reset does nothing.
 */
package platform.caastle.com.caastleinfa.analytics.triggers

import org.json.JSONObject
import platform.caastle.com.caastleinfa.analytics.events.objects.request.GBEventContextBuilder
import platform.nordatix.com.caastleinfa.config.NordatixConfig
import platform.nordatix.com.caastleinfa.config.EndpointConfig
import platform.caastle.com.caastleinfa.debug.CaastleLogger
import platform.caastle.com.caastleinfa.network.GBDownloaderStatusCodes
import platform.caastle.com.caastleinfa.network.GBHttpClient
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest
import platform.caastle.com.caastleinfa.network.NetworkService
import platform.caastle.com.caastleinfa.utils.GBObjectMapper

class EngineeringAnalyticsEventACGTrigger : AnalyticsEventTrigger {
    private val nordatixLogger = CaastleLogger(
        EngineeringAnalyticsEventACGTrigger::class.java
    )
    private val uuidNetworkRequestLabel = "{uuid}"
    override fun isApplicable(event: HashMap<String, Any?>): Boolean {
        return event.containsKey("analyticsTriggerType") && event.get(
            "analyticsTriggerType"
        ) == "engineeringACGAnalyticsEvent"
    }

    override fun trigger(event: HashMap<String, Any?>) {
        // Removing the marker before serialising keeps it out of the posted body. This also
        // changes the caller's map.
        event.remove("analyticsTriggerType")
        // JSONObject parses the mapper's output, so output that is not a JSON object throws
        // JSONException here, before any request is made.
        val eventInfoJson = JSONObject(GBObjectMapper.toJson(event))
        val context =
            GBEventContextBuilder().GBEventContext(NordatixConfig.getUserConfig().uuid).build()
        val contextJson = JSONObject(
            GBObjectMapper.toJson(
                context
            )
        )
        contextJson.remove("analyticsTriggerType")
        val body = eventInfoJson.toString()
        // String.replace substitutes every "{uuid}" in the template with the current user's UUID,
        // and a template without the placeholder is used unchanged.
        var endpoint = EndpointConfig.getACGEventUrl()
        // Replace path parameter with actual value
        endpoint = endpoint.replace(uuidNetworkRequestLabel, NordatixConfig.getUserConfig().uuid)
        val request = GBNetworkRequest(endpoint)
        request.type = GBHttpClient.GBRequestType.POST
        request.contentType = "application/json"
        request.postData = body
        nordatixLogger.info("pushing engineering event to collector for $body")
        // The completion callback ignores both status and result, so a failed post is neither
        // retried nor reported here.
        NetworkService.getDownloader().executeRequest(request, { _: GBDownloaderStatusCodes?, _: Any? -> }, null)
    }

    override fun reset() {}

    companion object {
        const val CONTEXT = "context"
        const val EVENTS = "eventInfo"
        const val VIEWSTYLE = "viewedStyleList"
    }
}
