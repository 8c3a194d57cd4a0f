/*
 * Shows the closet assistant's cards in a RecyclerView, optionally preceded by an entry-point tile
 * built from the next-box collection component. The presenter filters the incoming card list once,
 * at construction. getItemViewType maps each card's content name to a view type, and
 * onCreateViewHolder inflates the matching layout. ViewHolder.bindItems then hands the view to
 * ClosetAssistantView for rendering and wires click listeners back to ClosetAssistantPresenter.
 * When the entry tile is shown it takes adapter position 0, so every card sits one position after
 * its index in cardList. Purchase-style cards keep their filtered garment lists in the holder, and
 * onViewAttachedToWindow reports those lists to the presenter.
 */
package com.garmevel.gbcloset.closet.raphael.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.nordatix.components.contracts.ComponentManager
import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.closet.objects.ClosetResponseData
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment
import com.garmevel.gbcloset.closet.raphael.objects.ClosetAssistantCardData
import com.garmevel.gbcloset.closet.ui.ClosetActivity
import com.garmevel.gbcloset.collections.ui.FiltersFragment
import com.garmevel.gbcloset.common.objects.response.EventInformation
import com.garmevel.gbcloset.common.ui.inflate
import com.garmevel.gbcloset.common.utils.GBAppConfig

/**
 * The constructor's cardList parameter is not stored directly; only the presenter-filtered copy
 * assigned in init is used. toShowEntryPoint decides whether an extra tile is placed before the
 * cards.
 */
