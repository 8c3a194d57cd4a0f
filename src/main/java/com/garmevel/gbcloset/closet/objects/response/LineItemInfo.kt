/*
 * Gson-mapped line item holding a sku, slot number, tenure and tenure unit; the lateinit strings
 * must be set before they are read.
 */
package com.garmevel.gbcloset.closet.objects.response

import com.google.gson.annotations.SerializedName

class LineItemInfo {

    @SerializedName("sku")
    lateinit var sku: String

    @SerializedName("slotNum")
    var slotNum: Int = 0

    @SerializedName("tenure")
    var tenure: Int = 0

    @SerializedName("tenureUnit")
    lateinit var tenureUnit: String

}
