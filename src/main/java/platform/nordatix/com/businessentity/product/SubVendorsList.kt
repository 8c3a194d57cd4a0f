/*
 * Gson model linking one named sub-vendor to its list of size categories.
 */
package platform.nordatix.com.businessentity.product

import com.google.gson.annotations.SerializedName

/**
 * Sits between VendorsList and SizeCategoriesList in the nested vendor JSON tree.
 */
data class SubVendorsList(
    @SerializedName(value = "subVendorName")
    val subVendorName: String,
    @SerializedName(value = "sizeCategoriesList")
    val sizeCategoriesList: List<SizeCategoriesList>
)
