package com.garmevel.gbcloset.closet.raphael.ui

import android.view.View

import com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment
import com.garmevel.gbcloset.closet.raphael.data.ClosetAssistantModel
import com.garmevel.gbcloset.closet.raphael.objects.ClosetAssistantCardData
import com.garmevel.gbcloset.closet.raphael.objects.ClosetAssistantSectionResponse
import com.garmevel.gbcloset.common.objects.response.EventInformation
import com.garmevel.gbcloset.events.objects.GBEventTypes
import com.garmevel.gbcloset.leonardo.objects.LeonardoNextBoxTileGarments
import com.garmevel.gbcloset.leonardo.objects.LeonardoNextBoxTileProductImages

import java.util.ArrayList

import platform.caastle.com.caastleinfa.analytics.events.objects.request.PricePFHSkuInfo
import platform.caastle.com.caastleinfa.analytics.events.objects.request.PriceTTBSkuInfo

/**
 * Pairs the closet assistant screen's view with its presenter. The view renders, changes layouts
 * and opens screens. The presenter handles clicks, filters cards and decides when to reload.
 */
interface IClosetAssistantContract {

    interface AssistantView {
        fun renderProgressBarVisible()
        fun renderProgressBarInvisible()
        fun renderEmptyAssistantMessageVisible()
        fun renderEmptyAssistantMessageInvisible()
        fun renderCardListVisible()
        fun renderCardListInvisible()
        fun openPurchaseFromHistoryCollectionPage()
        /**
         * Takes the same start time that onAssistantScreenRendered receives, so render timing can
         * be measured from one starting point.
         */
        fun updateUIEmptyAssistant(startTime: Long, closetAssistantModel: ClosetAssistantModel)
        fun informClosetInvalidateRackData()
        fun isClosetAssistantFragmentOnTop() : Boolean
        fun refreshAssistantUI()
        fun showErrorLoadingAssistantDataMessage()
        fun pushTryThenBuyViewGBEvent(
            gbEventType: GBEventTypes,
            skuInfo: PriceTTBSkuInfo,
            eventInformation: EventInformation)
        fun pushReturnedFavoritesGBEvents(gbEventType: GBEventTypes, eventInfo: EventInformation, skuInfo: PricePFHSkuInfo)

        fun openProductScreenTryThenBuyGarment(
            garmentList: ArrayList<ClosetProductState>,
            position: Int)
        fun openProductScreenReturnedFavoritesVariant(
            returnedFavoriteGarments: ArrayList<ReturnedFavoriteGarment>,
            position: Int)
        fun openProductShipmentGarment(garmentList: ArrayList<LeonardoNextBoxTileGarments>, position: Int)
        fun modifyReturnedFavoritesCardLayout(
            itemView: View,
            modifiedRFGarmentsList: ArrayList<ReturnedFavoriteGarment>,
            cardData: ClosetAssistantCardData)
        fun modifyTryThenBuyCardLayout(
            itemView: View,
            modifiedTTBGarmentsList: ArrayList<ClosetProductState>,
            cardData: ClosetAssistantCardData)
        fun controlViewAllTextVisibility(
            isTextVisible: Boolean,
            itemView: View,
            cardData: ClosetAssistantCardData)
        fun launchCollectionsScreen()
        fun changeAssistantCardVisibility(itemView: View, toMakeInvisible: Boolean)
        fun renderNextBoxPreppedCardLayout(itemView: View, cardData: ClosetAssistantCardData)
        fun renderNextBoxShippedCardLayout(itemView: View, cardData: ClosetAssistantCardData)
        /**
         * The tracking URL may be null, so implementations must cope with a shipment that has no
         * link.
         */
        fun launchShipmentTrackingScreen(trackingUrl: String?)
        fun launchHowToEarnSection()
        fun renderBelowClosetMinimumCardLayout(
            itemView: View,
            cardData: ClosetAssistantCardData)
        fun populateTryThenBuyGarmentsData(
            itemView: View,
            itemData: ClosetProductState,
            itemPosition: Int)
        fun populateReturnedFavoritesGarmentsData(
            itemView: View,
            itemData: ReturnedFavoriteGarment,
            itemPosition: Int)
        fun launchTryThenBuyPurchaseFragment(
            garmentInfo: ClosetProductState,
            eventInformation: EventInformation,
            productHandle: String
        )

