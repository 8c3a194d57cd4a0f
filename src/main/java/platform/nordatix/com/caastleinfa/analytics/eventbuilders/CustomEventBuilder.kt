/*
 * Builds a custom business event whose type is set in init; setEvent writes category and action,
 * plus label and value when they are non-null, then returns the builder.
 */
package platform.nordatix.com.caastleinfa.analytics.eventbuilders

import platform.nordatix.com.caastleinfa.analytics.eventbuilders.AnalyticsConstants.CUSTOM_EVENT_ACTION
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.AnalyticsConstants.CUSTOM_EVENT_CATEGORY
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.AnalyticsConstants.CUSTOM_EVENT_LABEL
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.AnalyticsConstants.CUSTOM_EVENT_VALUE
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.AnalyticsConstants.VAL_ANALYTICS_EVENT_TRIGGER_TYPE_BUSINESS
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.AnalyticsConstants.VAL_BUSINESS_EVENT_TYPE_CUSTOM_EVENT

class CustomEventBuilder : EventBuilder<CustomEventBuilder>() {

    init {
        setEventType(VAL_BUSINESS_EVENT_TYPE_CUSTOM_EVENT)
    }

    fun setEvent(eventCategory: String, eventAction: String, eventLabel: String? = null, eventValue: Long? = null): CustomEventBuilder {
        set(CUSTOM_EVENT_CATEGORY, eventCategory)
        set(CUSTOM_EVENT_ACTION, eventAction)
        eventLabel?.let {
            set(CUSTOM_EVENT_LABEL, eventLabel)
        }
        // The Long value is stored as its decimal string, so 42 becomes "42" and -1 becomes "-1";
        // a null value leaves the key unset.
        eventValue?.let {
            set(CUSTOM_EVENT_VALUE, eventValue.toString())
        }
        return this
    }

    /**
     * Returns the business trigger type, the same one CampaignEventBuilder returns.
     */
    override fun getAnalyticsType(): String {
        return VAL_ANALYTICS_EVENT_TRIGGER_TYPE_BUSINESS
    }
}
