/*
 * Base for analytics event builders: chaining setters fill a per-builder map, and build returns it
 * as the event. T is the concrete builder type, so setters cast this to T and return it for
 * further chaining. Persistent parameters live in a companion map shared by every builder of every
 * subclass, and each build merges them into the event map.
 */
package platform.nordatix.com.caastleinfa.analytics.eventbuilders

import platform.caastle.com.caastleinfa.analytics.CampaignAttributes
import platform.caastle.com.caastleinfa.analytics.events.objects.GAMetricTypes

 abstract class EventBuilder<T : EventBuilder<T>> {

    companion object {
        /**
         * There is one map for the whole process, so a value set here reaches every later build of
         * any builder until it is removed or cleared.
         */
        private val additionalPersistantParameters = HashMap<String, Any>()
        const val EVENT = "event"
        const val EVENT_FLAG="eventFlag"

        fun setPersistantCustomData(key: String, value: String) {
            additionalPersistantParameters[key] = value
        }

        fun removePersistentCustomData(key: String) {
            additionalPersistantParameters.remove(key)
        }

        fun clearPersistentCustomData() {
            additionalPersistantParameters.clear()
        }
    }

    private var nordatixCampaignParams: CampaignAttributes? = null

    private val eventMap = HashMap<String, Any?>()

    /**
     * Persistent values are copied after per-event ones, so a persistent key overrides a custom
     * value with the same name, and analyticsTriggerType is written last. The builder's own map is
     * returned, not a copy. Later setter calls therefore change a map already handed out, and
     * removing a persistent key afterwards does not take it back out.
     */
    open fun build(): HashMap<String, Any?> {
        for (key in additionalPersistantParameters.keys) {
            val value = additionalPersistantParameters[key]!!
            eventMap[key] = value
        }
        eventMap["analyticsTriggerType"] = getAnalyticsType()
        return eventMap
    }

    protected abstract fun getAnalyticsType(): String


    fun setCampaign(campaignAttributes: CampaignAttributes): T {
        // A campaign field is copied only when it is neither null nor empty, so blank attributes
        // never produce keys.
        if (!isStringNullOrEmpty(campaignAttributes.documentReferrer)) {
            eventMap["document_referrer"] = campaignAttributes.documentReferrer
        }
        if (!isStringNullOrEmpty(campaignAttributes.campaignName)) {
            eventMap["campaign_name"] = campaignAttributes.campaignName
        }
        if (!isStringNullOrEmpty(campaignAttributes.campaignSource)) {
            eventMap["campaign_source"] = campaignAttributes.campaignSource
        }
        if (!isStringNullOrEmpty(campaignAttributes.campaignMedium)) {
            eventMap["campaign_medium"] = campaignAttributes.campaignMedium
        }

        if (!isStringNullOrEmpty(campaignAttributes.campaignKeyword)) {
            eventMap["campaign_keyword"] = campaignAttributes.campaignKeyword
        }
        if (!isStringNullOrEmpty(campaignAttributes.campaignContent)) {
            eventMap["campaign_content"] = campaignAttributes.campaignContent
        }
        if (!isStringNullOrEmpty(campaignAttributes.campaignID)) {
            eventMap["campaign_id"] = campaignAttributes.campaignID
        }
        if (!isStringNullOrEmpty(campaignAttributes.googleAdWordsID)) {
            eventMap["google_adwords_id"] = campaignAttributes.googleAdWordsID
        }
        if (!isStringNullOrEmpty(campaignAttributes.googleDisplayAdsID)) {
            eventMap["google_display_ads_id"] = campaignAttributes.googleDisplayAdsID
        }
        return this as T
    }

    /**
     * Writes to the shared companion map rather than this builder's map, so the value affects
     * every builder.
     */
    fun setPersistantCustomData(key: String, value: String): T {
        additionalPersistantParameters[key] = value
        return this as T
    }

    fun removePersistentCustomData(key: String): T {
        additionalPersistantParameters.remove(key)
        return this as T
    }

    fun setCustomData(
        key: String, value: String
    ): T {
        eventMap[key] = value
        return this as T
    }

    /**
     * value is non-null, so callers unwrap nullable data before storing it.
     */
    protected operator fun set(key: String, value: Any) {
        eventMap[key] = value
    }

    protected fun get(key: String): Any? {
        return eventMap[key]
    }

    protected fun isKeyExist(key: String): Boolean {
        return eventMap.containsKey(key)
    }

    /**
     * The experiment name itself is the key; the method returns the variation just stored.
     */
    protected fun setABExperiment(experimentName: String,variation:String): Any? {
        eventMap[experimentName] = variation
        return eventMap[experimentName]
    }

    fun setNonInteraction(): T {
        eventMap[EventBuilder.EVENT_FLAG] = true
        return this as T
    }

    protected fun setEventType(eventType: String): T {
        eventMap[EventBuilder.EVENT] = eventType
        return this as T
    }

    private fun isStringNullOrEmpty(string: String?): Boolean {
        return string == null || string == ""
    }

    fun setCustomMetric(metricTypes: GAMetricTypes, eventValue: Int): T {
         // The metric's label is the key, so two metrics with the same label overwrite each other.
         eventMap[metricTypes.metricLabel] = eventValue
        return this as T
    }
}
