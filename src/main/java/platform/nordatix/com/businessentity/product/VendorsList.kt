/*
 * Gson model for a vendor and its sub-vendors, forming the top of a vendor tree.
 */
package platform.nordatix.com.businessentity.product

import com.google.gson.annotations.SerializedName

/**
 * Nesting runs VendorsList, then SubVendorsList, then SizeCategoriesList.
 */
data class VendorsList(
    @SerializedName(value = "vendorName")
    val vendorName: String,
    @SerializedName(value = "subVendorsList")
    val subVendorsList: List<SubVendorsList>
)
