/*
 * One attribute name and value pair from an order's list, both nullable.
 */
package com.nordatix.components.nextboxcollectionplugin.response

import com.google.gson.annotations.SerializedName

data class OrderAttributes(
    @SerializedName("attribute") val attribute: String?,
    @SerializedName("value") val value: String?
)
