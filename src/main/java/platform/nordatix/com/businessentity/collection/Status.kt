/*
 * Carries a JSON status code and message, each null when its key is absent.
 */
package platform.nordatix.com.businessentity.collection

import com.google.gson.annotations.SerializedName

data class Status(
    @SerializedName("code")
    val code: Int? = null,
    @SerializedName("message")
    val message: String? = null
)
