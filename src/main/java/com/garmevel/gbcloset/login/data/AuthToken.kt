/*
 * Gson-mapped response adding an access token and its expiry to GBResponse; each field stays null
 * when its key is absent.
 */
package com.garmevel.gbcloset.login.data

import com.google.gson.annotations.SerializedName
import com.garmevel.gbcloset.common.objects.response.GBResponse

class AuthToken : GBResponse() {
    @SerializedName("accessToken")
    val accessToken: String? = null

    @SerializedName("accessTokenExpire")
    val accessTokenExpire: String? = null
}
