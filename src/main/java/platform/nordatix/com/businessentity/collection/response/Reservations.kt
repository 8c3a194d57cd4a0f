/*
 * Groups the active and failed reservation lists, either of which is null when absent, with an
 * overall expiry time as text.
 */
package platform.nordatix.com.businessentity.collection.response

import com.google.gson.annotations.SerializedName

data class Reservations(
    @SerializedName("activeReservations")
    val activeReservations: List<ActiveReservations>?,
    @SerializedName("failedReservations")
    val failedReservations: List<FailedReservations>?,
    @SerializedName("expiryTime")
    val expiryTime: String
)
