/*
 * Holds one event's identifiers and timestamp as nullable strings or an Int, with four Gson
 * JsonObject sections for further fields.
 */
package platform.nordatix.com.caastleinfa.analytics.eventbuilders

import com.google.gson.JsonObject

data class DataObj(
        val eventId: String?, val cluster: String?,
        val nameSpaceId: Int?, val eventFamily: String?,
        val eventType: String?, val eventTs: String?,
        val developersFields: JsonObject,
        val versionInfo: JsonObject,
        val txInfo: JsonObject,
        val eventInfo: JsonObject
)
