/*
 * Collects the string keys and values that the event builders write into event maps: user and
 * screen parameters, business event types stored under the event key, custom-event fields, trigger
 * type names, campaign fields and the engineering event type key.
 */
package platform.nordatix.com.caastleinfa.analytics.eventbuilders

object AnalyticsConstants {

    internal const val KEY_USER_STATE = "userState"
    internal const val KEY_IS_USER_BELOW_CLOSET_MINIMUM = "isUserBelowClosetMinimum"
    internal const val KEY_USER_PROMO_STATE = "userPromoState"
    internal const val KEY_USER_ID = "userId"
    internal const val KEY_USER_LOGGED_IN_STATUS = "userLoggedInStatus"
    internal const val KEY_EVENT_PARAMETER_SCREEN_NAME = "screenName"
    internal const val KEY_EVENT_PARAMETER_CURRENT_ACTIVITY = "currentActivity"
    internal const val VAL_BUSINESS_EVENT_TYPE_SCREEN_VIEW = "openScreen"
    internal const val VAL_BUSINESS_EVENT_TYPE_USER_EVENT = "userEvent"
    internal const val KEY_BUSINESS_EVENT_TYPE = "event"
    internal const val KEY_IS_NON_INTERACTIVE_EVENT = "isNonInteractive"
    internal const val VAL_BUSINESS_EVENT_TYPE_CUSTOM_EVENT = "customEvent"
    internal const val VAL_BUSINESS_EVENT_TYPE_CAMPAIGN_DETAILS = "campaign_details"

    /**
     * Keys set by CustomEventBuilder.setEvent; the category and action are always written, the
     * label and value only when given.
     */
    internal const val CUSTOM_EVENT_CATEGORY = "customEventCategory"
    internal const val CUSTOM_EVENT_ACTION = "customEventAction"
    internal const val CUSTOM_EVENT_LABEL = "customEventLabel"
    internal const val CUSTOM_EVENT_VALUE = "customEventValue"

    /**
     * Public, unlike the internal constants above, so code outside this module can read these
     * trigger type names.
     */
    const val KEY_ANALYTICS_EVENT_TRIGGER_TYPE = "analyticsTriggerType"
    const val VAL_ANALYTICS_EVENT_TRIGGER_TYPE_BUSINESS = "businessAnalyticsEvent"
    const val VAL_ANALYTICS_EVENT_TRIGGER_TYPE_ENGINEERING = "engineeringAnalyticsEvent"
    const val VAL_ANALYTICS_EVENT_ACG_TRIGGER_TYPE_ENGINEERING = "engineeringACGAnalyticsEvent"
    const val VAL_ANALYTICS_EVENT_KAFKA_TRIGGER_TYPE_ENGINEERING = "engineeringKafkaAnalyticsEvent"

    /**
     * Keys CampaignEventBuilder writes, each only when its value is non-blank.
     */
    const val KEY_CAMPAIGN_SOURCE = "source"
    const val KEY_CAMPAIGN_MEDIUM = "medium"
    const val KEY_CAMPAIGN_NAME = "campaign"
    const val KEY_CAMPAIGN_CONTENT = "content"

    const val KEY_ENGINEERING_EVENT_TYPE = "eventType"
}
