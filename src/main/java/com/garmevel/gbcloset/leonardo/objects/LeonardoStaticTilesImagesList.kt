/*
 * Holds a static tile's image strings at 1x, 2x and 3x scale, kept private so callers go through
 * getValidImage, which picks the largest scale present.
 */
package com.garmevel.gbcloset.leonardo.objects

import com.google.gson.annotations.SerializedName

data class LeonardoStaticTilesImagesList (
        @SerializedName("scale_1x") private val leonardoStaticTileScale1XImage: String?,
        @SerializedName("scale_2x") private val leonardoStaticTileScale2XImage: String?,
        @SerializedName("scale_3x") private val leonardoStaticTileScale3XImage: String?
) {
    fun getValidImage(): String? {

        return when {
            leonardoStaticTileScale3XImage != null -> {
                this.leonardoStaticTileScale3XImage
            }
            // Reached only when 3x is null: with 2x "b" this returns "b", and with both null it
            // falls through to the 1x value, which may itself be null.
            leonardoStaticTileScale3XImage == null && leonardoStaticTileScale2XImage != null -> {
                leonardoStaticTileScale2XImage
            }
            else -> {
                this.leonardoStaticTileScale1XImage
            }
        }
    }
}
