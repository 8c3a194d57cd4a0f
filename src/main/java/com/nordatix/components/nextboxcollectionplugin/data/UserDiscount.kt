/*
 * Gson-mapped discount with a type string and an integer value, both null by default.
 */
package com.nordatix.components.nextboxcollectionplugin.data

import com.google.gson.annotations.SerializedName

data class UserDiscount(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("value")
    val value: Int? = null,
)
