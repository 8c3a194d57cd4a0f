/*
 * Builds a user analytics event. The constructor fixes the event type to "userEvent". Each chained
 * setter stores one user attribute under a fixed key, turning booleans into fixed display strings
 * and reducing a raw tag list to a single promo tag.
 */
package platform.caastle.com.caastleinfa.analytics.eventbuilders

import android.text.TextUtils
import java.util.regex.Pattern
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.EventBuilder
import platform.nordatix.com.caastleinfa.config.NordatixConfig

class UserEventBuilder : EventBuilder<UserEventBuilder>() {
    private val NOT_SET = "Not Set"

    init {
        setEventType("userEvent")
    }

    fun setUserId(uuid: String): UserEventBuilder {
        set("userId", uuid)
        return this
    }

    fun setUserState(userState: String): UserEventBuilder {
        set("userState", userState)
        return this
    }

    fun setIsBelowClosetMinimum(isBelowClosetMinimum: Boolean): UserEventBuilder {
        set("isUserBelowClosetMinimum", if (isBelowClosetMinimum) "Yes" else "No")
        return this
    }

    fun setUserLoggedIn(isUserLoggedIn: Boolean): UserEventBuilder {
        set("userLoggedInStatus", if (isUserLoggedIn) "LoggedIn" else "LoggedOut")
        return this
    }

    fun setUserTags(userTags: String): UserEventBuilder {
        set("userPromoState", getPromoTag(userTags))
        return this
    }

    // Extracts the first promo tag from the user's tag list, or "Not Set" when logged out or none found
    private fun getPromoTag(userTags: String): String {
        if (!NordatixConfig.getUserConfig().isUserLoggedIn) return NOT_SET
        // The tag must sit between a comma, a square bracket or a string edge. For example,
        // "[vip,20df]" yields "20df", while the same text buried inside a longer tag such as
        // "x20df" is skipped. The pattern is compiled anew on every call.
        val promoTagPattern = Pattern.compile("(?:,|^|\\[)([1-9]\\d{1,2}df(?:p[1-9][0-9]?)?(?:to[1-9][0-9]?)?|\\d+(dfor|cr|off)\\d+(?:p[1-9][0-9]?)?(?:to[1-9][0-9]?)?)(?:,|$|\\])")
        val matcher = promoTagPattern.matcher(userTags)
        // Group 1 leaves out the surrounding delimiters, and only the first match found is used.
        val promoTag: String = if (matcher.find()) matcher.group(1)!! else ""
        return if (TextUtils.isEmpty(promoTag)) NOT_SET else promoTag
    }

    override fun getAnalyticsType(): String = "businessAnalyticsEvent"
}
