/*
 * Describes one card in the closet assistant response, mapped from JSON keys through Gson
 * @SerializedName annotations. Header fields shared by every card come first, followed by nullable
 * fields that only some card types fill, grouped by card kind.
 */
package com.garmevel.gbcloset.closet.raphael.objects

import com.google.gson.annotations.SerializedName
import com.garmevel.gbcloset.closet.objects.ClosetResponseData
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment
import com.garmevel.gbcloset.leonardo.objects.LeonardoNextBoxTileGarments

import java.util.ArrayList

data class ClosetAssistantCardData(
    @SerializedName("type") val cardTypeName: String,
    @SerializedName("position") val cardPosition: Int,
    @SerializedName("content") val cardContentName: String,
    @SerializedName("title") val cardTitle: String,
    @SerializedName("description") val cardDescription: String,

    @SerializedName("bcmCount") val currentOnRackGarments: Int?,

    @SerializedName("contentCondition") val contentCondition: String?,
    @SerializedName("garmentCount") val garmentCountValue: Int?,
    // Garments Prepared Card
    @SerializedName("contentMessage") val cardContentMessage: String,
    @SerializedName("garmentPreparedMessage1") val garmentPreparedMessage1: String?,
    @SerializedName("garmentPreparedMessage2") val garmentPreparedMessage2: String?,
    // Upcoming Shipments Card
    @SerializedName("garments") val upcomingShipmentsGarments: ArrayList<LeonardoNextBoxTileGarments>?,
    @SerializedName("ttbGarments") val ttbGarmentsList: ArrayList<ClosetResponseData.ClosetProductState>?,
    // Returned Favorite Garments Card
    @SerializedName("purchaseList") val rfGarmentsList: ArrayList<ReturnedFavoriteGarment>?
)
