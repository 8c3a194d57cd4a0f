/*
 * Holds one entry of a garment tile's images array, with the position, URL and type that Gson maps
 * from JSON.
 */
package com.garmevel.gbcloset.leonardo.objects

import com.google.gson.annotations.SerializedName

data class LeonardoNextBoxTileProductImages(
        @SerializedName("position") val leonardoNextBoxTileProductImagePosition: Int?,
        @SerializedName("url") val leonardoNextBoxTileProductImageUrl: String?,
        @SerializedName("type") val leonardoNextBoxTileProductImageType: String?
)
