/*
 * Status code and message for login replies, with the same shape as the collection package's
 * Status.
 */
package platform.nordatix.com.businessentity.login

import com.google.gson.annotations.SerializedName

data class Status(
    @SerializedName("code")
    val code: Int? = null,
    @SerializedName("message")
    val message: String? = null
)
