/*
 * Routes analytics event maps to Firebase Analytics. isApplicable accepts only maps whose
 * analyticsTriggerType is businessAnalyticsEvent, and trigger removes that marker and then
 * dispatches on the map's event value. Screen and custom events become logEvent calls, allowed
 * only when the user config's log access flag is true, with parameters that getEventParameters
 * builds into a typed Bundle. User events become Firebase user properties, followed by fixed
 * properties read from the user and tenant config. A customEventLabel is also spread into extra
 * bundle entries, both as parsed key=value pairs and as 100-character chunks.
 */
package platform.caastle.com.caastleinfa.analytics.triggers

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import platform.nordatix.com.caastleinfa.analytics.eventbuilders.EventBuilder
import platform.nordatix.com.caastleinfa.config.NordatixConfig
import platform.caastle.com.caastleinfa.debug.CaastleLogger

import kotlin.math.min

class FirebaseBusinessAnalyticsEventTrigger(val applicationContext: Context) :
    AnalyticsEventTrigger {

    /**
     * Created on first use, so the Firebase instance is not fetched until reset or trigger needs
     * it; updateUserProperties fetches the instance directly instead of through this property.
     */
    val analytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(applicationContext) }

    override fun reset() {
        // Clears Firebase's stored analytics data and then the builder's persistent custom data,
        // so both start over together.
        analytics.resetAnalyticsData()
        EventBuilder.clearPersistentCustomData()
    }

    val LOG: CaastleLogger = CaastleLogger(FirebaseBusinessAnalyticsEventTrigger::class.java)

    override fun isApplicable(event: HashMap<String, Any?>): Boolean {
        // Both checks must hold; a missing key, a null value or any other value means this trigger
        // does not handle the event.
        return event.containsKey("analyticsTriggerType") && event["analyticsTriggerType"] == "businessAnalyticsEvent"
    }

    override fun trigger(event: HashMap<String, Any?>) {
        // The caller's own map is changed, so the marker is never sent as a parameter or property
        // and is gone for the caller too.
        event.remove("analyticsTriggerType")
        // An event value outside these branches, including null, is ignored without logging.
        when (event["event"]) {
            "openScreen" -> {
                event.remove("currentActivity")
                val bundle = Bundle()
                // A missing or non-String screenName makes this cast throw before anything is
                // logged.
                bundle.putString("screen_name", event["screenName"] as String)
                bundle.putString("screen_class", "screenClass")
                // Events are sent only when the flag is exactly true; the info line after this
                // block is written either way.
                if (NordatixConfig.getUserConfig().isLogAccess() == true) {
                    // Sends the screen_view event first, then the same event again under its own
                    // name with every remaining key except event as a parameter.
                    analytics.logEvent("screen_view", bundle)
                    this.analytics.logEvent(
                        event["event"] as String,
                        getEventParameters(arrayOf("event"), event)
                    )
                }
                LOG.info("GA >> pushing ${event["event"]} for $event")
            }
            "customEvent", "campaign_details" -> {
                if (NordatixConfig.getUserConfig().isLogAccess() == true) {
                    this.analytics.logEvent(
                        event["event"] as String,
                        getEventParameters(arrayOf("event"), event)
                    )
                    LOG.info("GA >> pushing ${event["event"]} for $event")
                }

            }
            "userEvent" -> {
                // User events skip the log access check.
                updateUserProperties(arrayOf("event"), event)
                LOG.info("GA >> pushing ${event["event"]} for $event")
            }
        }
    }

    private fun updateUserProperties(ignoreKeys: Array<String>, event: HashMap<String, Any?>) {
        // Each key except the ignored ones becomes a user property from its value's toString, so a
        // null value is stored as the text null.
        for (eventParameterKey in event.keys) {
            if (!ignoreKeys.contains(eventParameterKey)) {
                FirebaseAnalytics.getInstance(this.applicationContext).setUserProperty(
                    trimEventParameterKeyIfRequired(eventParameterKey),
                    trimEventParameterValueIfRequired(event[eventParameterKey].toString())
                )
                // userId is also set as the Firebase user id, in addition to being stored as a
                // property.
                when (eventParameterKey) {
                    "userId" -> {
                        FirebaseAnalytics.getInstance(this.applicationContext).setUserId(
                            event[eventParameterKey].toString()
                        )
                    }
                }
            }
        }

        // Written after the event's own keys, so these config-derived properties replace any event
        // key of the same name.
        FirebaseAnalytics.getInstance(this.applicationContext)
            .setUserProperty("GBUserUUID", NordatixConfig.getUserConfig().uuid)
        FirebaseAnalytics.getInstance(this.applicationContext).setUserProperty(
            "GBTenantNamespaceId",
            NordatixConfig.getTenantConfig().tenantConfigResponseData?.tenant?.namespaceId.toString()
        )
        FirebaseAnalytics.getInstance(this.applicationContext).setUserProperty(
            "GBTenantServiceName",
            NordatixConfig.getTenantConfig().tenantConfigResponseData?.tenant?.tenantLongName
        )
        FirebaseAnalytics.getInstance(this.applicationContext).setUserProperty(
            "GBTenantServiceName",
            NordatixConfig.getTenantConfig().tenantConfigResponseData?.tenant?.tenantLongName
        )

    }

    private fun getEventParameters(
        ignoreKeys: Array<String>,
        event: HashMap<String, Any?>
    ): Bundle {
        val bundle = Bundle()
        for (eventParameterKey in event.keys) {
            if (!ignoreKeys.contains(eventParameterKey)) {
                // Only String, Float, Double, Int and Long values are added; null and any other
                // type are left out of the bundle.
                when (event[eventParameterKey]) {
                    is String -> bundle.putString(
                        trimEventParameterKeyIfRequired(eventParameterKey),
                        trimEventParameterValueIfRequired(event[eventParameterKey] as String)
                    )
                    is Float -> bundle.putFloat(
                        trimEventParameterKeyIfRequired(eventParameterKey),
                        event[eventParameterKey] as Float
                    )
                    is Double -> bundle.putDouble(
                        trimEventParameterKeyIfRequired(eventParameterKey),
                        event[eventParameterKey] as Double
                    )
                    is Int -> bundle.putInt(
                        trimEventParameterKeyIfRequired(eventParameterKey),
                        event[eventParameterKey] as Int
                    )
                    is Long -> bundle.putLong(
                        trimEventParameterKeyIfRequired(eventParameterKey),
                        event[eventParameterKey] as Long
                    )
                }
            }
        }
        // A label under 100 characters without = is copied to customEventLabel1 unchanged; a label
        // with = is handled below instead.
        if (event["customEventLabel"].toString().length < 100 && !event["customEventLabel"].toString().contains(
                "=")
        ) bundle.putString(
            "customEventLabel1",
            event["customEventLabel"].toString()
        )

        // A label with = goes through both the pair parse and the chunk split, so the bundle gets
        // each pair and also the raw label in customEventLabel1, customEventLabel2 and so on.
        if(event["customEventLabel"] != null && event["customEventLabel"].toString()!!.isNotEmpty() &&  event["customEventLabel"].toString().contains("=")){
            var customEventLabelKeyValues = addKeyValuePairsCustomEventLabel(event["customEventLabel"].toString())
            if( customEventLabelKeyValues.size > 0) {
                bundle.apply {
                    for (key in customEventLabelKeyValues.keys) {
                        // Keys and values from the pair parse are trimmed here, and unlike event
                        // keys they are not cut to 40 characters.
                        this.putString(key.trim(), customEventLabelKeyValues[key]?.trim())
                    }
                }
            }
            var stringCustomEventLabel = event["customEventLabel"].toString()
            // For a 150-character label this writes characters 0 to 99 as customEventLabel1 and
            // 100 to 149 as customEventLabel2, replacing the entry from the short-label copy.
            var customLabelSplit = getCustomLabelSplit(stringCustomEventLabel)
            bundle.apply {
                for (key in customLabelSplit.keys) {
                    this.putString(key.trim(), customLabelSplit[key]?.trim())
                }
            }
        }
        return bundle
    }

    // Splits the label into 100-character chunks keyed customEventLabel1, customEventLabel2, ...
    private fun getCustomLabelSplit(value : String) : HashMap<String,String>{
        val hashMap : HashMap<String,String> = HashMap()
        var start = 0
        var maxSize = 100
        var index = 1
        // For example, 250 characters give chunks of 100, 100 and 50, while 200 characters give
        // 100 and 100. An empty label gives no chunks.
        while (start < value.length){
            val keyValue = "customEventLabel$index"
            val dataValue = value.substring(start, min(value.length, start + maxSize))
            hashMap[keyValue] = dataValue
            start += maxSize
            index += 1
        }
        return  hashMap
    }


    /**
     * Splits on commas and treats a token without = as continuing the previous value, so
     * region=a,b,sq=mp gives region to a,b and sq to mp.
     */
    fun addKeyValuePairsCustomEventLabel( eventLabelValue :String): HashMap<String,String>{
        val conditionWithValuesMap: HashMap<String, String> = HashMap()
        if (eventLabelValue.contains(",")) {
            val conditionValues: Array<String> =
                eventLabelValue!!.split(",").toTypedArray()
            var previousKey = ""

            for (value in conditionValues) {
                // if passed like region=chennai,salary=5000,sq=mp,dis_2=so
                if (isValidTokenPair(value)) {
                    val kv = value.trim().split("=")
                    // Only the text between the first and second = becomes the value; any text
                    // after a second = in the token is not kept.
                    conditionWithValuesMap[kv[0]] = kv[1]
                    previousKey = kv[0]
                } else {
                    //if passed like firstNum=/example/[0-9]+,contact
                    val oldValue = conditionWithValuesMap[previousKey]
                    conditionWithValuesMap[previousKey] = "$oldValue,$value"
                }
            }
        } else {
            // With no comma, a single pair is taken, and both its key and value are trimmed.
            if (eventLabelValue.contains("=")) {
                val kv = eventLabelValue!!.trim().split("=")
                conditionWithValuesMap[kv[0].trim()] = kv[1].trim()
            }

        }
        return conditionWithValuesMap
    }


    /**
     *
     * Function to check proper pair of value
     *  e.g region=chennai,region=banglore
     *
     * */
    private fun isValidTokenPair(keyValuePair: String): Boolean {
        // Any token containing = counts as a pair, whatever is on either side.
        return keyValuePair.contains("=")
    }




    private fun trimEventParameterKeyIfRequired(key: String): String {
        // Keys over 40 characters keep only their first 40, so a 45-character key loses its last 5
        // characters.
        if (key.length > 40) {
            return key.substring(0, 40)
        }
        return key
    }

    private fun trimEventParameterValueIfRequired(value: String): String {
        // Values pass through unchanged, with no length limit.
        return value;
    }
}
