package com.garmevel.gbcloset.closet.raphael.ui

import com.garmevel.gbcloset.EventBusEvents
import com.garmevel.gbcloset.closet.objects.ClosetResponseData
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment
import com.garmevel.gbcloset.closet.raphael.data.ClosetAssistantEventsHandler
import com.garmevel.gbcloset.closet.raphael.data.ClosetAssistantModel
import com.garmevel.gbcloset.closet.raphael.objects.ClosetAssistantCardData
import com.garmevel.gbcloset.closet.raphael.objects.ClosetAssistantSectionResponse
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes
import com.garmevel.gbcloset.common.objects.response.EventInformation
import com.garmevel.gbcloset.events.objects.GBEventTypes
import com.garmevel.gbcloset.leonardo.objects.LeonardoNextBoxTileGarments
import com.garmevel.gbcloset.leonardo.objects.LeonardoNextBoxTileProductImages
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ClosetAssistantPresenter(private val assistantView: IClosetAssistantContract.AssistantView, private var mClosetAssistantModel: ClosetAssistantModel?, private var closetAssistantEventsHandler: ClosetAssistantEventsHandler?): IClosetAssistantContract.Presenter {

    /**
     * Checks whether the card has content to show
     *
     * @param card: Model object of ClosetAssistantCardData.java
     * @return: true or false based on whether the card's content is usable
     */
    override fun isAssistantCardValid(card: ClosetAssistantCardData): Boolean {

        // A null or unrecognized content name matches no branch and falls through to the default,
        // so the card counts as valid.
        when(card.cardContentName) {
            "bcm" -> {
                return true
            }

            "nextBoxPrepped" -> {
                // A prepped card needs a positive garment count. A null or zero count hides it.
                if (card.garmentCountValue != null && card.garmentCountValue > 0) {
                    return true
                }
                return false
            }

            "nextBoxShipments" -> {
                return (card.upcomingShipmentsGarments != null && card.upcomingShipmentsGarments.size > 0)
            }

            "ttb" -> {
                if (card.ttbGarmentsList != null && card.ttbGarmentsList.size > 0) {
                    // A TTB card is valid only if at least one garment has a quote. With 3
                    // garments and 3 null quotes the filtered size equals the list size, so the
                    // card is dropped.
                    val nullQuotesList: List<ClosetResponseData.ClosetProductState> = card.ttbGarmentsList.filter { state -> state.getTtbQuote() == null }
                    if (nullQuotesList.size != card.ttbGarmentsList.size) {
                        return true
                    }
                }
                return false
            }

            "pfh" -> {
                if (card.rfGarmentsList != null && card.rfGarmentsList.size > 0) {
                    // This is the same rule as the TTB card: the card is shown only when at least
                    // one returned favorite has a quote.
                    val nullQuotesList: List<ReturnedFavoriteGarment> = card.rfGarmentsList.filter { garment -> garment.getTtbQuote() == null }
                    if (nullQuotesList.size != card.rfGarmentsList.size) {
                        return true
                    }
                }
                return false
            }
        }

        // Card types without a specific check are always shown.
        return true
    }

    /**
     * Returns the list of valid assistant cards shown on the UI
     *
     * @param cardList: List of Closet Assistant Cards
     * @return List of valid cards
     */
    override fun filterAssistantSectionCardsList(cardList: ArrayList<ClosetAssistantCardData>): ArrayList<ClosetAssistantCardData> {
        // Input order is kept. An empty input gives an empty list.
        val validCardsList: MutableList<ClosetAssistantCardData>? = ArrayList<ClosetAssistantCardData>()
        for (cardData: ClosetAssistantCardData in cardList) {
            if (isAssistantCardValid(cardData)) {
                validCardsList!!.add(cardData)
            }
        }
        // This cast holds because the list was created as an ArrayList.
        return validCardsList as ArrayList<ClosetAssistantCardData>
    }

    /**
     * Reloads the Closet Assistant data and populates
     *
     * @param currentTimeMillis: timestamp in millis when loading started
     */
    override fun reloadClosetAssistantData(currentTimeMillis: Long) {
        // The list is hidden and the progress bar shown before the request, so the result
        // callbacks are what change this state afterwards.
        assistantView.renderCardListInvisible()
        assistantView.renderProgressBarVisible()

        // When the model is null no request is made and the callback never runs.
        mClosetAssistantModel?.reloadAssistantData(fun(statusCode: GBDownloaderStatusCodes?, response: Any?) {
            val assistantSectionResponse : ClosetAssistantSectionResponse? = response as ClosetAssistantSectionResponse?
            if (statusCode == GBDownloaderStatusCodes.SUCCESS) {
                // A missing status, or any status code other than 0 or 7, is treated as a load
                // error even though the download succeeded.
                if (assistantSectionResponse?.status == null || (assistantSectionResponse.status.statusCode != 0 && assistantSectionResponse.status.statusCode != 7)) {
                    assistantView.showErrorLoadingAssistantDataMessage()
                } else {
                    // A null card list is an error, while an empty list shows the empty-assistant
                    // state instead.
                    if (assistantSectionResponse.cards != null) {
                        if (assistantSectionResponse.cards.size > 0) {
                            assistantView.populateAssistantSection(assistantSectionResponse, mClosetAssistantModel!!, currentTimeMillis, true)
                        } else {
                            assistantView.updateUIEmptyAssistant(currentTimeMillis, mClosetAssistantModel!!)
                        }
                    } else {
                        assistantView.showErrorLoadingAssistantDataMessage()
                    }
                }
            } else {
                assistantView.showErrorLoadingAssistantDataMessage()
            }
        })
    }

    /**
     * Collects GBEvent for the CTA clicked on the Below closet minimum card and opens the collections screen
     * @param cardData: Model object of the Below Closet Minimum Card
     */
    override fun onBelowClosetMinimumCardCTAClicked(cardData: ClosetAssistantCardData) {
        // The analytics event is pushed before navigating away from the screen.
        closetAssistantEventsHandler?.pushCustomEventOnBCMTileCTAClicked(cardData.cardContentName,
                cardData.contentCondition, cardData.cardPosition)
        assistantView.launchCollectionsScreen()
    }

    /**
     * Collects GBEvent for the CTA clicked on the Next Box Prepped Card and switches the closet section
     *
     * @param cardData: Closet Assistant Cards Data
     */
    override fun onNextBoxPreppedCTAClicked(cardData: ClosetAssistantCardData) {
        closetAssistantEventsHandler?.pushCustomEventOnNextBoxPreppedCardCTAClicked(cardData.cardContentName,
                cardData.cardPosition, cardData.contentCondition)
        // Sections are switched through the event bus, so the presenter needs no reference to the
        // closet container.
        EventBus.getDefault().post(EventBusEvents.AssistantSwitchClosetSections(2))
    }

    override fun launchNBC(screenName: String) {
        assistantView.launchNBCScreen(screenName)
    }

    /**
     * Collects GBEvent for clicking on the 'Learn More' CTA and opens the how to earn section
     *
     * @param cardData: Model Object of ClosetAssistantCardData
     */
    override fun onLearnMoreActionClicked(cardData: ClosetAssistantCardData) {
        closetAssistantEventsHandler?.pushCustomEventOnLearnMoreOptionClicked(cardData.cardContentName,
                cardData.contentCondition, cardData.cardPosition)
        assistantView.launchHowToEarnSection()
    }

    /**
     * Collects GBEvent for clicking on a particular garment on the NextBox Shipment Card
     *
     * @param garmentList: List of garments
     * @param position: Position clicked by the client
     * @param cardData: Model Object for Closet Assistant Card data
     */
    override fun onUpcomingShipmentProductImageClicked(garmentList: ArrayList<LeonardoNextBoxTileGarments>, position: Int, cardData: ClosetAssistantCardData) {
        // Out-of-range positions are ignored, for example -1, or 3 on a list of size 3, so neither
        // the screen nor the event fires.
        if(position in 0 until garmentList.size) {
            assistantView.openProductShipmentGarment(garmentList, position)
            // Shipment garments carry no quote or SKU here, so empty strings are sent in their
            // place.
            closetAssistantEventsHandler?.pushCustomEventOnProductImageClicked(cardData.cardContentName, cardData.contentCondition,"", "", cardData.cardPosition)
        }
    }

    /**
     * Fetches the Image URL matching the given position and type
     *
     * @param position : Index of Viewholder in Upcoming shipment card garments list
     * @param type : Type of image to be fetched
     * @param imageList: List of possible Garment images that can be rendered
     * @return: Image URL of the first matching image, or null
     */
    override fun getUpcomingShipmentProductImageUrl(position: Int, type: String, imageList: ArrayList<LeonardoNextBoxTileProductImages>): String? {
        try{
            // A match needs a non-null position equal to the given one and a type equal to the
            // given type, ignoring case. For example, an entry with position 2 and type "FRONT"
            // matches a query for (2, "front"), while entries with a null type never match.
            val images: List<LeonardoNextBoxTileProductImages> = imageList.filter { data -> data.leonardoNextBoxTileProductImagePosition != null && data.leonardoNextBoxTileProductImagePosition == position && data.leonardoNextBoxTileProductImageType?.equals(type, ignoreCase = true) == true }
            if (images.isNotEmpty()) {
                // When several images match, only the first one in list order is used.
                return images[0].leonardoNextBoxTileProductImageUrl
            }
        }catch (ex: NullPointerException){
            //A null entry in the image list makes filtering throw; no URL is returned then
        }
        return null
    }

    /**
     * Opens the shipment tracking screen and triggers GBEvent for clicking on Track Shipment CTA
     * @param url: Shipment tracking URL
     * @param cardData: Model object of ClosetAssistantCardData
     */
    override fun onTrackShipmentCTAClicked(url: String?, cardData: ClosetAssistantCardData) {
        // The click event is recorded even when no URL is available and nothing is opened.
        closetAssistantEventsHandler?.pushCustomEventOnTrackShipmentClicked()
        if (url != null) {
            assistantView.launchShipmentTrackingScreen(url)
        }
    }

    /**
     * Method to trigger the methods to open product screen and collect an GBEvent when a garment on
     * the TryThenBuy Card is clicked
     *
     * @param garmentList: List of TTB garments
     * @param position : Position clicked by the client
     * @param cardData: Model object for Closet Assistant Cards
     */
    override fun onTryThenBuyProductImageClicked(garmentList: ArrayList<ClosetResponseData.ClosetProductState>, position: Int, cardData: ClosetAssistantCardData) {
        if(position in 0 until garmentList.size) {
            assistantView.openProductScreenTryThenBuyGarment(garmentList, position)
            // The quote total may be null. It is passed as is to the event.
            closetAssistantEventsHandler?.pushCustomEventOnProductImageClicked(cardData.cardContentName,
                    cardData.contentCondition, garmentList[position].getTtbQuote()?.total,
                    garmentList[position].getSku(), cardData.cardPosition)
        }
    }

    /**
     * Method to trigger the methods to open product screen and collect an GBEvent when a garment on
     * the PurchaseFromHistory Card is clicked
     *
     * @param garmentList: List of returned favorite garments
     * @param position : Position clicked by the client
     * @param cardData: Model object for Closet Assistant Cards
     */
    override fun onReturnedFavoritesProductImageClicked(garmentList: ArrayList<ReturnedFavoriteGarment>, position: Int, cardData: ClosetAssistantCardData) {
        if(position in 0 until garmentList.size) {
            assistantView.openProductScreenReturnedFavoritesVariant(garmentList, position)
            closetAssistantEventsHandler?.pushCustomEventOnProductImageClicked(cardData.cardContentName, cardData.contentCondition,
                    garmentList[position].getTtbQuote()?.total, garmentList[position].getSku(), cardData.cardPosition)
        }
    }


    /**
     * Method to open Try Then Buy Purchase bottomsheet and collect GBEvent for clicking the buy
     * option from the try TryThenBuy Card
     *
     * @param garmentInfo: Model object of ClosetResponseData.ClosetProductState
     * @param eventInformation, event information passed to the purchase screen
     * @param cardData: Model Object of ClosetAssistantCardData
     */
    override fun onTryThenBuyGarmentBuyOptionClicked(garmentInfo: ClosetResponseData.ClosetProductState, eventInformation: EventInformation?, cardData: ClosetAssistantCardData) {
        // Both the quote and its total must be present. Otherwise only a toast is shown and no
        // events are pushed.
        if (garmentInfo.getTtbQuote() != null && garmentInfo.getTtbQuote().total != null) {
            // The product handle is optional and may reach the purchase screen as null.
            val productHandle : String? = garmentInfo.getProductInfo()?.productHandle
            closetAssistantEventsHandler?.pushTTBGBEvent(GBEventTypes.TTB_CLICK, garmentInfo)
            closetAssistantEventsHandler?.pushCustomEventOnTTBGarmentBuyOptionClicked(cardData.cardContentName, cardData.contentCondition,
                    cardData.cardPosition, garmentInfo)
            assistantView.launchTryThenBuyPurchaseFragment(garmentInfo, eventInformation, productHandle)
        } else {
            assistantView.showProductBuyingUnavailabilityToastMessage()
        }
    }

    /**
     * Method to open Purchase From History Purchase bottomsheet and collect GBEvent for clicking the
     * buy option from the Purchase From History Card
     *
     * @param garmentInfo: Model object of ReturnedFavoriteGarment
     * @param isChosenSize, flag passed on to the purchase screen
     * @param cardData: Model Object of ClosetAssistantCardData
     */
    override fun onReturnedFavoriteGarmentBuyOptionClicked(garmentInfo: ReturnedFavoriteGarment, isChosenSize: Boolean, cardData: ClosetAssistantCardData) {
        // As with TTB, a returned favorite without a quote total cannot be bought and gets only
        // the toast.
        if (garmentInfo.getTtbQuote() != null && garmentInfo.getTtbQuote().total != null) {
            closetAssistantEventsHandler?.pushRFGBEvent(GBEventTypes.PFH_CLICK, garmentInfo)
            closetAssistantEventsHandler?.pushCustomEventOnRFGarmentBuyClicked(cardData.cardContentName, cardData.contentCondition,
                    cardData.cardPosition, garmentInfo)
            assistantView.launchPurchaseFromHistoryFragment(garmentInfo, isChosenSize)
        } else {
            assistantView.showProductBuyingUnavailabilityToastMessage()
        }
    }

    /**
     * Switches to the TTB garments section when the view all CTA on the TTB Card is clicked
     * @param cardData: Model object of ClosetAssistantCardData
     */
    override fun onClickViewAllTryThenBuyGarments(cardData: ClosetAssistantCardData) {
        closetAssistantEventsHandler?.pushCustomEventOnViewAllGarmentsOptionClicked(cardData.cardContentName,
                cardData.contentCondition, cardData.cardPosition)
        // Section switching uses the event bus here as well. Only the index differs from the
        // prepped-card CTA.
        EventBus.getDefault().post(EventBusEvents.AssistantSwitchClosetSections(1))
    }

    /**
     * Opens the purchase from history collection page when the view all CTA on the Purchase From History Card is clicked
     * @param cardData: Model object of ClosetAssistantCardData
     */
    override fun onClickViewAllReturnedFavoriteGarments(cardData: ClosetAssistantCardData) {
        closetAssistantEventsHandler?.pushCustomEventOnViewAllGarmentsOptionClicked(cardData.cardContentName,
                cardData.contentCondition, cardData.cardPosition)
        assistantView.openPurchaseFromHistoryCollectionPage()
    }

    /**
     * Collects GBEvent when the Try Then Buy card is attached to user view
     *
     * @param modifiedTTBGarmentList : Items in the new copy of the TTB list
     */
    override fun onTryThenBuyCardAttachedToUserView(modifiedTTBGarmentList: ArrayList<ClosetResponseData.ClosetProductState>) {
        // At most the first two garments get a view event. A list of 5 yields two TTB_VIEW events
        // and an empty list yields none.
        if (modifiedTTBGarmentList.size > 0) {
            if (closetAssistantEventsHandler != null) {
                if (modifiedTTBGarmentList.size == 1) {
                    closetAssistantEventsHandler!!.pushTTBGBEvent(GBEventTypes.TTB_VIEW, modifiedTTBGarmentList[0])
                } else {
                    closetAssistantEventsHandler!!.pushTTBGBEvent(GBEventTypes.TTB_VIEW, modifiedTTBGarmentList[0])
                    closetAssistantEventsHandler!!.pushTTBGBEvent(GBEventTypes.TTB_VIEW, modifiedTTBGarmentList[1])
                }
            }
        }
    }

    /**
     * Collects GBEvent when the Returned Favorites card is attached to user view
     *
     * @param modifiedRFGarmentList : Items in the new copy of the RF list
     */
    override fun onReturnedFavoritesCardAttachedToUserView(modifiedRFGarmentList: ArrayList<ReturnedFavoriteGarment>) {
        // Same rule as the TTB card: view events go only to the first one or two returned
        // favorites.
        if (modifiedRFGarmentList.size > 0) {
            if (closetAssistantEventsHandler != null) {
                if (modifiedRFGarmentList.size == 1) {
                    closetAssistantEventsHandler!!.pushRFGBEvent(GBEventTypes.PFH_VIEW, modifiedRFGarmentList[0])
                } else {
                    closetAssistantEventsHandler!!.pushRFGBEvent(GBEventTypes.PFH_VIEW, modifiedRFGarmentList[0])
                    closetAssistantEventsHandler!!.pushRFGBEvent(GBEventTypes.PFH_VIEW, modifiedRFGarmentList[1])
                }
            }
        }
    }

    /**
     * Method to listen to UpdateClosetAssistantEvent from Eventbus
     *
     * @param updateClosetAssistantEvent : UpdateClosetAssistantEvent. Result can be read via the isActionSuccessful() method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(updateClosetAssistantEvent: EventBusEvents.UpdateClosetAssistant) {
        // Sticky events are redelivered on every later registration, so it is removed first to
        // make sure it is handled only once.
        EventBus.getDefault().removeStickyEvent(updateClosetAssistantEvent)
        // The cached data is invalidated on every update, even when no reload follows, so the next
        // load does not reuse stale data.
        mClosetAssistantModel!!.invalidateClosetAssistantData()
        // The reload runs only when the action succeeded and the assistant fragment is on top.
        // Otherwise the data stays invalidated until the next explicit load.
        if (updateClosetAssistantEvent.isActionSuccessful() && assistantView.isClosetAssistantFragmentOnTop()) {
            reloadClosetAssistantData(System.currentTimeMillis())
        }
        // A null eventType does not match "nextBox", so rack data is only invalidated for that
        // exact type.
        if (updateClosetAssistantEvent.eventType?.equals("nextBox") == true) {
            assistantView.informClosetInvalidateRackData()
        }
    }

    /**
     * Method to listen to PFHRaphaelGBEvent from Eventbus and push the contained GBEvent
     *
     * @param pfhGBEvent : PFHRaphaelGBEvent from Eventbus
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(pfhGBEvent: EventBusEvents.PFHRaphaelGBEvent) {
        EventBus.getDefault().removeStickyEvent(pfhGBEvent)
        // Events without a garment are consumed but not forwarded.
        if (pfhGBEvent.getReturnedFavoriteGarment() == null) {
            return
        }
        // The event type is taken from the bus event, so one subscriber serves every PFH event
        // type.
        closetAssistantEventsHandler?.pushRFGBEvent(pfhGBEvent.getGBEventType(),
                pfhGBEvent.getReturnedFavoriteGarment())
    }

    /**
     * Method to set the events handler helper object
     * @param eventsHandler: New reference of ClosetAssistantEvents Handler Class
     */
    fun setEventHandler(eventsHandler: ClosetAssistantEventsHandler) {
        // All later events go through this handler. While it is null, every event push is skipped.
        this.closetAssistantEventsHandler = eventsHandler
    }

    /**
     * Method to set the Network Model object
     * @param assistantModel: New reference of ClosetAssistantModel Class
     */
    fun setNetworkModel(assistantModel: ClosetAssistantModel) {
        // Later reloads and invalidations use this model. The sticky update handler requires it to
        // be non-null.
        this.mClosetAssistantModel = assistantModel
    }

    /**
     * Method to collect GB Event when closet assistant screen is loaded
     *
     * @param cardList: List of cards being rendered on the list section
     * @param startTime: Starting point of rendering section
     */
    override fun onAssistantScreenRendered(cardList: ArrayList<ClosetAssistantCardData>?, startTime: Long) {
        // With a null list no render event is sent.
        if (cardList == null) {
            return
        }
        closetAssistantEventsHandler?.pushCustomEventOnAssistantScreenRendered(cardList, startTime)
    }

    /**
     * Method to collect GB Event for cards newly viewed on the screen
     * @param visibleCards: List of cards currently visible on the UI
     */
    override fun onNewCardViewed(visibleCards: ArrayList<ClosetAssistantCardData>?) {
        // With a null list no view event is sent.
        if (visibleCards == null) {
            return
        }
        closetAssistantEventsHandler?.pushNewTileViewCustomEvent(visibleCards)
    }
}
