/*
 * Response shape pairing an optional status with a CountSummary read from the JSON keys status and
 * summary.
 */
package com.garmevel.gbcloset.menu.notifications.objects

import com.google.gson.annotations.SerializedName
import com.garmevel.gbcloset.common.objects.response.Status

data class NotificationCountSummary(
        @SerializedName("status") val status: Status?,
        @SerializedName("summary") val summary: CountSummary,
)
