/*
 * One held sku from JSON: reservation id, holding user's uuid, and expiry time kept as plain text.
 */
package platform.nordatix.com.businessentity.collection.response

import com.google.gson.annotations.SerializedName

data class ActiveReservations(
    @SerializedName("id")
    val id: Int,
    @SerializedName("userUuid")
    val userUuid: String,
    @SerializedName("sku")
    val sku: String,
    @SerializedName("expiryTime")
    val expiryTime: String
)
