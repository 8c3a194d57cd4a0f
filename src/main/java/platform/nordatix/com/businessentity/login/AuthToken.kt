/*
 * Extends GBResponse with an access token and its expiry text, both null until filled from JSON
 * and read-only to Kotlin callers.
 */
package platform.nordatix.com.businessentity.login

import com.google.gson.annotations.SerializedName
import platform.nordatix.com.businessentity.common.GBResponse

class AuthToken : GBResponse(){
    @SerializedName("accessToken")
    var accessToken : String ?  = null
        private set

    @SerializedName("accessTokenExpire")
    var accessTokenExpire : String ?  = null
        private set
}
