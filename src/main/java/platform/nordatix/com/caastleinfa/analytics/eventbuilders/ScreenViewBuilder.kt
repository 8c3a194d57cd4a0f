package platform.nordatix.com.caastleinfa.analytics.eventbuilders

import android.app.Activity

/***
 * `ScreenViewBuilder` is class responsible for building screen view events.
 */
open class ScreenViewBuilder(): EventBuilder<ScreenViewBuilder>() {

    /**
     * Runs at construction, so every screen view starts with event "openScreen". A later
     * setCustomData("event", …) can replace it.
     */
    init {
        setEventType("openScreen")
    }
    /***
     * Describe this screen.
     * @param screenName Current screen name
     */
    open fun setScreen(screenName: String): ScreenViewBuilder {
        set("screenName", screenName)
        return this
    }

    /**
     * Puts the Activity object itself into the map, so the map holds a reference to it for as long
     * as the map is kept.
     */
    open fun setActivity(activity: Activity): ScreenViewBuilder {
        set("currentActivity", activity)
        return this
    }

    override fun getAnalyticsType(): String {
        return "businessAnalyticsEvent"
    }
}
