/*
 * Shows the closet assistant: a vertical list of cards, with loading, empty and error states, and
 * fills and lays out the rows for each card kind when the adapter asks. populateAssistantSection
 * receives the server response, wires the presenter to a network model and an events handler,
 * builds the adapter and scroll listener, and may start a two-second poller. The poller reports
 * each card the first time it is fully on screen, using the isVisited flags, and stops once every
 * card has been seen. Rendering and navigation methods are called back from the presenter and
 * adapter. The presenter is registered on the event bus only between onStart and onStop.
 */
package com.garmevel.gbcloset.closet.raphael.ui

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState
import com.garmevel.gbcloset.closet.purchasefromhistory.PurchaseFromHistoryCollectionFragment
import com.garmevel.gbcloset.closet.purchasefromhistory.PurchaseFromHistoryConfirmationFragment
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment
import com.garmevel.gbcloset.closet.raphael.data.ClosetAssistantEventsHandler
import com.garmevel.gbcloset.closet.raphael.data.ClosetAssistantModel
import com.garmevel.gbcloset.closet.raphael.objects.ClosetAssistantCardData
import com.garmevel.gbcloset.closet.raphael.objects.ClosetAssistantSectionResponse
import com.garmevel.gbcloset.closet.ui.ClosetActivity
import com.garmevel.gbcloset.closet.ui.ClosetNBCActivity
import com.garmevel.gbcloset.closet.ui.HistoryRatingBar
import com.garmevel.gbcloset.closet.ui.TTBFragment
import com.garmevel.gbcloset.closet.utils.ClosetUtils
import com.garmevel.gbcloset.collections.ui.CollectionsActivity
import com.garmevel.gbcloset.common.objects.response.EventInformation
import com.garmevel.gbcloset.common.preferences.Preference
import com.garmevel.gbcloset.common.ui.inflate
import com.garmevel.gbcloset.common.ui.GBActivity
import com.garmevel.gbcloset.common.ui.GBFragment
import com.garmevel.gbcloset.common.ui.GBImageLoader
import com.garmevel.gbcloset.common.utils.GBUtils
import com.garmevel.gbcloset.common.utils.PixelConverterUtils
import com.garmevel.gbcloset.events.objects.GBEventTypes
import com.garmevel.gbcloset.events.objects.request.GBEvent
import com.garmevel.gbcloset.events.utils.GBEventEmitter
import com.garmevel.gbcloset.gbservices.GBServices
import com.garmevel.gbcloset.leonardo.objects.LeonardoNextBoxTileGarments
import com.garmevel.gbcloset.loyalty.ui.GBLoyaltyActivity
import com.garmevel.gbcloset.product.ui.ProductActivity

import java.util.Collections
import java.util.UUID

import org.greenrobot.eventbus.EventBus

import platform.caastle.com.caastleinfa.NordatixServices
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.EngineeringEventKafkaBuilder
import platform.caastle.com.caastleinfa.analytics.events.objects.request.PricePFHSkuInfo
import platform.caastle.com.caastleinfa.analytics.events.objects.request.PriceTTBSkuInfo
import platform.nordatix.com.caastleinfa.config.NordatixConfig

/**
 * Takes toShowEntry so the adapter can be told whether to show its entry point. Several methods
 * cast the host to ClosetActivity or GBActivity, so the fragment must be attached to an activity
 * of that type or a ClassCastException is thrown.
 */
