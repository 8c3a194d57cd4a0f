/*
 * Turns closet assistant card interactions into analytics payloads and sends them out by one of
 * two routes. The try-then-buy and returned-favorite price events are built as PriceTTBSkuInfo or
 * PricePFHSkuInfo objects and handed to the assistant view together with the current eventInfo.
 * All other events are flat semicolon-separated labels sent straight to GBGoogleAnalytics. The two
 * lookup maps turn raw card content names and content conditions into the Type and SubType text
 * shared by every label. eventInfo is a mutable property read at send time, so whatever value it
 * holds when a view-routed event fires is the value that goes out.
 */
package com.garmevel.gbcloset.closet.raphael.data

import android.text.TextUtils
import com.garmevel.gbcloset.closet.objects.ClosetResponseData
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment
import com.garmevel.gbcloset.closet.raphael.objects.ClosetAssistantCardData
import com.garmevel.gbcloset.closet.raphael.ui.IClosetAssistantContract
import com.garmevel.gbcloset.common.objects.response.EventInformation
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics
import com.garmevel.gbcloset.common.utils.GBUtils
import com.garmevel.gbcloset.events.objects.GBEventTypes
import platform.caastle.com.caastleinfa.analytics.events.objects.request.PricePFHSkuInfo
import platform.caastle.com.caastleinfa.analytics.events.objects.request.PriceTTBSkuInfo
import platform.nordatix.com.caastleinfa.config.NordatixConfig

/**
 * This class handles all the events, generated from closet assistant screen.
 */

