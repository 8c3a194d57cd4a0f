/*
 * Gson model for one home page tile, binding each JSON key named in SerializedName to a property.
 * Gson fills the properties by reflection rather than through the constructor, so properties typed
 * non-null, such as type, size, businessType and segmentTag, can still hold null when a key is
 * absent.
 */
package com.garmevel.gbcloset.leonardo.objects

import com.google.gson.annotations.SerializedName
import com.garmevel.gbcloset.closet.objects.ClosetResponseData
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment
import com.garmevel.gbcloset.common.objects.response.EventInformation

/**
 * Item lists arrive under separate JSON keys (garments, recommendedItems, purchaseList,
 * ttbGarments, atHome) and are all nullable; ttbGarments and atHome share the ClosetProductState
 * element type.
 */
data class LeonardoHomePageTileResponse(
        @SerializedName("businessType")
        val leoTileBusinessType: String,
        @SerializedName("type")
        val leoTileType: String,
        @SerializedName("size")
        val leoTileSize: String,
        @SerializedName("notifications")
        val leoNotificationList: ArrayList<LeonardoServiceNotificationList>?,
        @SerializedName("segmentTag")
        val leoTileSegmentTag: String,
        @SerializedName("image")
        val leoTileImageList: LeonardoStaticTilesImagesList?,
        @SerializedName("clickThroughUrl")
        val leoTileClickThroughUrl: String?,
        @SerializedName("deepLinkUrl")
        val leoTileDeepLink: String?,
        @SerializedName("contentName")
        val leoTileContentName: String?,
        @SerializedName("garments")
        val leoNextBoxTileGarments: ArrayList<LeonardoNextBoxTileGarments>?,
        @SerializedName("recommendedItems")
        val leoRecommendationTileRecommendedItems: ArrayList<LeonardoRecommendations>?,
        @SerializedName("purchaseList")
        val leoPFHTilePurchaseGarmentsList: ArrayList<ReturnedFavoriteGarment>?,
        @SerializedName("ttbGarments")
        val leoTTBTileGarmentsList: ArrayList<ClosetResponseData.ClosetProductState>?,
        @SerializedName("atHome")
        val leoAtHomeGarmentsList: ArrayList<ClosetResponseData.ClosetProductState>?,
        @SerializedName("eventInfo")
        val leonardoEventInformation: EventInformation?)
