/*
 * Response carrying an optional user status, null until Gson fills the userStatus key.
 */
package com.nordatix.components.nextboxcollectionplugin.data

import com.google.gson.annotations.SerializedName

import platform.nordatix.com.businessentity.common.GBResponse

open class NextBoxControlResponse : GBResponse() {
    @SerializedName("userStatus")
    var userStatus: UserStatus? = null
}
