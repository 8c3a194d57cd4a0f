/*
 * Pending and total group counts read by Gson from JSON; either count may be null.
 */
package com.garmevel.gbcloset.menu.notifications.objects

import com.google.gson.annotations.SerializedName

data class CountSummary(
        @SerializedName("pendingGroupCount") val pendingGroupCount: Int?,
        @SerializedName("totalGroupCount") val totalGroupCount: Int?
)
