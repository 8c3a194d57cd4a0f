/*
 * Wraps one UserIncentiveInfo from the userIncentiveInfo key, null when absent.
 */
package com.nordatix.components.nextboxcollectionplugin.response

import com.google.gson.annotations.SerializedName

data class UserIncentiveInfoResponse(
    @SerializedName("userIncentiveInfo") val userIncentiveInfo: UserIncentiveInfo? = null
)
