/*
 * Holds an expedite quote reply on a GBResponse base: user status, SLA details, the quote, payment
 * info and optional incentive info, each bound to its own JSON key.
 */
package com.nordatix.components.nextboxcollectionplugin.response

import com.nordatix.components.nextboxcollectionplugin.data.ExpediteQuote
import com.nordatix.components.nextboxcollectionplugin.data.ExpediteSLADetails
import com.nordatix.components.nextboxcollectionplugin.data.UserStatus
import com.google.gson.annotations.SerializedName

import platform.nordatix.com.businessentity.common.GBResponse

class ExpediteGarmentQuote : GBResponse {

    /**
     * This is the only constructor, so every val must be assigned here; userStatus and
     * userIncentiveInfo default to null when callers omit them.
     */
    constructor(
        userStatus: UserStatus? = null,
        expediteSLADetails: ExpediteSLADetails,
        expediteQuote: ExpediteQuote,
        paymentInfo: PaymentInfo,
        userIncentiveInfo: UserIncentiveInfo? = null
    ) : super() {
        this.userStatus = userStatus
        this.expediteSLADetails = expediteSLADetails
        this.expediteQuote = expediteQuote
        this.paymentInfo = paymentInfo
        this.userIncentiveInfo = userIncentiveInfo
    }

    /**
     * This field starts as null from its initializer, which runs before the constructor body; the
     * body then overwrites it with the argument.
     */
    @SerializedName("userStatus")
    var userStatus: UserStatus? = null

    /**
     * The JSON key is etsDetails, not the property name.
     */
    @SerializedName("etsDetails")
    val expediteSLADetails: ExpediteSLADetails

    @SerializedName("quote")
    val expediteQuote: ExpediteQuote

    @SerializedName("paymentInfo")
    val paymentInfo: PaymentInfo

    @SerializedName("userIncentiveInfo")
    val userIncentiveInfo: UserIncentiveInfo?

}
