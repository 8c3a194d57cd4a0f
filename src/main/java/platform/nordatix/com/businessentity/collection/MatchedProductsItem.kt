/*
 * Holds one product record decoded from JSON by Gson. Each @field:SerializedName binds a JSON key
 * to the backing field, so renaming a Kotlin property does not change the key it reads. Every
 * property is nullable and defaults to null, so a missing key leaves null rather than failing.
 * List elements are nullable as well. Implementing Serializable lets instances go through Java
 * serialization.
 */
package platform.nordatix.com.businessentity.collection

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin emits a no-argument constructor that Gson
 * can use, and absent keys keep their null defaults. Only isReserved and reservedSku are var, so
 * reservation state can be changed after parsing. Because equals and hashCode include them,
 * changing them changes both.
 */
data class MatchedProductsItem(

    @field:SerializedName("additionalImgUrls")
    val additionalImgUrls: List<String?>? = null,

    @field:SerializedName("featuredImgUrls")
    val featuredImgUrls: List<String?>? = null,

    @field:SerializedName("color")
    val color: String? = null,

    @field:SerializedName("productId")
    val productId: Long? = null,

    @field:SerializedName("publishedAt")
    val publishedAt: String? = null,

    @field:SerializedName("numberOfReviews")
    val numberOfReviews: Int? = null,

    @field:SerializedName("isReserved")
    var isReserved: Boolean? = null,

    @field:SerializedName("isNBCOrderPlaced")
    val isNBCOrderPlaced: Boolean? = null,

    @field:SerializedName("seasonDetails")
    val seasonDetails: List<String?>? = null,

    @field:SerializedName("handle")
    val handle: String? = null,

    @field:SerializedName("title")
    val title: String? = null,

    @field:SerializedName("url")
    val url: String? = null,

    @field:SerializedName("segments")
    val segments: List<String?>? = null,

    @field:SerializedName("imgUrl")
    val imgUrl: String? = null,

    @field:SerializedName("styleColors")
    val styleColors: List<String?>? = null,

    @field:SerializedName("reservedSku")
    var reservedSku: String? = null,

    @field:SerializedName("reservationId")
    val reservationId: Int? = null,

    @field:SerializedName("gbCustomTags")
    val gbCustomTags: List<String?>? = null,

    @field:SerializedName("season")
    val season: String? = null,

    @field:SerializedName("avgRating")
    val avgRating: Float? = null,

    @field:SerializedName("position")
    val position: Int? = null,

    @field:SerializedName("brand")
    val brand: String? = null,

    @field:SerializedName("expiryTime")
    val expiryTime: String? = null,

    @field:SerializedName("productType")
    val productType: String? = null,

    @field:SerializedName("rtpAvailableSizes")
    val rtpAvailableSizes: List<String?>? = null

) : Serializable
