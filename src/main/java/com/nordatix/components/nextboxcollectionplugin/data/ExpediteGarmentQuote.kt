/*
 * Gson model of an expedite response that bundles expedite timing, a quote and payment details.
 */
package com.nordatix.components.nextboxcollectionplugin.data

import com.google.gson.annotations.SerializedName
import platform.nordatix.com.businessentity.common.GBResponse

/**
 * The JSON key quote fills expediteQuote.
 */
data class ExpediteGarmentQuote(
    @SerializedName("expediteInfo") val expediteInfo: ExpediteInfo,
    @SerializedName("quote") val expediteQuote: ExpediteQuote,
    @SerializedName("paymentInfo") val paymentInfo: PaymentInfo
) : GBResponse()
