/*
 * One named size group, which carries a single size chart rather than a list.
 */
package platform.nordatix.com.businessentity.product

import com.google.gson.annotations.SerializedName

data class SizeGroupsList(
    @SerializedName("sizeGroupName")
    val sizeGroupName: String,
    @SerializedName("sizeCharts")
    val sizeCharts: SizeCharts
  )