class ClosetAssistantAdapter(
    val context: Context,
    cardList: ArrayList<ClosetAssistantCardData>,
    val closetAssistantPresenter: ClosetAssistantPresenter,
    val closetAssistantView: ClosetAssistantView,
    val eventInformation: EventInformation?,
    val toShowEntryPoint: Boolean
) : RecyclerView.Adapter<ClosetAssistantAdapter.ViewHolder>() {

    /**
     * Holds the filtered cards that back every position except the entry tile. It is replaced only
     * in init, so later changes to the caller's list are not seen.
     */
    private var cardList: ArrayList<ClosetAssistantCardData> = ArrayList()

    init {
        // The filter runs before the size check, so the empty message depends on what survives
        // filtering, not on the raw input size.
        this.cardList = closetAssistantPresenter.filterAssistantSectionCardsList(cardList)
        // The empty message is requested even when the entry tile will still be shown. In that
        // case getItemCount is 1 while the card list is empty.
        if (this.cardList.size == 0)
            closetAssistantView.renderEmptyAssistantMessageVisible()
    }


    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder,
     * onBindViewHolder and the ViewHolder. error_card has no branch of its own and is handled only
     * by the fallback cases.
     */
    companion object {
        private const val bcm_card = 1
        private const val next_box_shipped_card = 2
        private const val next_box_prepped_card = 3
        private const val ttb_card = 4
        private const val rf_card = 5
        private const val error_card = 6
        private const val dart_card = 7
    }

    /**
     * ttb_card and rf_card inflate the same purchase layout and differ only in how bindItems fills
     * it. Any type without a branch, including error_card, gets the error tile.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder = when (viewType) {
            bcm_card ->
                ViewHolder(parent.inflate(R.layout.raphael_bcm_tile))
            next_box_shipped_card ->
                ViewHolder(parent.inflate(R.layout.raphael_next_box_shipped_tile))
            next_box_prepped_card ->
                ViewHolder(parent.inflate(R.layout.raphael_next_box_prepped_tile))
            ttb_card ->
                ViewHolder(parent.inflate(R.layout.raphael_purchase_tile))
            rf_card ->
                ViewHolder(parent.inflate(R.layout.raphael_purchase_tile))

            dart_card ->
                ViewHolder(parent.inflate(R.layout.raphael_dart_tile))


            else ->
                ViewHolder(parent.inflate(R.layout.leonardo_error_tile))
        }
        return viewHolder
    }


    /**
     * Called each time a holder's view is attached, so events can fire again after scrolling. They
     * report whatever garment lists the holder's last bindItems left behind.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        holder.triggerCardViewGBEvents(holder.itemViewType)
    }


    /**
     * Example with toShowEntryPoint true: position 0 becomes -1 and returns dart_card, while
     * position 3 becomes 2 and reads cardList[2]. Without the entry tile, positions map straight
     * to cardList indexes.
     */
    override fun getItemViewType(position: Int): Int {
        // derive the view type from the card content name; the entry point tile comes first when shown
        var position = position
        if (toShowEntryPoint) {
            position--
            if (position == -1)
                return dart_card

        }
        // Content names not listed here, including unexpected or misspelled ones, fall back to
        // error_card and show the error layout.
        return when (cardList[position].cardContentName) {
            "bcm" ->
                bcm_card
            "nextBoxShipments" ->
                next_box_shipped_card
            "nextBoxPrepped" ->
                next_box_prepped_card
            "pfh" ->
                rf_card
            "ttb" ->
                ttb_card
            else ->
                error_card
        }

    }

    /**
     * Bind-time card indexes must match the offset used in getItemViewType, otherwise a holder
     * would receive a card of a different type than its layout.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.itemViewType == dart_card) {
            if (toShowEntryPoint) {
                // Requires nextBoxCollectionComponent to be set, because !! throws otherwise. The
                // entry view is built here only to read its header text and is not itself added to
                // the holder.
                val entryPointView = ComponentManager.nextBoxCollectionComponent!!.getEntryPointWithFilter(
                    null,
                    context,
                    "Assistant",
                    GBAppConfig.getClosetCount().atHomeCount.toString(),
                    FiltersFragment(), ClosetActivity.queryParameters
                )
                // Assumes the returned entry view contains this header TextView; findViewById
                // returning null would make the text access below fail.
                val dartContainer = entryPointView.findViewById<TextView>(R.id.expedite_entry_point_header_text_new)
                val fullText = dartContainer.text
                val countString = fullText.substring(fullText.lastIndexOf(" ") + 1, fullText.length)
                // Copies the entry view's full header text into the dart tile's description field
                // of the holder layout.
                holder.itemView.findViewById<TextView>(R.id.raphael_bcm_description2).text = fullText.toString()
                holder.itemView.findViewById<TextView>(R.id.raphael_dart_cta).setOnClickListener {
                    closetAssistantPresenter.launchNBC("Assistant")

                }
            }
        } else {
            // With the entry tile shown, adapter position 1 maps to cardList[0], matching the
            // decrement in getItemViewType.
            if (toShowEntryPoint) {
                if (cardList.size > 0) {
                    holder.bindItems(cardList[position - 1])
                }
            } else {
                if (cardList.size > 0) {
                    holder.bindItems(cardList[position])
                }
            }

        }
    }


    /**
     * Example: three filtered cards with the entry tile shown give 4 items; with an empty card
     * list and the tile shown, the count is 1.
     */
    override fun getItemCount(): Int = if (toShowEntryPoint) cardList.size + 1 else cardList.size


    /**
     * An inner class, so each holder reaches the adapter's presenter, view, eventInformation and
     * view type constants.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Per-holder lists are reused across rebinds and cleared at the start of the matching
         * bindItems branch, so they always reflect the card last bound to this holder.
         */
        private val modifiedTTBGarmentList = ArrayList<ClosetResponseData.ClosetProductState>()
        private val modifiedRFGarmentsList = ArrayList<ReturnedFavoriteGarment>()
        /**
         * Only the two purchase card types send attach events; other view types do nothing here.
         */
        fun triggerCardViewGBEvents(itemViewType: Int) {
            when (itemViewType) {
                ttb_card -> closetAssistantPresenter.onTryThenBuyCardAttachedToUserView(modifiedTTBGarmentList)
                rf_card -> closetAssistantPresenter.onReturnedFavoritesCardAttachedToUserView(modifiedRFGarmentsList)

            }
        }

        /**
         * Branches on the holder's own view type, which was fixed by getItemViewType when the
         * holder was created for this position.
         */
        fun bindItems(cardData: ClosetAssistantCardData) {
            when (this.itemViewType) {

                bcm_card -> {
                    closetAssistantView.renderBelowClosetMinimumCardLayout(this.itemView, cardData)
                    this.itemView.findViewById<TextView>(R.id.raphael_bcm_message).setOnClickListener {
                        closetAssistantPresenter.onBelowClosetMinimumCardCTAClicked(cardData)
                    }
                }

                next_box_shipped_card -> {
                    closetAssistantView.renderNextBoxShippedCardLayout(this.itemView, cardData)
                    this.itemView.findViewById<TextView>(R.id.raphael_next_box_shipped_link).setOnClickListener {

                        // Only the first upcoming shipment's tracking URL is used. A null list or
                        // URL leads to the toast below instead of the presenter call.
                        val followMyBoxUrl: String? = cardData.upcomingShipmentsGarments?.get(0)?.leoNextBoxTrackingUrl
                        if (followMyBoxUrl != null) {
                            closetAssistantPresenter.onTrackShipmentCTAClicked(cardData.upcomingShipmentsGarments!![0].leoNextBoxTrackingUrl!!, cardData)
                        } else {
                            // Gives the user feedback in place of tracking when no URL is
                            // available.
                            Toast.makeText(this.itemView.context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
                        }

                    }

                }

                next_box_prepped_card -> {
                    closetAssistantView.renderNextBoxPreppedCardLayout(this.itemView, cardData)
                    this.itemView.findViewById<TextView>(R.id.raphael_next_box_prepped_content_message).setOnClickListener {
                        closetAssistantPresenter.onNextBoxPreppedCTAClicked(cardData)
                    }
                }

                ttb_card -> {

                    // Keeps only garments whose ttbQuote is non-null. Example: three garments with
                    // one quote leave one entry, so only the item1 listeners are wired below.
                    modifiedTTBGarmentList.clear()
                    if (cardData.ttbGarmentsList != null && cardData.ttbGarmentsList.size > 0) {
                        for (garment: ClosetResponseData.ClosetProductState in cardData.ttbGarmentsList) {
                            if (garment.ttbQuote != null) {
                                modifiedTTBGarmentList.add(garment)
                            }

                        }
                    }
                    // The card is shown only when at least one garment has a quote. Otherwise the
                    // else branch passes true to changeAssistantCardVisibility instead of false.
                    if (cardData.ttbGarmentsList != null && cardData.ttbGarmentsList.size > 0 && modifiedTTBGarmentList.size > 0) {
                        closetAssistantView.purchaseTileHeaders(this.itemView, cardData)
                        closetAssistantView.changeAssistantCardVisibility(this.itemView, false)
                        closetAssistantView.modifyTryThenBuyCardLayout(this.itemView, modifiedTTBGarmentList, cardData)
                        this.itemView.findViewById<TextView>(R.id.raphael_purchase_item1_cta).setOnClickListener {
                            closetAssistantPresenter.onTryThenBuyGarmentBuyOptionClicked(modifiedTTBGarmentList[0], eventInformation, cardData)
                        }

                        this.itemView.findViewById<TextView>(R.id.raphael_purchase_tile_learn_more_text).setOnClickListener {
                            closetAssistantPresenter.onLearnMoreActionClicked(cardData)
                        }

                        this.itemView.findViewById<ImageView>(R.id.raphael_purchase_item1_image).setOnClickListener {
                            closetAssistantPresenter.onTryThenBuyProductImageClicked(modifiedTTBGarmentList, 0, cardData)
                        }
                        // Second-slot listeners are attached only when a second quoted garment
                        // exists, so index 1 is never read from a one-item list.
                        if (modifiedTTBGarmentList.size > 1) {
                            this.itemView.findViewById<TextView>(R.id.raphael_purchase_item2_cta).setOnClickListener {
                                closetAssistantPresenter.onTryThenBuyGarmentBuyOptionClicked(modifiedTTBGarmentList[1], eventInformation, cardData)
                            }
                            this.itemView.findViewById<ImageView>(R.id.raphael_purchase_item2_image).setOnClickListener {
                                closetAssistantPresenter.onTryThenBuyProductImageClicked(modifiedTTBGarmentList, 1, cardData)
                            }
                        }
                        this.itemView.findViewById<TextView>(R.id.view_all_purchase_garments).setOnClickListener {
                            closetAssistantPresenter.onClickViewAllTryThenBuyGarments(cardData)
                        }

                    } else {
                        // Reached when the garment list is null, empty, or has no garment with a
                        // ttbQuote.
                        closetAssistantView.changeAssistantCardVisibility(this.itemView, true)
                    }
                }
                rf_card -> {
                    // Same filtering as the try-then-buy branch: returned favorites without a
                    // ttbQuote are dropped before anything is shown or reported.
                    modifiedRFGarmentsList.clear()
                    if (cardData.rfGarmentsList != null && cardData.rfGarmentsList.size > 0) {
                        for (garment: ReturnedFavoriteGarment in cardData.rfGarmentsList) {
                            if (garment.ttbQuote != null) {
                                modifiedRFGarmentsList.add(garment)
                            }
                        }
                    }
                    // Returned favorites reuse the shared purchase tile ids, so this branch
                    // mirrors the try-then-buy wiring but calls the returned-favorite presenter
                    // methods.
                    if (cardData.rfGarmentsList != null && cardData.rfGarmentsList.size > 0 && modifiedRFGarmentsList.size > 0) {
                        closetAssistantView.purchaseTileHeaders(this.itemView, cardData)
                        closetAssistantView.changeAssistantCardVisibility(this.itemView, false)
                        closetAssistantView.modifyReturnedFavoritesCardLayout(this.itemView, modifiedRFGarmentsList, cardData)
                        this.itemView.findViewById<TextView>(R.id.raphael_purchase_item1_cta).setOnClickListener {
                            // Passes false as the second argument for both slots of this card.
                            closetAssistantPresenter.onReturnedFavoriteGarmentBuyOptionClicked(modifiedRFGarmentsList[0], false, cardData)
                        }
                        this.itemView.findViewById<ImageView>(R.id.raphael_purchase_item1_image).setOnClickListener {
                            closetAssistantPresenter.onReturnedFavoritesProductImageClicked(modifiedRFGarmentsList, 0, cardData)
                        }
                        this.itemView.findViewById<TextView>(R.id.raphael_purchase_tile_learn_more_text).setOnClickListener {
                            closetAssistantPresenter.onLearnMoreActionClicked(cardData)
                        }
                        if (modifiedRFGarmentsList.size > 1) {
                            this.itemView.findViewById<TextView>(R.id.raphael_purchase_item2_cta).setOnClickListener {
                                closetAssistantPresenter.onReturnedFavoriteGarmentBuyOptionClicked(modifiedRFGarmentsList[1], false, cardData)
                            }
                            this.itemView.findViewById<ImageView>(R.id.raphael_purchase_item2_image).setOnClickListener {
                                closetAssistantPresenter.onReturnedFavoritesProductImageClicked(modifiedRFGarmentsList, 1, cardData)
                            }
                        }
                        this.itemView.findViewById<TextView>(R.id.view_all_purchase_garments).setOnClickListener {
                            closetAssistantPresenter.onClickViewAllReturnedFavoriteGarments(cardData)
                        }
                    } else {
                        // Reached when no returned favorite has a ttbQuote or the list is null or
                        // empty, mirroring the try-then-buy branch.
                        closetAssistantView.changeAssistantCardVisibility(this.itemView, true)
                    }
                }


            }
        }

    }

}
