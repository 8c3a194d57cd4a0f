/*
 * Uses the same JSON keys as ExpediteInfo, with shipmentTime filling shipmentSLA beside
 * orderByWindow, but both are declared nullable here.
 */
package com.nordatix.components.nextboxcollectionplugin.data

import com.google.gson.annotations.SerializedName
import platform.nordatix.com.businessentity.common.GBResponse

data class ExpediteSLADetails(
    @SerializedName("shipmentTime")
    val shipmentSLA: String?,
    @SerializedName("orderByWindow")
    val orderByWindow: String?
) : GBResponse()
