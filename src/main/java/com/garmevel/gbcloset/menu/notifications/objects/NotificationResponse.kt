/*
 * Response shape pairing an optional status with a nullable list of GroupNotification entries
 * under the JSON key groupNotifications.
 */
package com.garmevel.gbcloset.menu.notifications.objects

import com.google.gson.annotations.SerializedName
import com.garmevel.gbcloset.common.objects.response.Status

import java.util.ArrayList

data class NotificationResponse(
        @SerializedName("status") val status: Status?,
        @SerializedName("groupNotifications") val groupNotifications: ArrayList<GroupNotification>?
)
