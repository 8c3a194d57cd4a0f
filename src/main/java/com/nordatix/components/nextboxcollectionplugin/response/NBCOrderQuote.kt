/*
 * Quote for a collection order built from JSON keys: SLA text, whether that SLA was revised, two
 * SKU lists, the quote and a payment token; unlike its neighbours it does not extend GBResponse.
 */
package com.nordatix.components.nextboxcollectionplugin.response

import com.nordatix.components.nextboxcollectionplugin.data.ExpediteQuote
import com.google.gson.annotations.SerializedName

data class NBCOrderQuote(
    @SerializedName("sla") val sla : String,
    @SerializedName("isRevisedSLA") val isRevisedSLA : Boolean,
    @SerializedName("skuList") val skuList: List<String>,
    @SerializedName("dbcSkuList") val dbcSkuList: List<String>,
    @SerializedName("quote") val quote: ExpediteQuote,
    @SerializedName("paymentToken") val paymentToken : String
)
