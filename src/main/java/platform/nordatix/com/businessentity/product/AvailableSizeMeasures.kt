/*
 * Gson model pairing a measure's property key with its display label.
 */
package platform.nordatix.com.businessentity.product

import com.google.gson.annotations.SerializedName

data class AvailableSizeMeasures(
    @SerializedName("property")
    val property: String,
    @SerializedName("label")
    val label: String
  )
