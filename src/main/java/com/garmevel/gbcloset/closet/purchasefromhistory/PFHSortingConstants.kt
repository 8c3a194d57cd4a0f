/*
 * Holds string keys for the four sort criteria, a lookup from a key to its display label, and two
 * key names for a garment list and a sort argument.
 */
package com.garmevel.gbcloset.closet.purchasefromhistory

const val PFH_COLLECTION_COLOR_SORTING = "color"
const val PFH_COLLECTION_BRAND_SORTING = "brand"
const val PFH_COLLECTION_PRICE_SORTING = "price"
const val PFH_COLLECTION_RATING_SORTING = "feedbackRating"

// Maps a sorting key to its display label; unknown keys give null
fun getProperString(string: String?): String? {
    var returnString: String? = null
    // A null or unknown key matches no branch, so the function returns null.
    when(string){
        // For example, "feedbackRating" gives "History Rating", the only label that does not
        // follow its key's spelling.
        PFH_COLLECTION_RATING_SORTING -> returnString = "History Rating"
        PFH_COLLECTION_BRAND_SORTING -> returnString = "Brand"
        PFH_COLLECTION_COLOR_SORTING -> returnString = "Color"
        PFH_COLLECTION_PRICE_SORTING -> returnString = "Price"
    }
    return returnString
}
const val LIST_GARMENTS = "list_returned_garments"
const val SORT_ARGUMENTS = "sort_argument"
