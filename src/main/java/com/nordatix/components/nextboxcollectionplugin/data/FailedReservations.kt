/*
 * Describes a reservation that failed for one sku, with an error text and an error code, both kept
 * as strings.
 */
package com.nordatix.components.nextboxcollectionplugin.data

import com.nordatix.components.nextboxcollectionplugin.OpenForTesting
import com.google.gson.annotations.SerializedName

@OpenForTesting
data class FailedReservations(
    @SerializedName("sku") val sku: String,
    @SerializedName("error") val error: String,
    @SerializedName("errorCode") val errorCode: String
)
