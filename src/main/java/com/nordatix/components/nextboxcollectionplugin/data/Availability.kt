/*
 * Gson model of collection availability, with each field read from the JSON key of the same name:
 * collection, DBC collection and opt-in booleans, a slot count, a Long availability window and the
 * opt-out time as an unparsed string.
 */
package com.nordatix.components.nextboxcollectionplugin.data

import com.google.gson.annotations.SerializedName

data class Availability(
    @SerializedName("isCollectionAvailable")
    val isCollectionAvailable : Boolean,
    @SerializedName("isDBCCollectionAvailable")
    val isDBCCollectionAvailable : Boolean,
    @SerializedName("isOptIn")
    val isOptIn : Boolean,
    @SerializedName("slots")
    val slots : Int,
    @SerializedName("featureAvailabilityWindow")
    val featureAvailabilityWindow : Long,
    @SerializedName("optOutTime")
    val optOutTime: String
)
