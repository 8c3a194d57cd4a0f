package com.nordatix.components.nextboxcollectionplugin.data

import com.google.gson.annotations.SerializedName

import platform.nordatix.com.businessentity.common.GBResponse

/**
 * Data model to hold the response for nextbox collection for expedite information
 */
data class NBCBoxQuote(
    @SerializedName("etsDetails")
    val expediteInfo: ExpediteInfo,
    @SerializedName("quote")
    val expediteQuote: ExpediteQuote
) : GBResponse()
