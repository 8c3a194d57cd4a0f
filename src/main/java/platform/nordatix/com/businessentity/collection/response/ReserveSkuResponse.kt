/*
 * Adds a nullable reservations object, read from the JSON key reservations, to GBResponse.
 */
package platform.nordatix.com.businessentity.collection.response

import com.google.gson.annotations.SerializedName
import platform.nordatix.com.businessentity.common.GBResponse

data class ReserveSkuResponse(
    @SerializedName("reservations")
    val reservations: Reservations?
): GBResponse()
