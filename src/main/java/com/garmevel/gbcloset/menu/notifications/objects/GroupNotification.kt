/*
 * One notification group read by Gson; the JSON key messages fills notifications, and
 * isAcknowledged, isHeader and headerValue are var, so they can change after parsing.
 */
package com.garmevel.gbcloset.menu.notifications.objects

import com.google.gson.annotations.SerializedName

data class GroupNotification(
        @SerializedName("groupId") val groupId: String,
        @SerializedName("messages") val notifications: Notifications?,
        @SerializedName("isAcknowledged") var isAcknowledged: Boolean?,
        @SerializedName("notificationCreatedAt") val notificationCreatedAt: String?,
        var isHeader: Boolean = false,
        var headerValue: String?
)
