/*
 * Holds one notification record decoded by Gson, mapping JSON keys such as typeId and params onto
 * nullable properties, with params nested as a LeonardoServiceNotificationParams.
 */
package com.garmevel.gbcloset.leonardo.objects

import com.google.gson.annotations.SerializedName

data class LeonardoServiceNotificationList (
        @SerializedName("typeId") val leonardoServiceNotificationId: Int?,
        @SerializedName("params") val leonardoServiceNotificationParams:
        LeonardoServiceNotificationParams?,
        @SerializedName("notifier") val leonardoServiceNotificationNotifier: String?,
        @SerializedName("createdAt") val leonardoServiceNotificationCreationDate: String?,
        @SerializedName("updatedAt") val leonardoServiceNotificationUpdationDate: String?
)
