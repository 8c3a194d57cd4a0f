/*
 * Holds one order as Gson reads it from JSON, each field bound to the key in its annotation;
 * price, tax, paid amount and reward points arrive as strings, not numbers.
 */
package com.nordatix.components.nextboxcollectionplugin.response

import com.google.gson.annotations.SerializedName

data class Order(
    @SerializedName("orderId") val orderId: Int,
    @SerializedName("orderAttributes")  val orderAttributes: List<OrderAttributes>?,
    @SerializedName("state") val state: String?,
    @SerializedName("internalState") val internalState: String?,
    @SerializedName("price") val price: String?,
    @SerializedName("tax") val tax: String?,
    @SerializedName("paidAmount") val paidAmount: String?,
    @SerializedName("paymentTransactionId") val paymentTransactionId: String?,
    @SerializedName("rewardPoints") val rewardPoints: String?)
