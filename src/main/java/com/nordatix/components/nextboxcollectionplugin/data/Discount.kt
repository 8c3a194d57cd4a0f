/*
 * Gson discount model; its JSON key "value" fills property id.
 */
package com.nordatix.components.nextboxcollectionplugin.data

import com.google.gson.annotations.SerializedName

data class Discount(
    @SerializedName("value")
    val id: Int?,
    @SerializedName("type")
    val type: String
)
