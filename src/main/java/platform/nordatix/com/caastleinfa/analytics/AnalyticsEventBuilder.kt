/*
 * Groups a screen-view builder and a custom-event builder as lateinit properties, so each must be
 * assigned before it is first read.
 */
package platform.nordatix.com.caastleinfa.analytics

import platform.nordatix.com.caastleinfa.analytics.eventbuilders.CustomEventBuilder
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.ScreenViewBuilder

class AnalyticsEventBuilder {
    lateinit var screenViewEventBuilder: ScreenViewBuilder
    lateinit var customEventBuilder: CustomEventBuilder
}
