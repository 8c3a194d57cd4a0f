/*
 * Decodes a reservation record from JSON via Gson, using the same four keys as the reservation
 * fields of MatchedProductsItem.
 */
package platform.nordatix.com.businessentity.collection

import com.google.gson.annotations.SerializedName

/**
 * Unlike MatchedProductsItem, it is not Serializable and every field is val.
 */
data class ReservedProductsItem(

    @field:SerializedName("reservedSku")
    val reservedSku: String? = null,

    @field:SerializedName("reservationId")
    val reservationId: Int? = null,

    @field:SerializedName("isReserved")
    val isReserved: Boolean? = null,

    @field:SerializedName("isNBCOrderPlaced")
    val isNBCOrderPlaced: Boolean? = null
)