open class ClosetAssistantEventsHandler(private val assistantView: IClosetAssistantContract.AssistantView,
                                        var eventInfo: EventInformation?) {

    /**
     * Lookup from a card's cardContentName to the text written after "Type=". A name missing from
     * the map gives null, and string concatenation then writes the literal text "null", for
     * example "Type=null; SubType=None; cardPos=2".
     */
    open val contentTypes = hashMapOf(
            "bcm" to "BCM",
            "ttb" to "TTB",
            "pfh" to "RF",
            "nextBoxShipments" to "Next Box Shipped",
            "nextBoxPrepped" to "Next Box Prep")

    /**
     * Lookup from a card's contentCondition to the SubType text. Every caller turns a null
     * condition into "None" before using this map. A non-null condition that is not a key here
     * gives null, which is written as the text "null".
     */
    open val cardSubTypes = hashMapOf(
            "promotion" to "Promotion",
            "rewards" to "Redeem Rewards",
            "buyReturnedFavorites" to "Buy Returned Favorites",
            "openRid" to "NextBoxBlocked",
            "closedRid" to "ReadyForNextBox",
            "garmentPrioritized" to "View Prioritized",
            "garmentNotPrioritized" to "Prioritize Your Rack")

    /**
     * Sends nothing when productState or its ttbQuote is null. The price strings go through
     * GBUtils.getDefaultStringIfNullOrEmpty with the fallbacks shown, "0" for the prices and "-1"
     * for the discount.
     */
    open fun pushTTBGBEvent(type: GBEventTypes, productState: ClosetResponseData.ClosetProductState?) {
        productState?.let {
            val sku = productState.sku
            val ttbQuote = productState.ttbQuote ?: return
            // Only a TTB_BUY event carries the real order id; view and click events always report
            // 0.
            val order_id = if (type == GBEventTypes.TTB_BUY) productState.order_id else 0L
            val skuTtbPrice = GBUtils.getDefaultStringIfNullOrEmpty(ttbQuote.total, "0")
            val retailPrice = GBUtils.getDefaultStringIfNullOrEmpty(ttbQuote.retailPrice, "0")
            val memberPrice = GBUtils.getDefaultStringIfNullOrEmpty(ttbQuote.memberPrice, "0")
            val userDiscount = GBUtils.getDefaultStringIfNullOrEmpty(ttbQuote.userDiscount, "-1")

            // TTB_VIEW leaves retail price, member price and the user uuid null. TTB_CLICK fills
            // them in. Any other type, such as TTB_BUY, adds the same fields but uses the "TTB -
            // Confirmation" screen label instead of "Closet At Home".
            val priceTTBSkuInfo: PriceTTBSkuInfo = when (type) {
                GBEventTypes.TTB_VIEW -> {
                    PriceTTBSkuInfo(order_id, sku, skuTtbPrice, null, null, userDiscount, null, "Closet At Home", null)
                }
                GBEventTypes.TTB_CLICK -> {
                    PriceTTBSkuInfo(order_id, sku, skuTtbPrice, retailPrice, memberPrice, userDiscount, null, "Closet At Home", NordatixConfig.getUserConfig().uuid)
                }
                else -> {
                    PriceTTBSkuInfo(order_id, sku, skuTtbPrice, retailPrice, memberPrice, userDiscount, null, "TTB - Confirmation", NordatixConfig.getUserConfig().uuid)
                }
            }
            assistantView.pushTryThenBuyViewGBEvent(type, priceTTBSkuInfo, eventInfo)
        }
    }

    /**
     * Works like pushTTBGBEvent: a null garment or a null ttbQuote sends nothing. Unlike the TTB
     * path, the quote's price fields are passed through as they are, with no fallback values.
     */
    open fun pushRFGBEvent(gbEventType: GBEventTypes, returnedFavoriteGarment: ReturnedFavoriteGarment?) {
        returnedFavoriteGarment?.let {
            val rfSku = returnedFavoriteGarment.sku
            val ttbQuote = returnedFavoriteGarment.ttbQuote ?: return
            // The order id is kept only for PFH_BUY; every other event type sends 0.
            val order_id = if (gbEventType == GBEventTypes.PFH_BUY) returnedFavoriteGarment.order_id else 0L
            val skuTtbPrice = ttbQuote.total
            val rfRetailPrice = ttbQuote.retailPrice
            val rfMemberPrice = ttbQuote.memberPrice
            val userDiscount = ttbQuote.userDiscount
            // TextUtils.equals tolerates a null source, so only the exact value "history" maps to
            // "UserHistory". Anything else, including null, maps to "RFRecommendations".
            val source = GBUtils.getDefaultStringIfNullOrEmpty(if (TextUtils.equals(returnedFavoriteGarment.source, "history")) "UserHistory" else "RFRecommendations", "0")
            // The PFH_CLICK branch and the fallback branch build identical payloads. Only PFH_VIEW
            // leaves out retail price, member price and uuid.
            val priceRfSkuInfo: PricePFHSkuInfo = when (gbEventType) {
                GBEventTypes.PFH_VIEW -> {
                    PricePFHSkuInfo(order_id, rfSku, skuTtbPrice, null, null, userDiscount, source, "Closet At Home", null)
                }
                GBEventTypes.PFH_CLICK -> {
                    PricePFHSkuInfo(order_id, rfSku, skuTtbPrice, rfRetailPrice, rfMemberPrice, userDiscount, source, "Closet At Home", NordatixConfig.getUserConfig().uuid)
                }
                else -> {
                    PricePFHSkuInfo(order_id, rfSku, skuTtbPrice, rfRetailPrice, rfMemberPrice, userDiscount, source, "Closet At Home", NordatixConfig.getUserConfig().uuid)
                }
            }
            assistantView.pushReturnedFavoritesGBEvents(gbEventType, eventInfo, priceRfSkuInfo)
        }
    }

    /**
     * The price parts of this label have no key names, only their position: total, then member
     * price, then retail price, then discount. Null or empty prices appear as "null", and a
     * missing discount appears as 0. Example: total "49.00", member "", retail "79.00", discount
     * null gives "...; cardPos=1; 49.00; null; 79.00; 0".
     */
    open fun pushCustomEventOnTTBGarmentBuyOptionClicked(cardContentName: String, contentCondition: String?,
                                                         cardPosition: Int, garmentInfo: ClosetResponseData.ClosetProductState) {
        val subType = if (contentCondition == null) "None" else cardSubTypes.get(contentCondition)
        val customLabel = "Type=" + contentTypes[cardContentName] + "; " +
                "SubType=" + subType + "; " +
                "SKU=" + garmentInfo.sku + "; " +
                "cardPos=" + cardPosition + "; " +
                (if (garmentInfo.ttbQuote.total != null && garmentInfo.ttbQuote.total.length != 0) {
                    garmentInfo.ttbQuote.total
                } else {
                    null
                }) + "; " +
                (if (garmentInfo.ttbQuote.memberPrice != null && garmentInfo.ttbQuote.memberPrice.length != 0) {
                    garmentInfo.ttbQuote.memberPrice
                } else {
                    null
                }) + "; " +
                (if (garmentInfo.ttbQuote.retailPrice != null && garmentInfo.ttbQuote.retailPrice.length != 0) {
                    garmentInfo.ttbQuote.retailPrice
                } else {
                    null
                }) + "; " +
                (if (garmentInfo.ttbQuote.userDiscount != null && garmentInfo.ttbQuote.userDiscount.length != 0) {
                    garmentInfo.ttbQuote.userDiscount
                } else {
                    0
                })
        GBGoogleAnalytics.pushCustomEvent("Assistant", "Assistant", "TTBTapBuy", customLabel)
    }

    /**
     * Builds a keyed label in the order RetailPrice, MemberPrice, SalePrice, Discount, where
     * SalePrice is the quote's total. Null or empty prices are written as "null", and a missing
     * discount is written as 0.
     */
    open fun pushCustomEventOnRFGarmentBuyClicked(cardContentName: String, contentCondition: String?,
                                                  cardPosition: Int, returnedFavoriteGarment: ReturnedFavoriteGarment) {
        val subType = if (contentCondition == null) "None" else cardSubTypes.get(contentCondition)
        // A source of exactly "history" is labelled "Returned"; any other value, including null,
        // is labelled "Recommended".
        val recomType = if (returnedFavoriteGarment.source == "history") "Returned" else "Recommended"
        val customLabel = "Type=" + contentTypes[cardContentName] + "; " +
                "SubType=" + subType + "; " +
                "SKU=" + returnedFavoriteGarment.sku + "; " +
                "cardPos=" + cardPosition + "; " +
                "RecommendationType=" + recomType + "; " +
                "RetailPrice=" + (if (returnedFavoriteGarment.ttbQuote.retailPrice != null && returnedFavoriteGarment.ttbQuote.retailPrice.length != 0) {
                    returnedFavoriteGarment.ttbQuote.retailPrice
                } else {
                    null
                }) + "; " +
                "MemberPrice=" + (if (returnedFavoriteGarment.ttbQuote.memberPrice != null && returnedFavoriteGarment.ttbQuote.memberPrice.length != 0) {
                    returnedFavoriteGarment.ttbQuote.memberPrice
                } else {
                    null
                }) + "; " +
                "SalePrice=" + (if (returnedFavoriteGarment.ttbQuote.total != null && returnedFavoriteGarment.ttbQuote.total.length != 0) {
                    returnedFavoriteGarment.ttbQuote.total
                } else {
                    null
                }) + "; " +
                "Discount=" + (if (returnedFavoriteGarment.ttbQuote.userDiscount != null && returnedFavoriteGarment.ttbQuote.userDiscount.length != 0) {
                    returnedFavoriteGarment.ttbQuote.userDiscount
                } else {
                    0
                })
        GBGoogleAnalytics.pushCustomEvent("Assistant", "Assistant", "TapRFBuy", customLabel)
    }

    /**
     * This method and the next two build the same "Type=..; SubType=..; cardPos=n" label and
     * differ only in the action name they report.
     */
    open fun pushCustomEventOnViewAllGarmentsOptionClicked(cardContentName: String, contentCondition: String?,
                                                           cardPosition: Int) {
        val subType = if (contentCondition == null) "None" else cardSubTypes.get(contentCondition)
        val customLabel = "Type=" + contentTypes[cardContentName] + "; " +
                "SubType=" + subType + "; " +
                "cardPos=" + cardPosition
        GBGoogleAnalytics.pushCustomEvent("Assistant", "Assistant", "TapOnViewAll", customLabel)
    }

    open fun pushCustomEventOnLearnMoreOptionClicked(cardContentName: String, contentCondition: String?,
                                                     cardPosition: Int) {
        val subType = if (contentCondition == null) "None" else cardSubTypes.get(contentCondition)
        val customLabel = "Type=" + contentTypes[cardContentName] + "; " +
                "SubType=" + subType + "; " +
                "cardPos=" + cardPosition
        GBGoogleAnalytics.pushCustomEvent("Assistant", "Assistant", "TapOnLearnMore", customLabel)
    }

    open fun pushCustomEventOnBCMTileCTAClicked(cardContentName: String, contentCondition: String?,
                                                cardPosition: Int) {
        val subType = if (contentCondition == null) "None" else cardSubTypes.get(contentCondition)
        val customLabel = "Type=" + contentTypes[cardContentName] + "; " +
                "SubType=" + subType + "; " +
                "cardPos=" + cardPosition
        GBGoogleAnalytics.pushCustomEvent("Assistant", "Assistant", "TapOnClosetMoreItems", customLabel)
    }

    /**
     * The parameter order here differs from the sibling methods: cardPosition comes before
     * contentCondition. Only "garmentPrioritized" picks the view-prioritized action; every other
     * condition, including null, reports the prioritize-your-rack action.
     */
    open fun pushCustomEventOnNextBoxPreppedCardCTAClicked(cardContentName: String, cardPosition: Int, contentCondition: String?) {
        val customEventName =
                if (contentCondition == "garmentPrioritized") "TapOnViewYourPrioritizedItems"
                else "TapOnPrioritizeYourRackItems"
        val subType = if (contentCondition == null) "None" else cardSubTypes.get(contentCondition)
        val customLabel = "Type=" + contentTypes[cardContentName] + "; " +
                "SubType=" + subType + "; " +
                "cardPos=" + cardPosition
        GBGoogleAnalytics.pushCustomEvent("Assistant", "Assistant", customEventName, customLabel)
    }

    open fun pushCustomEventOnProductImageClicked(cardContentName: String, contentCondition: String?,
                                                  total: String?, sku: String?, cardPosition: Int) {
        val subType = if (contentCondition == null) "None" else cardSubTypes.get(contentCondition)
        var customLabel = "Type=" + contentTypes[cardContentName] + "; " +
                "SubType=" + subType + "; " +
                "Price=" + total + "; " +
                "SKU=" + sku + "; " +
                "cardPos=" + cardPosition
        // For shipment cards, the label is rebuilt with Price and SKU forced to "None", so the
        // total and sku arguments are ignored.
        if (cardContentName == "nextBoxShipments") {
            customLabel = "Type=" + contentTypes[cardContentName] + "; " +
                    "SubType=" + subType + "; " +
                    "Price=" + "None" + "; " +
                    "SKU=" + "None" + "; " +
                    "cardPos=" + cardPosition
        }
        GBGoogleAnalytics.pushCustomEvent("Assistant", "Assistant", "TapOnGarmentImage", customLabel)
    }

    /**
     * Sends the track-shipment tap with an empty label.
     */
    open fun pushCustomEventOnTrackShipmentClicked() {
        GBGoogleAnalytics.pushCustomEvent("Assistant", "Assistant", "TapOnTrackShipmentLink", "")
    }

    /**
     * Each visible card adds "Type, SubType, position" to the list, and the entries are joined
     * with ";". Example: two cards give "cardsShown=TTB, None, 0;RF, Buy Returned Favorites, 1"
     * with the value "2". The event is sent as non-interactive.
     */
    open fun pushNewTileViewCustomEvent(visibleCards: ArrayList<ClosetAssistantCardData>) {
        val customEventList = ArrayList<String>()

        for (assistantCardData in visibleCards) {
            val subType = if (assistantCardData.contentCondition == null) "None"
            else cardSubTypes.get(assistantCardData.contentCondition)
            val singleCardMetaData = contentTypes.get(assistantCardData.cardContentName) + ", " +
                    subType + ", " + assistantCardData.cardPosition

            customEventList.add(singleCardMetaData)
        }
        val customLabel = "cardsShown=" + TextUtils.join(";", customEventList)
        GBGoogleAnalytics.pushCustomEventNonInteractive("Assistant",
                "Assistant", "SysViewCards",
                customLabel, visibleCards.size.toString(), null)
    }

    /**
     * Unlike the other methods, this one is not open. The load time is the current wall-clock time
     * minus startTime, so startTime needs to come from System.currentTimeMillis for the number to
     * mean milliseconds. For example, a startTime of 1000 and an end time of 1350 give "350".
     */
    fun pushCustomEventOnAssistantScreenRendered(cardList: ArrayList<ClosetAssistantCardData>, startTime: Long) {
        val customEventList = ArrayList<String>()
        val assistantLoadTime = HashMap<String, String>()
        val totalLoadedCards = cardList.size.toString()
        val endTime = System.currentTimeMillis()
        assistantLoadTime.put("AssistantLoadTime", (endTime - startTime).toString())

        val customLabel: String
        // An empty card list gives the label "cardsLoaded=None" with a count of "0". The load-time
        // map is still attached in that case.
        if (cardList.size > 0) {
            for (assistantCardData in cardList) {
                val subType = if (assistantCardData.contentCondition == null) "None"
                else cardSubTypes.get(assistantCardData.contentCondition)
                val singleCardMetaData = contentTypes.get(assistantCardData.cardContentName) + ", " +
                        subType + ", " + assistantCardData.cardPosition

                customEventList.add(singleCardMetaData)
            }
            customLabel = "cardsLoaded=" + TextUtils.join(";", customEventList)
        } else {
            customLabel = "cardsLoaded=" + "None"
        }
        // The load time goes out as the extra map under the key "AssistantLoadTime", while the
        // card count is sent as the event value.
        GBGoogleAnalytics.pushCustomEventNonInteractive("Assistant",
                "Assistant", "SysLoadCards",
                customLabel, totalLoadedCards, assistantLoadTime)
    }
}
