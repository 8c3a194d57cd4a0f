/*
 * Order summary reply on GBResponse whose shipment time and order are both nullable, so either may
 * be absent.
 */
package com.nordatix.components.nextboxcollectionplugin.response

import com.google.gson.annotations.SerializedName

import platform.nordatix.com.businessentity.common.GBResponse

data class ExpediteGarmentsOrderSummary(
    @SerializedName("shipmentTime")
    val shipmentTime: String?,
    @SerializedName("order")
    val order: Order?
) : GBResponse()
