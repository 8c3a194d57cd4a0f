/*
 * Holds one SKU entry of a garment as Gson reads it from JSON, mapping the sku, position,
 * available, size, color and style keys onto properties.
 */
package com.garmevel.gbcloset.leonardo.objects

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves that property null.
 */
data class LeonardoNextBoxItemsSkuList(
        @SerializedName("sku") val leonardoNextBoxItemsSku: String?,
        @SerializedName("position") val leonardoNextBoxItemsSkuPosition: Int?,
        @SerializedName("available") val isLeonardoNextBoxItemsSkuAvailable: Boolean?,
        @SerializedName("size") val leonardoNextBoxItemsSkuSize: String?,
        @SerializedName("color") val eonardoNextBoxItemsSkuColor: String?,
        @SerializedName("style") val leonardoNextBoxItemsSkuStyle: String?
)
