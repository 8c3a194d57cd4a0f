/*
 * Wraps the credit card read from the creditCard key, as a GBResponse.
 */
package com.nordatix.components.nextboxcollectionplugin.response

import com.google.gson.annotations.SerializedName
import platform.nordatix.com.businessentity.common.GBResponse

data class PaymentInfo(@SerializedName("creditCard") val creditCard: CreditCard) : GBResponse()
