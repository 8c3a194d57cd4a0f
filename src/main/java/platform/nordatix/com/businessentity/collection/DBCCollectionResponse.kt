/*
 * Models a JSON payload as an immutable Kotlin data class that Gson fills by field name. Each
 * property's SerializedName annotation targets its backing field, so the JSON keys shown map
 * one-to-one onto properties, and renaming a Kotlin property leaves the wire format unchanged.
 * Nested objects are read into MatchedProductsItem, ReservedProductsItem, EventInformation and
 * Status.
 */
package platform.nordatix.com.businessentity.collection

import com.google.gson.annotations.SerializedName
import platform.nordatix.com.businessentity.common.EventInformation

/**
 * Every parameter defaults to null, so Kotlin also emits a no-argument constructor that Gson can
 * call. A key that is missing from the JSON, or sent as null, therefore leaves its property null,
 * and callers must null-check each one, lists and counts included. Counts are Int, collectionId is
 * Long, and filteredSkus is a single String rather than a list.
 */
data class DBCCollectionResponse(

    @field:SerializedName("allColors")
    val allColors: List<String>? = null,

    @field:SerializedName("matchedProducts")
    val matchedProducts: List<MatchedProductsItem>? = null,

    @field:SerializedName("availableColors")
    val availableColors: List<String>? = null,

    @field:SerializedName("eventInformation")
    val eventInformation: EventInformation? = null,

    @field:SerializedName("absoluteEsQueryTime")
    val absoluteEsQueryTime: Int? = null,

    @field:SerializedName("esQueryTime")
    val esQueryTime: Int? = null,

    @field:SerializedName("returnedProducts")
    val returnedProducts: Int? = null,

    @field:SerializedName("allCsSizes")
    val allCsSizes: List<String>? = null,

    @field:SerializedName("totalProductsInCollection")
    val totalProductsInCollection: Int? = null,

    @field:SerializedName("availableRatings")
    val availableRatings: List<String>? = null,

    @field:SerializedName("availableCSSizes")
    val availableCSSizes: List<String>? = null,

    @field:SerializedName("collectionId")
    val collectionId: Long? = null,

    @field:SerializedName("availableDisplaySizes")
    val availableDisplaySizes: List<String>? = null,

    @field:SerializedName("filteredSkus")
    val filteredSkus: String? = null,

    @field:SerializedName("availableVendorSizes")
    val availableVendorSizes: List<String>? = null,

    @field:SerializedName("availableSizes")
    val availableSizes: List<String>? = null,

    @field:SerializedName("allDisplaySizes")
    val allDisplaySizes: List<String>? = null,

    @field:SerializedName("allBrands")
    val allBrands: List<String>? = null,

    @field:SerializedName("allSizes")
    val allSizes: List<String>? = null,

    @field:SerializedName("reservedProducts")
    val reservedProducts: List<ReservedProductsItem>? = null,

    @field:SerializedName("totalProducts")
    val totalProducts: Int? = null,

    @field:SerializedName("sortOrder")
    val sortOrder: List<String>? = null,

    @field:SerializedName("status")
    val status: Status? = null,

    @field:SerializedName("availableBrands")
    val availableBrands: List<String>? = null
)
