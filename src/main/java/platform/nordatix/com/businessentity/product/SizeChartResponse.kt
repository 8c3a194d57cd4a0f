/*
 * Top-level size chart payload read by Gson; it holds the vendors list and extends GBResponse.
 */
package platform.nordatix.com.businessentity.product

import com.google.gson.annotations.SerializedName
import platform.nordatix.com.businessentity.common.GBResponse

data class SizeChartResponse(
    @SerializedName("vendorsList")
    val vendorsList: List<VendorsList>
) : GBResponse()
