/*
 * Describes the entry-point reply parsed from JSON: an optional user status and the SLA details,
 * which are read from the etsDetails key, carried on a GBResponse base.
 */
package com.nordatix.components.nextboxcollectionplugin.response

import com.nordatix.components.nextboxcollectionplugin.data.ExpediteSLADetails
import com.nordatix.components.nextboxcollectionplugin.data.UserStatus
import com.google.gson.annotations.SerializedName

import platform.nordatix.com.businessentity.common.GBResponse

data class EntryPointResponse(
    @SerializedName("userStatus") var userStatus: UserStatus? = null,
    @SerializedName("etsDetails") val expediteSLADetails: ExpediteSLADetails
) : GBResponse()
