/*
 * Immutable Gson-mapped record of a payment card's details, with each property read from the JSON
 * key named in its SerializedName.
 */
package com.nordatix.components.nextboxcollectionplugin.response

import com.google.gson.annotations.SerializedName

/**
 * As a data class it gets equals, hashCode, copy and toString over all fifteen properties.
 * last4Digits is an Int, so a value like 0123 becomes 123 and loses its leading zero.
 */
data class CreditCard(

        @SerializedName("cardType")
        val cardType: String,

        @SerializedName("first6Digits")
        val first6Digits: String,

        @SerializedName("last4Digits")
        val last4Digits: Int,

        @SerializedName("maskedNumber")
        val maskedNumber: String,

        @SerializedName("expirationDate")
        val expirationDate: String,

        @SerializedName("cardHolderName")
        val cardHolderName: String,

        @SerializedName("debit")
        val debit: Boolean,

        @SerializedName("prepaid")
        val prepaid: Boolean,

        @SerializedName("payroll")
        val payroll: String,

        @SerializedName("healthcare")
        val healthcare: String,

        @SerializedName("commercial")
        val commercial: String,

        @SerializedName("durbinRegulated")
        val durbinRegulated: String,

        @SerializedName("issuingBank")
        val issuingBank: String,

        @SerializedName("countryOfIssuance")
        val countryOfIssuance: String,

        @SerializedName("source")
        val source: String
)
