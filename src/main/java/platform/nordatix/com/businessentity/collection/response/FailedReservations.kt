/*
 * A sku that could not be reserved, with its error text and an error code held as a string.
 */
package platform.nordatix.com.businessentity.collection.response

import com.google.gson.annotations.SerializedName

data class FailedReservations(
    @SerializedName("sku")
    val sku: String,
    @SerializedName("error")
    val error: String,
    @SerializedName("errorCode")
    val errorCode: String
)
