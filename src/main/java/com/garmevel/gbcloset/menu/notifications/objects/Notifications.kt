/*
 * Text and link of one notification; the JSON key deepLink is read into ctaLink, and every field
 * is nullable.
 */
package com.garmevel.gbcloset.menu.notifications.objects

import com.google.gson.annotations.SerializedName

data class Notifications(
        @SerializedName("statusText") val statusText: String?,
        @SerializedName("statusTextMsg") val statusTextMsg: String?,
        @SerializedName("deepLink") val ctaLink: String?
)
