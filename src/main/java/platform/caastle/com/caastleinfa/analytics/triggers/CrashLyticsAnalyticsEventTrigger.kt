/*
 * Claims events whose "nordatixAnalyticsEventType" equals "crashlyticsEvent". When triggered, it
 * only strips that marker from the caller's map, and it keeps no state to reset.
 */
package platform.caastle.com.caastleinfa.analytics.triggers

class CrashLyticsAnalyticsEventTrigger : AnalyticsEventTrigger {
    override fun isApplicable(event: HashMap<String, Any?>): Boolean {
        return event.containsKey("nordatixAnalyticsEventType") && event.get(
            "nordatixAnalyticsEventType"
        ) == "crashlyticsEvent"
    }

    override fun trigger(event: HashMap<String, Any?>) {
        event.remove("nordatixAnalyticsEventType")
    }

    override fun reset() {}
}
