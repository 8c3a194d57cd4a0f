/*
 * Gson-mapped reservation result with active and failed reservation lists, each null when absent
 * from the JSON, plus an expiry time string.
 */
package com.nordatix.components.nextboxcollectionplugin.data

import com.nordatix.components.nextboxcollectionplugin.OpenForTesting
import com.google.gson.annotations.SerializedName

@OpenForTesting
data class Reservations(
    @SerializedName("activeReservations")
    val activeReservations: List<ActiveReservations>?,
    @SerializedName("failedReservations")
    val failedReservations: List<FailedReservations>?,
    @SerializedName("expiryTime")
    val expiryTime: String
)
