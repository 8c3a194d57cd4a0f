/*
 * Gson-mapped size record pairing a size type, value and qualifier with a nested SizeMeasure.
 */
package platform.nordatix.com.businessentity.product

import com.google.gson.annotations.SerializedName

/**
 * Fields are non-null types, but Gson sets them by reflection, so a missing JSON key can still
 * leave one null.
 */
data class Sizes(
    @SerializedName(value = "type")
    val type: String,
    @SerializedName(value = "size")
    val size: String,
    @SerializedName(value = "sizeQualifier")
    val sizeQualifier: String,
    @SerializedName(value = "sizeMeasure")
    val sizeMeasure: SizeMeasure
)
