/*
 * Gson model of the next-billing part of a reactivation response: promotion and discount texts.
 */
package com.garmevel.gbcloset.one.click.reactivation.objects

import com.google.gson.annotations.SerializedName

data class NextBillingResponse(
        @SerializedName("promotionText") val promotionText: String,
        @SerializedName("discountText") val discountText: String
)
