/*
 * Gson-mapped pairing of one LineItemInfo with its amount, kept as a string.
 */
package com.garmevel.gbcloset.closet.objects.response

import com.google.gson.annotations.SerializedName

class LineItemsInfo {

    @SerializedName("lineItemInfo")
    lateinit var lineItemInfo: LineItemInfo

    @SerializedName("amount")
    lateinit var amount: String
}
