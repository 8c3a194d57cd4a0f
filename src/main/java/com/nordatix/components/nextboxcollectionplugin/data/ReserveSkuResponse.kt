/*
 * Gson-mapped reply to a SKU reservation call, extending GBResponse and holding a nullable
 * reservations object.
 */
package com.nordatix.components.nextboxcollectionplugin.data

import com.nordatix.components.nextboxcollectionplugin.OpenForTesting
import com.google.gson.annotations.SerializedName

import platform.nordatix.com.businessentity.common.GBResponse

@OpenForTesting
data class ReserveSkuResponse(
    @SerializedName("reservations")
    val reservations: Reservations?
) : GBResponse()