        fun purchaseTileHeaders(itemView: View,
                                cardData: ClosetAssistantCardData)

        fun launchPurchaseFromHistoryFragment(returnedFavoriteGarment: ReturnedFavoriteGarment, isChosenSize: Boolean)
        fun adjustPurchaseCardLayoutSingleGarment(itemView: View)
        fun launchNBCScreen(screenName: String)
        /**
         * Show error toast message informing that product not available for purchase
         */
        fun showProductBuyingUnavailabilityToastMessage()

        /**
         * The section response may be null, so implementations must render something without it.
         * The deep-link flag and start time are passed through with it.
         */
        fun populateAssistantSection(closetAssistantSectionResponse: ClosetAssistantSectionResponse?, closetAssistantModel: ClosetAssistantModel, startTime: Long, isAssistantDeepLinkPresent: Boolean)
    }

    /**
     * The card data passed to each click callback identifies which assistant card the action came
     * from.
     */
    interface Presenter{
        fun onAssistantScreenRendered(cardList: ArrayList<ClosetAssistantCardData>, startTime: Long)
        /**
         * Returns a list of cards rather than a flag, so callers should render the returned list,
         * not the one they passed in.
         */
        fun filterAssistantSectionCardsList(cardList: ArrayList<ClosetAssistantCardData>): ArrayList<ClosetAssistantCardData>
        fun onTrackShipmentCTAClicked(url: String?, cardData: ClosetAssistantCardData)
        fun onNextBoxPreppedCTAClicked(cardData: ClosetAssistantCardData)
        fun onReturnedFavoriteGarmentBuyOptionClicked(garmentInfo: ReturnedFavoriteGarment, isChosenSize: Boolean, cardData: ClosetAssistantCardData)
        fun onTryThenBuyGarmentBuyOptionClicked(garmentInfo: ClosetProductState,
                                                eventInformation: EventInformation, cardData: ClosetAssistantCardData
        )
        fun onTryThenBuyProductImageClicked(
            garmentList: ArrayList<ClosetProductState>,
            position: Int,
            cardData: ClosetAssistantCardData)
        fun onReturnedFavoritesProductImageClicked(
            garmentList: ArrayList<ReturnedFavoriteGarment>,
            position: Int,
            cardData: ClosetAssistantCardData)

        fun onUpcomingShipmentProductImageClicked(garmentList: ArrayList<LeonardoNextBoxTileGarments>, position: Int, cardData: ClosetAssistantCardData)

        fun onLearnMoreActionClicked(cardData: ClosetAssistantCardData)
        /**
         * The type, the image list and the returned URL may each be null, so callers must handle a
         * tile that has no image.
         */
        fun getUpcomingShipmentProductImageUrl(position: Int, type: String?, imageList: ArrayList<LeonardoNextBoxTileProductImages>?): String?
        fun onClickViewAllTryThenBuyGarments(cardData: ClosetAssistantCardData)
        fun onClickViewAllReturnedFavoriteGarments(cardData: ClosetAssistantCardData)
        fun launchNBC(screenName: String)
        fun onBelowClosetMinimumCardCTAClicked(cardData: ClosetAssistantCardData)
        /**
         * Receives the garment list as modified for the card that has just been attached, matching
         * the list given to modifyTryThenBuyCardLayout.
         */
        fun onTryThenBuyCardAttachedToUserView(modifiedTTBGarmentList: ArrayList<ClosetProductState>)
        /**
         * Receives the modified returned-favorites list, matching the list given to
         * modifyReturnedFavoritesCardLayout.
         */
        fun onReturnedFavoritesCardAttachedToUserView(modifiedRFGarmentList: ArrayList<ReturnedFavoriteGarment>)
        fun onNewCardViewed(visibleCards: ArrayList<ClosetAssistantCardData>)
        /**
         * Accepts a null card, so validity checks must treat null as a possible input rather than
         * assume a card exists.
         */
        fun isAssistantCardValid(card: ClosetAssistantCardData?): Boolean

        /**
         * fetches the closet assistant data again
         */
        fun reloadClosetAssistantData(currentTimeMillis: Long)
    }
}
