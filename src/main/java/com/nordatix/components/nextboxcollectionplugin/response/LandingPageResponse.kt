/*
 * Landing page reply on GBResponse with user status, SLA details from the etsDetails key, the
 * quote from the quote key, and optional incentive info.
 */
package com.nordatix.components.nextboxcollectionplugin.response

import com.nordatix.components.nextboxcollectionplugin.data.ExpediteQuote
import com.nordatix.components.nextboxcollectionplugin.data.ExpediteSLADetails
import com.nordatix.components.nextboxcollectionplugin.data.UserStatus
import com.google.gson.annotations.SerializedName

import platform.nordatix.com.businessentity.common.GBResponse

/**
 * Unlike EntryPointResponse, userStatus here is non-null with no default; only userIncentiveInfo
 * may be omitted, and it falls back to null.
 */
data class LandingPageResponse(
    @SerializedName("userStatus") var userStatus: UserStatus,
    @SerializedName("etsDetails") val expediteSLADetails: ExpediteSLADetails,
    @SerializedName("quote") val expediteQuote: ExpediteQuote,
    @SerializedName("userIncentiveInfo") val userIncentiveInfo: UserIncentiveInfo? = null
) : GBResponse()
