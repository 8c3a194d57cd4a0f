/*
 * Builds a campaign-details business event from optional source, medium, name and content values.
 * The init block sets the event type once, each setter writes its key only when the value is
 * neither null nor blank, and each returns the builder so calls chain.
 */
package platform.nordatix.com.caastleinfa.analytics.eventbuilders

import platform.nordatix.com.caastleinfa.analytics.eventbuilders.AnalyticsConstants.KEY_CAMPAIGN_CONTENT
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.AnalyticsConstants.KEY_CAMPAIGN_MEDIUM
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.AnalyticsConstants.KEY_CAMPAIGN_NAME
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.AnalyticsConstants.KEY_CAMPAIGN_SOURCE
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.AnalyticsConstants.VAL_ANALYTICS_EVENT_TRIGGER_TYPE_BUSINESS
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.AnalyticsConstants.VAL_BUSINESS_EVENT_TYPE_CAMPAIGN_DETAILS

class CampaignEventBuilder : EventBuilder<CampaignEventBuilder>() {

    init {
        setEventType(VAL_BUSINESS_EVENT_TYPE_CAMPAIGN_DETAILS)
    }

    fun source(source: CharSequence?): CampaignEventBuilder {
        // A blank value such as "  " is skipped rather than written, so whatever was already
        // stored for that key is left as it was.
        if(!source.isNullOrBlank()){
            set(KEY_CAMPAIGN_SOURCE,source)
        }
        return this
    }

    fun medium(medium: CharSequence?): CampaignEventBuilder {
        if(!medium.isNullOrBlank()) {
            set(KEY_CAMPAIGN_MEDIUM, medium)
        }
        return this
    }

    fun campaignName(campaign: CharSequence?): CampaignEventBuilder {
        if(!campaign.isNullOrBlank()) {
            set(KEY_CAMPAIGN_NAME, campaign)
        }
        return this
    }

    fun campaignContent(content: CharSequence?): CampaignEventBuilder {
        if(!content.isNullOrBlank()) {
            set(KEY_CAMPAIGN_CONTENT, content)
        }
        return this
    }

    /**
     * Combines the source, medium and name setters with the same blank checks; content must still
     * be set through campaignContent. For example source "mail", medium null and campaign "" write
     * only the source key.
     */
    fun setParameters(source: CharSequence?, medium: CharSequence?, campaign: CharSequence?): CampaignEventBuilder {

        if(!source.isNullOrBlank()) {
            set(KEY_CAMPAIGN_SOURCE, source)
        }

        if(!medium.isNullOrBlank()) {
            set(KEY_CAMPAIGN_MEDIUM, medium)
        }

        if(!campaign.isNullOrBlank()) {
            set(KEY_CAMPAIGN_NAME, campaign)
        }

        return this
    }

    override fun getAnalyticsType(): String {
        return VAL_ANALYTICS_EVENT_TRIGGER_TYPE_BUSINESS
    }
}
