/*
 * Gson-mapped user status that pairs nullable availability and eligibility objects under their
 * JSON keys.
 */
package com.nordatix.components.nextboxcollectionplugin.data

import com.google.gson.annotations.SerializedName

data class UserStatus(
    @SerializedName("availability")
    val availability: Availability?,
    @SerializedName("eligibility")
    val eligibility: Eligibility?
)
