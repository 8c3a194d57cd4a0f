/*
 * Pairs a client token string with the login package's Status object; either may be null.
 */
package platform.nordatix.com.businessentity.login

import com.google.gson.annotations.SerializedName

data class ClientTokenResponse(
    @SerializedName("status")
    val status: Status? = null,
    @SerializedName("token")
    val token: String? = null
)
