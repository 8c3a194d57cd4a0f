/*
 * Gson model of next-billing texts: a promotion message and a discount message.
 */
package com.garmevel.gbcloset.one.click.reactivation.objects

import com.google.gson.annotations.SerializedName

data class NextBilling(
        @SerializedName("promotionText") val promotionText: String,
        @SerializedName("discountText") val discountText: String
)
