/*
 * Holds one recommended garment from a recommendation tile, and Gson maps it from JSON by the keys
 * in the SerializedName annotations.
 */
package com.garmevel.gbcloset.leonardo.objects

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON gives null, and callers must check
 * for it.
 */
data class LeonardoRecommendationTileGarmentInfo (
    @SerializedName("sku") val recommendationGarmentSku: String?,
    @SerializedName("styleColor") val recommendationGarmentStyleColor: String?,
    @SerializedName("position") val recommendationGarmentPosition: Int?,
    @SerializedName("collectionId") val recommendationGarmentCollectionId: Int?,
    @SerializedName("collectionName") val recommendationGarmentCollectionName: String?,
    @SerializedName("rankingMetrics") val recommendationGarmentRankingMetrics: String?,
    @SerializedName("rankingMetricsValue") val recommendationGarmentRankingMetricsValue: Int?,
    @SerializedName("rankingPercentile") val recommendationGarmentRankingPercentile: Int?
) {
}
