/*
 * Describes a garment tile as Gson parses it, so one JSON object yields the product fields, its
 * images as LeonardoNextBoxTileProductImages and its SKUs as LeonardoNextBoxItemsSkuList together.
 */
package com.garmevel.gbcloset.leonardo.objects

import com.google.gson.annotations.SerializedName

/**
 * Only the skus list is declared nullable, so code reading it must check for null; the images list
 * is typed as non-null.
 */
data class LeonardoNextBoxTileGarments(
        @SerializedName("id")   val leonardoNextBoxTileProductId: Long?,
        @SerializedName("title") val leonardoNextBoxTileProductTitle: String?,
        @SerializedName("vendor") val leonardoNextBoxTileProductVendor: String?,
        @SerializedName("handle") val leonardoNextBoxTileProductHandle: String?,
        @SerializedName("type") val leonardoNextBoxTileProductType: String?,
        @SerializedName("images") val leonardoNextBoxTileProductImageList: ArrayList<LeonardoNextBoxTileProductImages>,
        @SerializedName("skus") val leonardoNextBoxTileProductSkuList: ArrayList<LeonardoNextBoxItemsSkuList>?,
        @SerializedName("trackingUrl") val leoNextBoxTrackingUrl: String?
)
