/*
 * Gson model of one active reservation: a numeric id, the user's UUID, the reserved sku and an
 * expiry time kept as an unparsed string.
 */
package com.nordatix.components.nextboxcollectionplugin.data

import com.nordatix.components.nextboxcollectionplugin.OpenForTesting
import com.google.gson.annotations.SerializedName

@OpenForTesting
data class ActiveReservations(
    @SerializedName("id")
    val id: Int,
    @SerializedName("userUuid")
    val userUuid: String,
    @SerializedName("sku")
    val sku: String,
    @SerializedName("expiryTime")
    val expiryTime: String
)
