/*
 * Expedite timing from JSON, where the shipmentTime key fills shipmentSLA beside orderByWindow,
 * both as non-null strings.
 */
package com.nordatix.components.nextboxcollectionplugin.data

import com.google.gson.annotations.SerializedName
import platform.nordatix.com.businessentity.common.GBResponse

data class ExpediteInfo(
    @SerializedName("shipmentTime") val shipmentSLA: String,
    @SerializedName("orderByWindow") val orderByWindow: String
) : GBResponse()
