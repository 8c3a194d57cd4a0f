/*
 * Fans each event map out to a list of registered triggers: send offers the map to every trigger
 * in registration order and fires only those whose isApplicable accepts it, while reset forwards
 * to all triggers.
 */
package platform.nordatix.com.caastleinfa.analytics

import platform.caastle.com.caastleinfa.analytics.triggers.AnalyticsEventTrigger

open class NordatixAnalyticsService : IAnalyticsService {

    private val triggers = mutableListOf<AnalyticsEventTrigger>()

    override fun send(event: HashMap<String, Any?>) {
        for (trigger in triggers) {
            if (trigger.isApplicable(event)) {
                trigger.trigger(event)
            }
        }
    }

     override fun reset() {
        triggers.forEach {
            it.reset()
        }
    }

    fun registerTrigger(triggerAnalytics: AnalyticsEventTrigger) {
        triggers.add(triggerAnalytics)
    }
}
