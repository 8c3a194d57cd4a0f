/*
 * Gson model for one named size category and the ordered size groups it contains.
 */
package platform.nordatix.com.businessentity.product

import com.google.gson.annotations.SerializedName

data class SizeCategoriesList(
    @SerializedName("sizeCategoryName")
    val sizeCategoryName: String,
    @SerializedName("sizeGroupsList")
    val sizeGroupsList: List<SizeGroupsList>
  )