class ClosetAssistantView(val toShowEntry: LiveData<Boolean>?) : GBFragment(),
    IClosetAssistantContract.AssistantView {
    /**
     * Created with no model or events handler; populateAssistantSection and updateUIEmptyAssistant
     * supply both through setters before the presenter is asked to render or report anything.
     */
    private var closetAssistantPresenter: ClosetAssistantPresenter =
        ClosetAssistantPresenter(this, null, null)
    /**
     * Holds the last response. findVisibleCardsInViewport indexes its cards list, and
     * startNewCardViewHandler will not schedule the poller while it is null.
     */
    private var mClosetAssistantResponse: ClosetAssistantSectionResponse? = null
    private var closetAssistantAdapter: ClosetAssistantAdapter? = null
    private var listLayoutManager: LinearLayoutManager? = null
    /**
     * Latest value from toShowEntry. It stays null until the LiveData emits, and
     * populateAssistantSection asserts it is non-null.
     */
    private var toShowEntryPoint: Boolean? = null
    /**
     * One flag per card, in list order. A card's flag is set to true once it has been reported as
     * viewed, so each card is reported at most once per populate.
     */
    private var isVisited = ArrayList<Boolean>()
    /**
     * Set by checkIfAllCardsVisited when no flag in isVisited is false. After that the poller does
     * not reschedule itself.
     */
    private var areAllCardsVisited = false
    /**
     * Created in onViewCreated. The handler is bound to the looper of the thread that runs
     * onViewCreated, which is the main thread, so the poller runs on the UI thread.
     */
    private var mHandler: Handler? = null

    /**
     * Poller body. It hands any newly visible cards to the presenter, then posts itself again two
     * seconds later until every card has been seen. An empty list or a null result, which means
     * the list is still laying out, reports nothing but still reschedules.
     */
    private var mStatusChecker: Runnable = Runnable {
        val visibleCards = findVisibleCardsInViewport()
        if (visibleCards != null && visibleCards.size > 0) {
            closetAssistantPresenter.onNewCardViewed(visibleCards)
        }
        if (!areAllCardsVisited)
            startNewCardViewHandler()
    }

    private var closetAssistantModel: ClosetAssistantModel? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates into container without attaching. If container is null, no view is returned.
        return container?.inflate(R.layout.closet_assistant_layout)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must exist before populateAssistantSection can start the poller, because a null handler
        // makes postDelayed a no-op.
        mHandler = Handler()
        // Observed with the view's lifecycle, so the value stops updating once the view is
        // destroyed.
        toShowEntry?.observe(viewLifecycleOwner) {
            toShowEntryPoint = it
        }
        // The spinner stays up until populateAssistantSection or updateUIEmptyAssistant hides it.
        renderProgressBarVisible()
    }

    /**
     * Entry point once data has loaded. An empty or null card list only shows the empty message.
     * Otherwise the subtitle count, presenter wiring, adapter, viewed-card flags and scroll
     * listener are set up.
     */
    override fun populateAssistantSection(
        closetAssistantSectionResponse: ClosetAssistantSectionResponse?,
        closetAssistantModel: ClosetAssistantModel,
        startTime: Long,
        isAssistantDeepLinkPresent: Boolean
    ) {
        renderProgressBarInvisible()
        renderCardListVisible()
        mClosetAssistantResponse = closetAssistantSectionResponse
        this.closetAssistantModel = closetAssistantModel
        // Any non-empty list takes this path. A response with a null cards list is handled the
        // same way as an empty one.
        if (closetAssistantSectionResponse?.cards != null && closetAssistantSectionResponse.cards.size > 0) {
            renderEmptyAssistantMessageInvisible()
            (activity as ClosetActivity).setAssistantTabSubtitleText(closetAssistantSectionResponse.cards.size)
            // The model and the events handler must be set before the adapter is built, because
            // the adapter is handed this same presenter and may call into it while binding.
            closetAssistantPresenter.setNetworkModel(closetAssistantModel)
            closetAssistantPresenter.setEventHandler(
                ClosetAssistantEventsHandler(
                    this,
                    closetAssistantSectionResponse.eventInformation
                )
            )
            context?.let {
                // Needs toShowEntry to have emitted before this runs. Otherwise toShowEntryPoint
                // is still null and the assertion throws.
                closetAssistantAdapter = ClosetAssistantAdapter(
                    it,
                    closetAssistantSectionResponse.cards,
                    closetAssistantPresenter,
                    this,
                    closetAssistantSectionResponse.eventInformation,
                    toShowEntryPoint!!
                )
                // Resets the viewed flags to all false, one per card. For example, 4 cards gives
                // [false, false, false, false]. This lets a reload report every card again.
                isVisited.clear()
                isVisited.addAll(Collections.nCopies(mClosetAssistantResponse!!.cards!!.size, false))
            }
            requireView().findViewById<RecyclerView>(R.id.closet_assistant_item_list)
                ?.apply {
                    // Fixed size lets the RecyclerView skip re-measuring itself when only the
                    // adapter contents change.
                    this.setHasFixedSize(true)
                    // Kept in a field because findVisibleCardsInViewport asks this manager which
                    // positions are fully visible.
                    listLayoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
                    adapter = closetAssistantAdapter
                    layoutManager = listLayoutManager
                }
            // With a deep link, the render event is sent and card-view polling starts straight
            // away.
            if (isAssistantDeepLinkPresent) {
                triggerLoadCardsEvent(startTime)
                startNewCardViewHandler()
            } else {
                if (mClosetAssistantResponse!!.cards!!.size == 0){
                    triggerLoadCardsEvent(startTime)
                }
            }
            // The listener remembers the last onScrolled delta. When the list starts settling
            // after a fling, it uses the sign of that delta to show or hide the host's bottom
            // menu.
            requireView().findViewById<RecyclerView>(R.id.closet_assistant_item_list)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // show or hide the bottom menu once the list settles, based on the last scroll direction
                        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                            val bottomNavigationMenu = (activity as GBActivity).getBottomNavigationMenu()
                            if (bottomNavigationMenu != null) {
                                LOG.debug("onScrollStateChanged : $newState, dy : $dy")
                                // A negative dy means content moved down, with the user scrolling
                                // toward the top, so the menu is shown. A positive dy hides it,
                                // and zero leaves it as it is.
                                if (dy<0) {
                                    bottomNavigationMenu.showMenu(
                                        true, true
                                    )
                                } else if (dy>0){
                                    bottomNavigationMenu.showMenu(false, true)
                                }
                            } else {
                                // When the host has no bottom menu, the stored delta is cleared
                                // instead.
                                dy = 0
                            }
                        }
                    }

                    internal var dy = 0
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // remember the vertical scroll amount in pixels
                        this.dy = dy
                    }
                })
        } else {
            // Only the spinner is hidden before this. Presenter, adapter and poller stay untouched
            // when there are no cards.
            renderEmptyAssistantMessageVisible()
        }

    }

    /**
     * Tells the presenter that the screen rendered, passing the current cards and the load start
     * time. It does nothing before a response has been stored.
     */
    fun triggerLoadCardsEvent(startTime: Long){
        mClosetAssistantResponse?.let {
            closetAssistantPresenter.onAssistantScreenRendered(it.cards, startTime)
        }
    }
    /**
     * Each render method looks the view up again through requireView(), so it throws if called
     * before onCreateView or after the view is destroyed.
     */
    override fun renderProgressBarInvisible() {
        requireView().findViewById<ProgressBar>(R.id.closet_assistant_loading_bar)?.visibility =
            View.GONE
    }

    override fun renderProgressBarVisible() {
        requireView().findViewById<ProgressBar>(R.id.closet_assistant_loading_bar)?.visibility =
            View.VISIBLE
    }

    override fun renderEmptyAssistantMessageVisible() {
        requireView().findViewById<TextView>(R.id.closet_assistant_empty_message)?.visibility =
            View.VISIBLE
    }

    override fun renderEmptyAssistantMessageInvisible() {
        requireView().findViewById<TextView>(R.id.closet_assistant_empty_message)?.visibility =
            View.GONE
    }

    override fun renderCardListVisible() {
        requireView().findViewById<RecyclerView>(R.id.closet_assistant_item_list)?.visibility =
            View.VISIBLE
    }

    override fun renderCardListInvisible() {
        requireView().findViewById<RecyclerView>(R.id.closet_assistant_item_list)?.visibility =
            View.GONE
    }

    override fun launchHowToEarnSection() {
        //redirect to howtoearn screen
        val intent = Intent(context, GBLoyaltyActivity::class.java)
        // The action string selects the how-to-earn destination inside the loyalty activity.
        intent.action = "/loyalty/howtoearn"
        startActivity(intent)

    }

    override fun informClosetInvalidateRackData() {
        (activity as ClosetActivity).invalidateRackData()
    }

    /**
     * API 24 and later take an explicit mode flag. FROM_HTML_MODE_LEGACY gives the same block
     * handling as the one-argument call used on older versions.
     */
    @Suppress("DEPRECATION")
    fun fromHtml(html: String): Spanned {
        val result: Spanned = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }
        return result
    }

    override fun launchCollectionsScreen() {
        val intent = Intent(context, CollectionsActivity::class.java)
        // NEW_TASK is added so the start still works when context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // When this A/B variation is active, the transition animation is suppressed.
        if (GBServices.abTestingService.isVariationActive(
                "BottomNavigationMenuV2",
                "BottomNavigationMenuVisible"
            )
        ) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }
        // Opens collections at section id 0.
        intent.putExtra("section_id", 0)

        (context as GBActivity).startActivity(context, intent, false)

    }

    override fun launchNBCScreen(screenName : String) {
        val intent = Intent(activity, ClosetNBCActivity::class.java)
        intent.putExtra("sourceScreenName", screenName)
        startActivity(intent)
    }

    /**
     * Fills the purchase card's two garment slots. With one garment, the card switches to a single
     * centred slot. With two, both slots are filled and view-all is hidden. With more, only the
     * first two are shown and view-all becomes visible. An empty list throws, because index 0 is
     * always read.
     */
    override fun modifyReturnedFavoritesCardLayout(
        itemView: View,
        modifiedRFGarmentsList: ArrayList<ReturnedFavoriteGarment>,
        cardData: ClosetAssistantCardData
    ) {
        if (modifiedRFGarmentsList.size == 1) {
            adjustPurchaseCardLayoutSingleGarment(itemView)
            populateReturnedFavoritesGarmentsData(itemView, modifiedRFGarmentsList[0], 1)
        } else {
            if (modifiedRFGarmentsList.size == 2) {
                populateReturnedFavoritesGarmentsData(itemView, modifiedRFGarmentsList[0], 1)
                populateReturnedFavoritesGarmentsData(itemView, modifiedRFGarmentsList[1], 2)
                controlViewAllTextVisibility(false, itemView, cardData)
            } else {
                populateReturnedFavoritesGarmentsData(itemView, modifiedRFGarmentsList[0], 1)
                populateReturnedFavoritesGarmentsData(itemView, modifiedRFGarmentsList[1], 2)
                controlViewAllTextVisibility(true, itemView, cardData)
            }
        }
    }

    /**
     * Uses the same one, two or more split as the returned-favourites card, with try-then-buy
     * quotes. The list must not be empty.
     */
    override fun modifyTryThenBuyCardLayout(
        itemView: View,
        modifiedTTBGarmentsList: ArrayList<ClosetProductState>,
        cardData: ClosetAssistantCardData
    ) {
        if (modifiedTTBGarmentsList.size == 1) {
            adjustPurchaseCardLayoutSingleGarment(itemView)
            populateTryThenBuyGarmentsData(itemView, modifiedTTBGarmentsList[0], 1)
        } else {
            if (modifiedTTBGarmentsList.size == 2) {
                populateTryThenBuyGarmentsData(itemView, modifiedTTBGarmentsList[0], 1)
                populateTryThenBuyGarmentsData(itemView, modifiedTTBGarmentsList[1], 2)
                controlViewAllTextVisibility(false, itemView, cardData)
            } else {
                populateTryThenBuyGarmentsData(itemView, modifiedTTBGarmentsList[0], 1)
                populateTryThenBuyGarmentsData(itemView, modifiedTTBGarmentsList[1], 2)
                controlViewAllTextVisibility(true, itemView, cardData)
            }
        }
    }

    override fun isClosetAssistantFragmentOnTop(): Boolean {
        // True only when the host's current section id is 0.
        return (activity as ClosetActivity).currentClosetSectionId == 0
    }

    override fun launchPurchaseFromHistoryFragment(
        returnedFavoriteGarment: ReturnedFavoriteGarment,
        isChosenSize: Boolean
    ) {
        // The four trailing booleans are flags defined by
        // PurchaseFromHistoryConfirmationFragment.newInstance. The fragment is added to the host's
        // container_fragment under its class simple name as tag.
        val purchaseFromHistoryConfirmationFragment =
            PurchaseFromHistoryConfirmationFragment.newInstance(
                returnedFavoriteGarment,
                isChosenSize, false, true,
                false, false
            )
        (context as GBActivity).addFragment(
            R.id.container_fragment, (context as GBActivity).supportFragmentManager,
            purchaseFromHistoryConfirmationFragment, purchaseFromHistoryConfirmationFragment.javaClass.simpleName
        )
    }

    override fun launchTryThenBuyPurchaseFragment(
        garmentInfo: ClosetProductState,
        eventInformation: EventInformation?,
        productHandle: String?
    ) {
        val ttbFragment = TTBFragment()
        val bundle = Bundle()
        // The try-then-buy fragment reads these keys from its arguments. from_assistant is set to
        // true, and from_leonardo_screen to false.
        bundle.putSerializable("product_state", garmentInfo)
        bundle.putSerializable("event_information", eventInformation)
        bundle.putBoolean("from_leonardo_screen", false)
        bundle.putBoolean("from_assistant", true)
        bundle.putString("product_handle", productHandle)
        // The referral id is only added when it is non-empty, so an empty preference leaves the
        // key absent.
        if (!TextUtils.isEmpty(Preference.getInstance(context).userReferralId))
            bundle.putString("referral_id", Preference.getInstance(context).userReferralId)
        ttbFragment.arguments = bundle
        (context as GBActivity).addFragment(
            R.id.container_fragment, (context as GBActivity).supportFragmentManager,
            ttbFragment, "TTBFragment"
        )
    }

    /**
     * Position 1 fills the first slot, and any other value fills the second. The discount line
     * reads as "(25% off retail.)" for a 25 percent quote, and the price goes through the
     * final_price_assistant_purchase format string.
     */
    override fun populateTryThenBuyGarmentsData(
        itemView: View,
        itemData: ClosetProductState,
        itemPosition: Int
    ) {
        when (itemPosition) {
            1 -> {
                GBImageLoader.get(context)
                    .setImage(
                        itemView.findViewById<View>(R.id.raphael_purchase_item1_image) as ImageView?,
                        itemData.productInfo?.getImageUrl(1, "FULL"), context
                    )
                itemView.findViewById<TextView>(R.id.raphael_purchase_item1_discount).text =
                    "(" + itemData.ttbQuote?.percentDiscountOverRetail + "% off retail.)"
                itemView.findViewById<TextView>(R.id.raphael_purchase_item1_price).text =
                    context?.resources?.getString(
                        R.string.final_price_assistant_purchase,
                        itemData.ttbQuote?.total
                    )
            }
            else -> {
                GBImageLoader.get(context)
                    .setImage(
                        itemView.findViewById<View>(R.id.raphael_purchase_item2_image) as ImageView?,
                        itemData.productInfo?.getImageUrl(1, "FULL"), context
                    )
                itemView.findViewById<TextView>(R.id.raphael_purchase_item2_price).text =
                    context?.resources?.getString(
                        R.string.final_price_assistant_purchase,
                        itemData.ttbQuote?.total
                    )
                itemView.findViewById<TextView>(R.id.raphael_purchase_item2_discount).text =
                    "(" + itemData.ttbQuote?.percentDiscountOverRetail + "% off retail.)"
            }
        }
    }

    /**
     * Same slot rule as the try-then-buy version, and it also shows that slot's rating bar.
     * feedback and its ratingInteger must be present, or the assertion throws. A rating of 4 is
     * set as 4.0f.
     */
    override fun populateReturnedFavoritesGarmentsData(
        itemView: View,
        itemData: ReturnedFavoriteGarment,
        itemPosition: Int
    ) {
        when (itemPosition) {
            1 -> {
                GBImageLoader.get(context)
                    .setImage(
                        itemView.findViewById<View>(R.id.raphael_purchase_item1_image) as ImageView?,
                        itemData.productInfo?.getImageUrl(1, "FULL"), context
                    )
                val discountText = "(" + itemData.ttbQuote?.percentDiscountOverRetail + "% off retail.)"
                itemView.findViewById<HistoryRatingBar>(R.id.rb_rating_item1)?.visibility = View.VISIBLE
                itemView.findViewById<HistoryRatingBar>(R.id.rb_rating_item1).setRating(itemData.feedback?.ratingInteger!!.toFloat())
                itemView.findViewById<TextView>(R.id.raphael_purchase_item1_discount).text = discountText
                itemView.findViewById<TextView>(R.id.raphael_purchase_item1_price).text =
                    context?.resources?.getString(R.string.final_price_assistant_purchase, itemData.ttbQuote?.total)
            }
            else -> {
                GBImageLoader.get(context).setImage(
                    itemView.findViewById<View>(R.id.raphael_purchase_item2_image) as ImageView?,
                    itemData.productInfo?.getImageUrl(1, "FULL"), context
                )
                itemView.findViewById<TextView>(R.id.raphael_purchase_item2_price).text =
                    context?.resources?.getString(R.string.final_price_assistant_purchase, itemData.ttbQuote?.total)
                itemView.findViewById<HistoryRatingBar>(R.id.rb_rating_item2)?.visibility = View.VISIBLE
                itemView.findViewById<HistoryRatingBar>(R.id.rb_rating_item2).setRating(itemData.feedback?.ratingInteger!!.toFloat())
                itemView.findViewById<TextView>(R.id.raphael_purchase_item2_discount).text =
                    "(" + itemData.ttbQuote?.percentDiscountOverRetail + "% off retail.)"
            }
        }

    }

    /**
     * Sets the tile title and description. For the rewards condition, the description gets a
     * trailing separator and the purchase-tile colour, and an underlined LEARN MORE link is shown.
     * Any other condition hides the link.
     */
    override fun purchaseTileHeaders(itemView: View, cardData: ClosetAssistantCardData) {
        itemView.findViewById<TextView>(R.id.raphael_purchase_tile_title).text =
            cardData.cardTitle
        if(cardData.contentCondition == "rewards")
        {
            itemView.findViewById<TextView>(R.id.raphael_purchase_tile_description).text =
                cardData.cardDescription+"   |   "
            this.context?.let {
                itemView.findViewById<TextView>(R.id.raphael_purchase_tile_description).setTextColor(ContextCompat.getColor(it, R.color.raphael_bcm_tile_description_color_closedRid))
            }
            itemView.findViewById<TextView>(R.id.raphael_purchase_tile_learn_more_text).setText(
                fromHtml("<u><font color=\"#7D3491\">LEARN MORE</font></u>"), TextView.BufferType.SPANNABLE);
            itemView.findViewById<TextView>(R.id.raphael_purchase_tile_learn_more_text).visibility =
                View.VISIBLE
        }else{
            itemView.findViewById<TextView>(R.id.raphael_purchase_tile_description).text =
                cardData.cardDescription
            itemView.findViewById<TextView>(R.id.raphael_purchase_tile_learn_more_text).visibility =
                View.GONE
        }

    }

    override fun openPurchaseFromHistoryCollectionPage() {
        val purchaseFromHistoryCollectionFragment =
            PurchaseFromHistoryCollectionFragment()
        (context as GBActivity).addFragment(
            R.id.container_fragment, (context as GBActivity).supportFragmentManager,
            purchaseFromHistoryCollectionFragment, purchaseFromHistoryCollectionFragment.javaClass.simpleName
        )
    }

    override fun changeAssistantCardVisibility(itemView: View, toMakeInvisible: Boolean) {
        // The whole purchase tile layout is collapsed with GONE, not just hidden, so it takes no
        // space in the list.
        if (toMakeInvisible) {
            itemView.findViewById<ConstraintLayout>(R.id.raphael_purchase_tile_layout)?.visibility =
                View.GONE
        } else {
            itemView.findViewById<ConstraintLayout>(R.id.raphael_purchase_tile_layout)?.visibility =
                View.VISIBLE
        }
    }

    /**
     * Hands the tracking URL to the host's generic landing-page handler, with an empty first
     * argument.
     */
    override fun launchShipmentTrackingScreen(trackingUrl: String?) {
        (context as GBActivity).onGenericLandingPageClick("", trackingUrl)
    }

    /**
     * Fills the title, description and message text. The openRid and closedRid conditions each
     * pick their own title and description colours. Any other condition leaves the colours already
     * on the views.
     */
    override fun renderBelowClosetMinimumCardLayout(
        itemView: View,
        cardData: ClosetAssistantCardData
    ) {
        itemView.findViewById<TextView>(R.id.raphael_bcm_title).text =
            cardData.cardTitle
        itemView.findViewById<TextView>(R.id.raphael_bcm_description).text =
            cardData.cardDescription
        itemView.findViewById<TextView>(R.id.raphael_bcm_message).text =
            cardData.cardContentMessage


        if (cardData.contentCondition == "openRid") {
            this.context?.let {
                itemView.findViewById<TextView>(R.id.raphael_bcm_title).setTextColor(ContextCompat.getColor(it, R.color.raphael_bcm_tile_title_color))
            }
            this.context?.let {
                itemView.findViewById<TextView>(R.id.raphael_bcm_description).setTextColor(ContextCompat.getColor(it, R.color.raphael_bcm_tile_description_color))
            }
        } else if(cardData.contentCondition == "closedRid"){
            this.context?.let {
                itemView.findViewById<TextView>(R.id.raphael_bcm_title).setTextColor(ContextCompat.getColor(it, R.color.raphael_bcm_tile_description_color))
            }
            this.context?.let {
                itemView.findViewById<TextView>(R.id.raphael_bcm_description).setTextColor(ContextCompat.getColor(it, R.color.raphael_bcm_tile_description_color_closedRid))
            }
        }
    }

    override fun renderNextBoxPreppedCardLayout(
        itemView: View,
        cardData: ClosetAssistantCardData
    ) {

        itemView.findViewById<TextView>(R.id.raphael_next_box_prepped_title).text =
            cardData.cardTitle
        itemView.findViewById<TextView>(R.id.raphael_next_box_prepped_description).text =
            cardData.cardDescription
        itemView.findViewById<TextView>(R.id.raphael_next_box_prepped_message_1).text =
            cardData.garmentPreparedMessage1
        itemView.findViewById<TextView>(R.id.raphael_next_box_prepped_message_2).text =
            cardData.garmentPreparedMessage2
        itemView.findViewById<TextView>(R.id.raphael_next_box_prepped_content_message).text =
            cardData.cardContentMessage
        // Replaces all paint flags with the underline flag, so any other flags previously set on
        // this view are cleared.
        itemView.findViewById<TextView>(R.id.raphael_next_box_prepped_content_message).paintFlags = Paint.UNDERLINE_TEXT_FLAG

    }

    /**
     * Builds a two-column grid of garment images under the description, with the link placed below
     * the last image. Null garments are dropped first, and at least one non-null garment must
     * remain, because the last image is read when placing the link.
     */
    override fun renderNextBoxShippedCardLayout(
        itemView: View,
        cardData: ClosetAssistantCardData
    ) {
        itemView.findViewById<TextView>(R.id.raphael_next_box_shipped_description).text =
            cardData.cardDescription
        itemView.findViewById<TextView>(R.id.raphael_next_box_shipped_title).text =
            cardData.cardTitle
        itemView.findViewById<TextView>(R.id.raphael_next_box_shipped_link).text =
            cardData.cardContentMessage
        itemView.findViewById<TextView>(R.id.raphael_next_box_shipped_link).paintFlags =
            Paint.UNDERLINE_TEXT_FLAG
        val originalNextBoxGarments = cardData.upcomingShipmentsGarments
        val nextBoxGarments: ArrayList<LeonardoNextBoxTileGarments> = ArrayList()
        // Copies only the non-null entries. For example, [a, null, b] becomes [a, b], so grid
        // indices follow the filtered list.
        for (i in cardData.upcomingShipmentsGarments!!.indices) {
            if (originalNextBoxGarments!![i] != null)
                nextBoxGarments.add(originalNextBoxGarments[i])
        }
        // One new ImageView per remaining garment. Each is filled in the loop below before the
        // constraints read its id.
        var productImage: Array<ImageView?> = arrayOfNulls(nextBoxGarments.size)
        // A rebound item view still holds the images of its last bind; only those are dropped,
        // as the title, description, link and guideline share this layout.
        itemView.findViewById<ConstraintLayout>(R.id.raphael_next_box_shipped_layout).run {
            (childCount - 1 downTo 0).filter { getChildAt(it) is ImageView }.forEach { removeViewAt(it) }
        }

        for (i in nextBoxGarments.indices) {
            //Adding image view items to array
            productImage[i] = ImageView(context)
            GBImageLoader.get(context).setImage(productImage[i]!!, closetAssistantPresenter.getUpcomingShipmentProductImageUrl(1, "FULL",nextBoxGarments[i].leonardoNextBoxTileProductImageList,
            ), context)
            // A generated id is needed because ConstraintSet connects views by id, and views built
            // in code have none by default.
            productImage[i]?.id = View.generateViewId()
            val layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // Each image is fixed at 108 by 140 dp, converted to pixels for the device density.
            layoutParams.width =
                PixelConverterUtils.convertDpToPixel(108.0f, context).toInt()
            layoutParams.height =
                PixelConverterUtils.convertDpToPixel(140.0f, context).toInt()
            productImage[i]?.layoutParams = layoutParams
            productImage[i]?.setOnClickListener {
                // The click passes i, the index into the filtered list, together with the card's
                // unfiltered garment list.
                closetAssistantPresenter.onUpcomingShipmentProductImageClicked(cardData.upcomingShipmentsGarments, i,cardData)
            }
            itemView.findViewById<ConstraintLayout>(R.id.raphael_next_box_shipped_layout)
                .addView(productImage[i])
        }

        //Setting Constraint Layout for all the items in the array
        val constraintSet = ConstraintSet()
        // Cloning after the images have been added captures their current layout params, so the
        // connections below are applied on top of them.
        constraintSet.clone(itemView.findViewById<View>(R.id.raphael_next_box_shipped_layout) as ConstraintLayout?)

        for (i in nextBoxGarments.indices) {
            // The first two images form the top row, 20 dp below the description. Each later image
            // sits 20 dp below the image two places before it, which is the one in the same
            // column.
            if (i < 2) {

                constraintSet.connect(
                    productImage[i]!!.id,
                    ConstraintSet.TOP,
                    itemView.findViewById<View>(R.id.raphael_next_box_shipped_description).id, ConstraintSet.BOTTOM,
                    PixelConverterUtils.convertDpToPixel(20.0f, context).toInt().toInt()
                )
            }
            else
                constraintSet.connect(
                    productImage[i]!!.id,
                    ConstraintSet.TOP,
                    productImage[i - 2]!!.id, ConstraintSet.BOTTOM,
                    PixelConverterUtils.convertDpToPixel(20.0f, context).toInt().toInt()
                )
            // The last image is centred between the layout's start and end when its index is even,
            // meaning it is alone on its row. For example, with three garments, index 2 sits below
            // index 0 and is centred.
            if (i == nextBoxGarments.size - 1 && (nextBoxGarments.size - 1) % 2 == 0) {
                constraintSet.connect(productImage[i]!!.id, ConstraintSet.START, itemView.findViewById<View>(R.id.raphael_next_box_shipped_layout).id, ConstraintSet.START)
                constraintSet.connect(productImage[i]!!.id, ConstraintSet.END, itemView.findViewById<View>(R.id.raphael_next_box_shipped_layout).id, ConstraintSet.END)
            }
            else
            {
                // Odd indices form the right column, starting 20 dp after their left neighbour's
                // end.
                if (i % 2 == 1)
                {
                    constraintSet.connect(
                        productImage[i]!!.id,
                        ConstraintSet.START,
                        productImage[i - 1]!!.id, ConstraintSet.END,
                        PixelConverterUtils.convertDpToPixel(
                            20.0f, context
                        ).toInt()
                    )
                }

                else{
                    // Even indices that are not a lone last item form the left column. Their end
                    // is pinned 10 dp before the guideline.
                    val marginForImageFromGuideline = PixelConverterUtils.convertDpToPixel(
                        10.0f, context
                    ).toInt()
                     constraintSet.connect(
                         productImage[i]!!.id, ConstraintSet.END,
                         itemView.findViewById<Guideline>(R.id.raphael_next_box_shipped_guideline).id, ConstraintSet.START,
                         marginForImageFromGuideline
                    )
                }
            }
        }
        // The link is placed 20 dp under the last image. With an odd count, that image is the
        // centred one.
        constraintSet.connect(itemView.findViewById<TextView>(R.id.raphael_next_box_shipped_link).id, ConstraintSet.TOP,
            productImage[nextBoxGarments.size-1]!!.id, ConstraintSet.BOTTOM, PixelConverterUtils.convertDpToPixel(
                20.0f, context
            ).toInt())
        // Applying writes the cloned and updated constraints back onto the same layout's children.
        constraintSet.applyTo(itemView.findViewById<ConstraintLayout>(R.id.raphael_next_box_shipped_layout));
    }

    override fun openProductScreenReturnedFavoritesVariant(
        returnedFavoriteGarments: ArrayList<ReturnedFavoriteGarment>,
        position: Int
    ) {
        // The product screen opens at position within the stripped list. PRODUCT_TO_NOT_FETCH is
        // true, which marks the passed list as one the product screen should not fetch again.
        val intent = Intent(activity, ProductActivity::class.java)
        intent.putExtra("PRODUCT_INDEX", position)
        intent.putExtra(
            "PRODUCT_LIST", GBUtils.stripPFHProductListForCloset(
                returnedFavoriteGarments
            )
        )
        intent.putExtra("PRODUCT_TO_NOT_FETCH", true)
        // Only the returned-favourites variant tags its launch source, as pfh.
        intent.putExtra("launched_from", "pfh")
        activity?.startActivity(intent)
    }

    override fun openProductScreenTryThenBuyGarment(
        garmentList: ArrayList<ClosetProductState>,
        position: Int
    ) {
        val intent = Intent(activity, ProductActivity::class.java)
        intent.putExtra("PRODUCT_INDEX", position)
        intent.putExtra(
            "PRODUCT_LIST", GBUtils.stripProductListForCloset(
                garmentList
            )
        )
        intent.putExtra("PRODUCT_TO_NOT_FETCH", true)
        activity?.startActivity(intent)
    }

    override fun openProductShipmentGarment(
        garmentList: ArrayList<LeonardoNextBoxTileGarments>,
        position: Int
    ) {
        val intent = Intent(activity, ProductActivity::class.java)
        intent.putExtra("PRODUCT_INDEX", position)
        intent.putExtra(
            "PRODUCT_LIST", GBUtils.stripProductListForNextBoxShipments(
                garmentList
            )
        )
        intent.putExtra("PRODUCT_TO_NOT_FETCH", true)
        activity?.startActivity(intent)
    }


    /**
     * Hides the second slot and view-all. The first slot is pinned to all four parent edges with
     * wrap-content size, so it is centred. The set is not cloned, so it holds only these
     * first-slot constraints.
     */
    override fun adjustPurchaseCardLayoutSingleGarment(
        itemView: View,
    ) {
        itemView.findViewById<RelativeLayout>(R.id.purchase_items_layout_2).visibility = View.GONE
        val set = ConstraintSet()
        set.constrainHeight(itemView.findViewById<RelativeLayout>(R.id.purchase_items_layout_1).id, ConstraintSet.WRAP_CONTENT)
        set.constrainWidth(itemView.findViewById<RelativeLayout>(R.id.purchase_items_layout_1).id, ConstraintSet.WRAP_CONTENT)
        set.connect(itemView.findViewById<RelativeLayout>(R.id.purchase_items_layout_1).id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
        set.connect(itemView.findViewById<RelativeLayout>(R.id.purchase_items_layout_1).id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
        set.connect(itemView.findViewById<RelativeLayout>(R.id.purchase_items_layout_1).id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
        set.connect(itemView.findViewById<RelativeLayout>(R.id.purchase_items_layout_1).id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0)
        set.applyTo(itemView.findViewById<ConstraintLayout>(R.id.purchase_items_layout))
        itemView.findViewById<TextView>(R.id.view_all_purchase_garments).visibility = View.GONE

    }

    override fun refreshAssistantUI() {
        // Reloads through the presenter, stamping the reload with the current time.
        closetAssistantPresenter.reloadClosetAssistantData(System.currentTimeMillis())
    }


    /**
     * Forwards to the host activity, which sends the try-then-buy event.
     */
    override fun pushTryThenBuyViewGBEvent(
        gbEventType: GBEventTypes,

        skuInfo: PriceTTBSkuInfo,
        eventInformation: EventInformation?
    ) {
        (activity as GBActivity).pushTTBGBEvent(gbEventType, skuInfo, eventInformation)
    }

    /**
     * Sends two events: an engineering analytics event built here, and an app event pushed through
     * the host activity. Both take their type from gbEventType.
     */
    override fun pushReturnedFavoritesGBEvents(
        gbEventType: GBEventTypes,
        eventInfo: EventInformation?,
        skuInfo: PricePFHSkuInfo
    ) {
        val gbEvent =
            GBEvent(
                GBEventEmitter.generateUUID(),
                (activity as GBActivity).screenTag, gbEventType.eventType
            )


        gbEvent.setEventBase(eventInfo)
        // This id is separate from the app event's id above, so the two events do not share an
        // identifier.
        val eventId: String = UUID.randomUUID().toString()
        val eventType = gbEventType.eventType
        // One timestamp fills both time fields of the engineering event.
        val timestamp: String = ClosetUtils.currentKafkaEventTimeStamp()
        // Falls back to namespace 0 when any part of the tenant config chain is null.
        val namespaceId: Int = NordatixConfig.tenantConfig?.tenantConfigResponseData?.tenant?.namespaceId ?: 0

        // The user uuid is attached only for PFH_VIEW. Every other event type sends null.
        val getUserUUID = if(gbEventType == GBEventTypes.PFH_VIEW) NordatixConfig.userConfig.uuid else null

        NordatixServices.analyticsService.send(
            EngineeringEventKafkaBuilder()
                .setEngineeringEvent(
                    eventId,
                    "app.android",
                    timestamp,
                    namespaceId,
                    "price",
                    eventType,
                    timestamp
                )
                .setTxInfo(NordatixConfig.getAppConfig().baseEventId,NordatixConfig.getAppConfig().currentSourceEventId,NordatixConfig.getAppConfig().baseEventTs)
                .setTTBEventInfo(
                    skuInfo,
                    getUserUUID
                )
                .setDevelopersField()
                .setVersionInfo()
                .build()
        )

        (activity as GBActivity).pushGBEvent(gbEvent)
    }

    /**
     * Used when there is nothing to show. The presenter is still given a model and an events
     * handler with no event information, and is told that an empty card list rendered at
     * startTime, before the empty message appears.
     */
    override fun updateUIEmptyAssistant(
        startTime: Long,
        closetAssistantModel: ClosetAssistantModel
    ) {
        closetAssistantPresenter.setEventHandler(
            ClosetAssistantEventsHandler(this, null)
        )
        closetAssistantPresenter.setNetworkModel(closetAssistantModel)
        val emptyList = ArrayList<ClosetAssistantCardData>()
        closetAssistantPresenter.onAssistantScreenRendered(emptyList, startTime)
        renderProgressBarInvisible()
        renderEmptyAssistantMessageVisible()
    }

    override fun showErrorLoadingAssistantDataMessage() {
        // Does nothing if the fragment is detached, because context is then null.
        context?.let { Toast.makeText(it, "Something went wrong", Toast.LENGTH_SHORT).show() }
    }

    /**
     * When shown, the view-all text takes the card's content message and is underlined. When
     * hidden, it is set to GONE.
     */
    override fun controlViewAllTextVisibility(
        isTextVisible: Boolean,
        itemView: View,
        cardData: ClosetAssistantCardData
    ) {
        if (isTextVisible) {
            itemView.findViewById<TextView>(R.id.view_all_purchase_garments).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.view_all_purchase_garments).text =
                cardData.cardContentMessage
            itemView.findViewById<TextView>(R.id.view_all_purchase_garments).paintFlags =
                Paint.UNDERLINE_TEXT_FLAG
        }
        else {
            itemView.findViewById<TextView>(R.id.view_all_purchase_garments).visibility = View.GONE
        }
    }

    override fun showProductBuyingUnavailabilityToastMessage() {
        // Shown only while attached. The message comes from the pfh_garment_not_available_to_buy
        // string resource.
        context?.let {
            Toast.makeText(
                it,
                it.resources.getString(R.string.pfh_garment_not_available_to_buy),
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    override fun onStart() {
        super.onStart()
        //register the listeners to listen the broadcast from the presenter
        EventBus.getDefault().register(closetAssistantPresenter);
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(closetAssistantPresenter);
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending poller run so it cannot fire after the fragment is destroyed.
        stopNewCardViewHandler()
    }

    /**
     * Returns the cards in the fully visible range that have not been reported before, and marks
     * them visited. For example, with range 2 to 4 and flags [T, T, F, F, T], it returns cards 2
     * and 3 and sets their flags. It returns null while the layout reports an inverted range.
     */
    private fun findVisibleCardsInViewport(): ArrayList<ClosetAssistantCardData>? {
        var firstVisibleItemPosition = 0
        var lastVisibleItemPosition = 0
        listLayoutManager?.apply {
            // Only completely visible items count, so a card only partly scrolled into view is not
            // reported yet.
            firstVisibleItemPosition = this.findFirstCompletelyVisibleItemPosition()
            lastVisibleItemPosition = this.findLastCompletelyVisibleItemPosition()
            //return null when the list on screen is initialising
            if(lastVisibleItemPosition < firstVisibleItemPosition) {
                return null
            }
        }

        val list = ArrayList<ClosetAssistantCardData>()
        if (firstVisibleItemPosition <= lastVisibleItemPosition){
            for (i in firstVisibleItemPosition..lastVisibleItemPosition) {
                // The bounds check skips the -1 that the layout manager returns when no item is
                // fully visible, and any position past the stored card list.
                if (i > -1 && i<mClosetAssistantResponse!!.cards!!.size && !isVisited[i]) {
                    list.add(mClosetAssistantResponse!!.cards!![i])
                    isVisited[i] = true
                }
            }
        }
        // Runs on every poll, so areAllCardsVisited is set during the same call that marks the
        // last flag.
        checkIfAllCardsVisited(isVisited)
        return list
    }
    /**
     * Collects the unvisited flags and returns early if any exist. Only when none remain,
     * including when the list is empty, does it set areAllCardsVisited.
     */
    private fun checkIfAllCardsVisited(visited: ArrayList<Boolean>) {
        val result = visited.filterNot {
            it
        }
        for (temp in result) {
            return
        }
        areAllCardsVisited = true
    }

    fun startNewCardViewHandler() {
        // Without a stored response, there are no cards to index, so nothing is scheduled.
        if (mClosetAssistantResponse == null) {
            return
        }
        // Each call queues one more poller run in 2000 ms. Calling it while a run is already
        // pending queues a second one alongside it.
        mHandler?.postDelayed(mStatusChecker, 2000)
    }

    fun stopNewCardViewHandler() {
        // Removes every queued run of this runnable from the handler.
        mHandler?.removeCallbacks(mStatusChecker)
    }

    override fun onResume() {
        (activity as GBActivity).let {
            //check if reactivation page view is present
            (activity as GBActivity).reactivationView?.let {
                (activity as GBActivity).reactivationView?.toShowReactivationUi(true)
            }
        }
        super.onResume()
    }
}
