/*
 * Holds a collection response that Gson fills from JSON: tagged properties read the key named in
 * their SerializedName, and the other lists and counters keep their defaults unless set. Private
 * setters block reassignment from other Kotlin code, while Gson writes the backing fields directly
 * by reflection.
 */
package com.nordatix.components.nextboxcollectionplugin.response

import com.google.gson.annotations.SerializedName
import platform.nordatix.com.businessentity.collection.Product
import platform.nordatix.com.businessentity.collection.response.SubCollection
import platform.nordatix.com.businessentity.common.GBResponse

class CollectionNodeResponse : GBResponse() {
    @SerializedName("collectionHandle")
    var collectionHandle: String? = null
        private set

    @SerializedName("matchedProducts")
    var productsList: List<Product>? = null

    @SerializedName("isSizeFilterRetentionApplicable")
    var isRetainingSizeFilterApplicable = false
        private set

    @SerializedName("sizeFilterRetentionAllocationSegment")
    var sizeFilterRetentionAllocationSegment: String? = null
        private set
    /**
     * Fixed array of color codes built with each instance; it has no SerializedName tag and no
     * setter.
     */
    val supportedColors = arrayOf(
        "BLK",
        "WHT",
        "BLU",
        "GRN",
        "MUL",
        "PNK",
        "PUR",
        "RED",
        "BGE",
        "BRN",
        "GRY",
        "ORG",
        "GLD",
        "YEL",
        "NVY"
    )

    /**
     * Read from the key allDisplaySizes, so the JSON key differs from the property name.
     */
    @SerializedName("allDisplaySizes")
    var allSizes: List<String>? = null
        private set
    var allColors: List<String>? = null
    var allBrands: List<String>? = null
    var availableRatings: List<Int>? = null

    @SerializedName("availableDisplaySizes")
    var availableSizes: List<String>? = null
        private set

    @SerializedName("subCollections")
    var subCollections: List<SubCollection>? = null
        private set
    var availableColors: List<String>? = null
    var availableBrands: List<String>? = null

    /**
     * The counts start at 0L, so a response without them reads as zero products rather than null.
     */
    var returnedProducts = 0L

    var totalProducts = 0L

    var totalProductsInCollection = 0L
}
