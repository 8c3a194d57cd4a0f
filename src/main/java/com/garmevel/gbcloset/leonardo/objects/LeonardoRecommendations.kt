/*
 * Carries one recommended product item read from JSON through Gson, where each @SerializedName key
 * names the JSON field for a property. Every property is nullable except the availability flag, a
 * plain Boolean, so callers must handle absent values.
 */
package com.garmevel.gbcloset.leonardo.objects

import com.google.gson.annotations.SerializedName
import com.garmevel.gbcloset.product.objects.response.ProductInfluencerBadgeDetails

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the
 * mutable badges list. Replacing or editing that list changes equality, and copy shares the same
 * list instance. Tags arrive as one String, not a list.
 */
data class LeonardoRecommendations (
    @SerializedName("imgMedium")
    val recommendationImageMedium: String?,
    @SerializedName("title")
    val recommendationItemTitle: String?,
    @SerializedName("vendor")
    val recommendationItemVendor: String?,
    @SerializedName("imageCompact")
    val recommendationItemImageCompact:String?,
    @SerializedName("imgLarge")
    val recommendationItemImageLarge: String?,
    @SerializedName("available")
    val isRecommendationItemAvailable: Boolean,
    @SerializedName("url")
    val recommendationItemProductUrl: String?,
    @SerializedName("variantSize")
    val recommendationItemVariantSize: String?,
    @SerializedName("avgReviewRating")
    val recommendationItemAverageReviewRating: Float?,
    @SerializedName("productId")
    val recommendationItemId: Long?,
    @SerializedName("productType")
    val recommendationItemProductType: String?,
    @SerializedName("productHandle")
    val recommendationItemProductHandle: String?,
    @SerializedName("sku")
    val recommendationItemSku: String?,
    @SerializedName("garmentInfo")
    val recommendationItemGarmentInfo: LeonardoRecommendationTileGarmentInfo?,
    @SerializedName("badges")
    var recommendationBadges: ArrayList<ProductInfluencerBadgeDetails>?,
    @SerializedName("recommendationType")
    val leonardoRecommendationType: String?,
    @SerializedName("tags")
    val leonardoRecommendationTags: String?,
    @SerializedName("recAlgoName")
    val leonardoRecommendationAlgo: String?
    )
