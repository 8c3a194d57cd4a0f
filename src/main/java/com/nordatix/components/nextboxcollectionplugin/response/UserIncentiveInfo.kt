/*
 * Describes one incentive of a user as Gson reads it from JSON; every property defaults to null,
 * so an absent key leaves that property null.
 */
package com.nordatix.components.nextboxcollectionplugin.response

import com.google.gson.annotations.SerializedName

data class UserIncentiveInfo(
    @SerializedName("incentiveDescription") val incentiveDescription: String? = null,
    @SerializedName("incentiveId") val incentiveId: Int? = null,
    @SerializedName("isFreeDartEligible") val isFreeDartEligible: Boolean? = null,
    @SerializedName("incentiveType") val incentiveType: String? = null,
    @SerializedName("userIncentiveId") val userIncentiveId: Int? = null,
    @SerializedName("incentiveName") val incentiveName: String? = null
)
