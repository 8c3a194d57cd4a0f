/*
 * Gson model pairing the measures a chart offers with the list of its sizes.
 */
package platform.nordatix.com.businessentity.product

import com.google.gson.annotations.SerializedName

data class SizeCharts(
    @SerializedName("availableSizeMeasures")
    val availableSizeMeasures: List<AvailableSizeMeasures>,
    @SerializedName("sizes")
    val sizes: List<Sizes>
  )
