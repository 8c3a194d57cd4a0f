package com.nordatix.components.nextboxcollectionplugin.data

import com.google.gson.annotations.SerializedName

import platform.nordatix.com.businessentity.common.GBResponse
import platform.nordatix.com.businessentity.user.CreditCardInfo

/**
 * Data model to hold the response for PaymentInfo
 */
data class PaymentInfo(
    @SerializedName("creditCard")
    val creditCard: CreditCardInfo
) : GBResponse()
