/*
 * Contract for handlers that first test an event map, then act on it.
 */
package platform.caastle.com.caastleinfa.analytics.triggers

interface AnalyticsEventTrigger {
    fun isApplicable(event: HashMap<String, Any?>): Boolean
    fun trigger(event: HashMap<String, Any?>)
    fun reset()
}
