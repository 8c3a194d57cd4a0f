/*
 * Holds one priced option as Gson reads it from JSON, with each property bound to the key named in
 * its SerializedName annotation. Amounts come in two forms: prices, tax and tax percent are
 * Double, while totals and user-discount prices arrive as strings and need parsing before any
 * arithmetic.
 */
package com.nordatix.components.nextboxcollectionplugin.data

import com.google.gson.annotations.SerializedName

data class Choices(
    @SerializedName("id")
    val id: Int,
    @SerializedName("type")
    val type: String,
    @SerializedName("originalPrice")
    val originalPrice: Double,
    @SerializedName("discountExpiresOn")
    val discountExpiresOn: String? = null,
    @SerializedName("discountedPrice")
    val discountedPrice: Double,
    @SerializedName("schemeIncentive")
    val schemeIncentive: String,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("tax")
    val tax: Double,
    @SerializedName("taxRate")
    val taxRate: String,
    @SerializedName("taxAmount")
    val taxAmount: Double,
    @SerializedName("discount")
    val discount: Discount? = null,
    @SerializedName("totalAmount")
    val totalAmount: String,
    @SerializedName("taxPercent")
    val taxPercent: Double,
    @SerializedName("category")
    val category: String,
    @SerializedName("numItems")
    val numItems: Int,
    @SerializedName("expiresOn")
    val expiresOn: String,
    @SerializedName("createdAt")
    val createdAt: String,
    @SerializedName("updatedAt")
    val updatedAt: String,
    @SerializedName("userIncentiveId")
    val userIncentiveId: Int? = null,
    @SerializedName("userDiscount")
    val userDiscount: UserDiscount? = null,
    @SerializedName("userDiscountPrice")
    val userDiscountPrice: String,
    @SerializedName("userDiscountPriceWithoutTax")
    val userDiscountPriceWithoutTax: String,
    @SerializedName("discountedPriceWithTax")
    val discountedPriceWithTax: String,
    @SerializedName("totalAmountWithoutTax")
    val totalAmountWithoutTax: String
)
