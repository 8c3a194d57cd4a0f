/*
 * Extends GBResponse with the fields a login reply carries: an API token and its expiry, the user
 * uuid, pluck and persistent cookie names and values, and a short error code. Most fields can be
 * set from Kotlin code.
 */
package platform.nordatix.com.businessentity.login

import com.google.gson.annotations.SerializedName
import platform.nordatix.com.businessentity.common.GBResponse

open class LoginApiObjects: GBResponse() {
    @SerializedName("apiAccessToken")
    var apiAccessToken: String? = null

    /**
     * Stays false when the key is absent; Kotlin callers can read it but cannot set it.
     */
    @SerializedName("newAccountCreated")
     var newAccountCreated: Boolean = false
        private set
    /**
     * The Kotlin name differs from its JSON key, redirectUrl.
     */
    @SerializedName("redirectUrl")
    var redirectedUrl: String? = null
        private set

    @SerializedName("pluckCookieValue")
    var pluckCookieValue: String? = null

    @SerializedName("pluckCookieName")
    var pluckCookieName: String? = null

    @SerializedName("userUuid")
    var userUuid: String? = null

    /**
     * Read from the JSON key accessTokenExpire, not from a key matching this name.
     */
    @SerializedName("accessTokenExpire")
    var apiAccessTokenExpiry: String? = null

    @SerializedName("persistentCookieName")
    var persistentCookieName: String? = null

    @SerializedName("persistentCookieValue")
    var persistentCookieValue: String? = null

    @SerializedName("persistentCookieExpire")
    var persistentCookieExpire: String? = null

    @SerializedName("shortErrorCode")
    var shortErrorCode: String? = null

}
