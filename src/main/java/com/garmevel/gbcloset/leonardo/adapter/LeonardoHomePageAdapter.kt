/*
 * Renders the home page tiles in a RecyclerView, after dropping tiles whose content list is empty
 * or has no garment with a ttb quote. Each tile type string picks one of six view types and
 * layouts. Garment-style tiles host a nested horizontal RecyclerView backed by a
 * LeonardoDynamicTileAdapter, with page snapping, arrow buttons, navigation dots and a circular
 * loop made by copying the edge items. Static tiles open a deep link or a custom tab, and
 * notification tiles post EventBus events. Each static or notification click reports a GA event
 * through the presenter and sets the Leonardo activity flag in Preference before it acts.
 */
package com.garmevel.gbcloset.leonardo.adapter

import android.content.Context
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.garmevel.gbcloset.EventBusEvents
import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.WebView.CustomTabActivityHelper
import com.garmevel.gbcloset.closet.objects.ClosetResponseData
import com.garmevel.gbcloset.common.preferences.Preference
import com.garmevel.gbcloset.common.ui.GBActivity
import com.garmevel.gbcloset.common.ui.GBImageLoader
import com.garmevel.gbcloset.common.ui.inflate
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics
import com.garmevel.gbcloset.common.utils.GBLogger
import com.garmevel.gbcloset.common.utils.GBUtils
import com.garmevel.gbcloset.common.utils.PixelConverterUtils
import com.garmevel.gbcloset.common.utils.ScreenDispatcher
import com.garmevel.gbcloset.leonardo.helper.leoNotificationContentType
import com.garmevel.gbcloset.leonardo.helper.leoTileSizes
import com.garmevel.gbcloset.leonardo.helper.leoTilesBusinessTypes
import com.garmevel.gbcloset.leonardo.helper.leoTilesContentTypes
import com.garmevel.gbcloset.leonardo.objects.LeonardoHomePageTileResponse
import com.garmevel.gbcloset.leonardo.ui.LeonardoHomePagePresenter

import org.greenrobot.eventbus.EventBus

import java.io.UnsupportedEncodingException
import java.net.MalformedURLException

/**
 * The incoming _list is read once in init and never stored, so later changes to it do not reach
 * the adapter; presenter and context are shared by every holder.
 */
class LeonardoHomePageAdapter(private val presenter: LeonardoHomePagePresenter,
                              private val context: Context,
                              _list: ArrayList<LeonardoHomePageTileResponse>) : RecyclerView.Adapter<LeonardoHomePageAdapter.ViewHolder>() {

    /**
     * Reassigned on each bind of a dynamic tile, so it holds the nested adapter of whichever
     * holder was bound last, not one per row; each nested RecyclerView keeps its own reference
     * through setAdapter.
     */
    lateinit var dynamicTileAdapter: LeonardoDynamicTileAdapter
    /**
     * Rows shown by the adapter; set from filterList in init and replaced wholesale by
     * updateTileViewAfterItemPurchaseOrReturn.
     */
    var list = ArrayList<LeonardoHomePageTileResponse>()
    private val gbLogger = GBLogger(LeonardoHomePageAdapter::class.java!!)
    /**
     * Used as utm_campaign in appendAdditionalQueryParameters only when no campaign attributes
     * exist at all.
     */
    private val DEFAULT_CAMPAIGN_LEONARDO = "Leonardo"

    /**
     * View type ids returned by getItemViewType and mapped back to layouts in onCreateViewHolder;
     * the three notification types come from the first notification's service id 1, 2 or 3.
     */
    companion object {
        private const val VIEW_TYPE_BCM_SERVICE_NOTIFICATION_TILE = 0
        private const val VIEW_TYPE_CC_ERROR_SERVICE_NOTIFICATION_TILE = 1
        private const val VIEW_TYPE_RCM_NOTIFICATION_TILE = 2
        private const val VIEW_TYPE_STATIC_TILES = 3
        private const val VIEW_TYPE_DYNAMIC_TILES = 4
        private const val VIEW_TYPE_ERROR_TILE = 5
    }

    init {
        // Because filtering happens here, positions in list, and so the position passed to
        // bindItems and to GA events, count only the tiles that survived.
        list = filterList(_list)
    }

    /**
     * Keeps the original order and copies each tile that passes isValid into a new list; an empty
     * input gives an empty adapter.
     */
    private fun filterList(list: ArrayList<LeonardoHomePageTileResponse>) : ArrayList<LeonardoHomePageTileResponse> {
        val filteredList = ArrayList<LeonardoHomePageTileResponse>()
        for (tileObj in list){
            if (isValid(tileObj)) {
                filteredList.add(tileObj)
            }
        }
        return filteredList
    }

    private fun isValid(tile: LeonardoHomePageTileResponse) : Boolean {

        // Tiles whose content list is null or empty are dropped, so bindItems and getItemViewType
        // can rely on a first element for tiles that came through here. Static tiles and unknown
        // types always pass, and unknown types later render as the error tile.
        return when (tile.leoTileType) {

            "atHome" -> {
                tile.leoAtHomeGarmentsList != null && tile.leoAtHomeGarmentsList.isNotEmpty()
            }
            "recommendation" -> {
                tile.leoRecommendationTileRecommendedItems != null && tile.leoRecommendationTileRecommendedItems.isNotEmpty()
            }
            "static" -> true
            "pfh" -> {

                // Filtering out the tiles with no ttb

                val garemntsList = tile.leoPFHTilePurchaseGarmentsList

                // Valid when at least one garment has a ttbQuote. With three garments all lacking
                // a quote, invalidGarments is 3 and equals the size, so the tile is dropped; with
                // one lacking, 1 != 3 keeps it.
                if (garemntsList != null && garemntsList.isNotEmpty()) {
                    val invalidGarments = garemntsList
                            .count {
                                it.ttbQuote == null
                            }
                    invalidGarments != garemntsList.size
                }
                else false

            }
            "ttb" -> {

                // Filtering out the tiles with no ttb

                val garemntsList = tile.leoTTBTileGarmentsList

                // Same rule as pfh applied to the ttb list; bindItems then shows only the garments
                // that have a quote.
                if (garemntsList != null && garemntsList.isNotEmpty()) {
                    val invalidGarments = garemntsList
                            .count {
                                it.ttbQuote == null
                            }
                    invalidGarments != garemntsList.size
                }
                else false

            }
            "notification" -> {
                // getItemViewType reads the first notification, so a non-empty list is required.
                tile.leoNotificationList != null && tile.leoNotificationList.isNotEmpty()
            }
            "nextBox" -> {
                tile.leoNextBoxTileGarments != null && tile.leoNextBoxTileGarments.isNotEmpty()
            }

            else -> true
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // When the list is empty getItemCount is zero and no position is bound; the guard skips
        // binding in that case.
        if (list.size > 0) {
            holder.bindItems(list[position], context, position)
        }
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // Every dynamic tile type shares one layout; notification ids with no layout of their own,
        // and unknown tile types, fall to the error tile layout.
        val layoutID = when (viewType) {
            VIEW_TYPE_BCM_SERVICE_NOTIFICATION_TILE -> R.layout.leonardo_bcm_notification_layout
            VIEW_TYPE_CC_ERROR_SERVICE_NOTIFICATION_TILE -> R.layout.leonardo_cc_payment_error_notification_layout
            VIEW_TYPE_RCM_NOTIFICATION_TILE ->  R.layout.leonardo_rcm_notification_layout
            VIEW_TYPE_STATIC_TILES -> R.layout.leonardo_image_card_view
            VIEW_TYPE_DYNAMIC_TILES -> R.layout.leonardo_dynamic_tiles_layout
            else -> R.layout.leonardo_error_tile
        }

        return ViewHolder(parent.inflate(layoutID))

    }

    override fun getItemViewType(position: Int): Int {
        // Five types (atHome, recommendation, pfh, ttb, nextBox) share the dynamic layout and
        // differ only in how bindItems fills it.
        return when (list[position].leoTileType) {

            "atHome" -> VIEW_TYPE_DYNAMIC_TILES
            "recommendation" -> VIEW_TYPE_DYNAMIC_TILES
            "static" -> VIEW_TYPE_STATIC_TILES
            "pfh" -> VIEW_TYPE_DYNAMIC_TILES
            "ttb" -> VIEW_TYPE_DYNAMIC_TILES

            "notification" -> {

                // Only the first notification decides the layout. A null list, or an id other than
                // 1, 2 or 3, gives the error tile, which bindItems leaves unfilled because it
                // binds only ids 1 to 3.
                when(list[position].leoNotificationList?.get(0)?.leonardoServiceNotificationId){
                    1 -> VIEW_TYPE_BCM_SERVICE_NOTIFICATION_TILE
                    2 -> VIEW_TYPE_CC_ERROR_SERVICE_NOTIFICATION_TILE
                    3 -> VIEW_TYPE_RCM_NOTIFICATION_TILE
                    else -> VIEW_TYPE_ERROR_TILE
                }
            }

            "nextBox" -> VIEW_TYPE_DYNAMIC_TILES

            else -> VIEW_TYPE_ERROR_TILE
        }
    }

    /**
     * The new list is used as given and does not go through filterList; notifyDataSetChanged
     * passes no item ranges, so every row rebinds.
     */
    fun updateTileViewAfterItemPurchaseOrReturn(modifiedTileList: ArrayList<LeonardoHomePageTileResponse>) {

        list = modifiedTileList
        notifyDataSetChanged()

    }

    /**
     * Inner, so binding code can reach the adapter's presenter, context, logger and
     * dynamicTileAdapter field. A holder may be rebound to a different tile of the same view type,
     * so each bind resets the listeners and dots it relies on.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Wires a nested adapter into the tile's horizontal RecyclerView: layout manager,
         * snapping, the circular scroll listener and the arrow buttons. bindItems calls it after
         * setUISetUp, so the dots it updates already exist.
         */
        fun setAdapter(adapter: LeonardoDynamicTileAdapter, itemView: View) {

            // A new layout manager is made on each bind; the arrow handlers use it to read the
            // first visible item.
            val dynamicTileLayoutManager = object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
                override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
                    super.smoothScrollToPosition(recyclerView, state, position)
                    // calculateSpeedPerPixel returns milliseconds per pixel, so doubling it makes
                    // arrow-driven scrolls take twice as long as a default LinearSmoothScroller.
                    // The super call has already started a scroll toward the same position before
                    // this scroller is started.
                    val linearSmoothScroller = object : LinearSmoothScroller(context) {
                        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics) = super.calculateSpeedPerPixel(displayMetrics) * 2
                    }
                    linearSmoothScroller.targetPosition = position
                    startSmoothScroll(linearSmoothScroller)
                }
            }

            // setHasFixedSize says content changes do not resize the RecyclerView; setUISetUp
            // gives it fixed dp dimensions for big and small tiles.
            itemView.findViewById<RecyclerView>(R.id.leonardoDynamicTilesRecyclerView).setHasFixedSize(true)
            itemView.findViewById<RecyclerView>(R.id.leonardoDynamicTilesRecyclerView).layoutManager = dynamicTileLayoutManager
            itemView.findViewById<RecyclerView>(R.id.leonardoDynamicTilesRecyclerView).adapter = adapter

            // PagerSnapHelper settles each fling or drag on exactly one page.
            val snapHelper: PagerSnapHelper = PagerSnapHelper()
            // attachToRecyclerView throws IllegalStateException when a fling listener is already
            // set, as on a recycled holder that was bound before. Clearing it, and the old scroll
            // listeners including the previous bind's circular listener, lets the new helper
            // attach.
            itemView.findViewById<RecyclerView>(R.id.leonardoDynamicTilesRecyclerView).onFlingListener = null
            itemView.findViewById<RecyclerView>(R.id.leonardoDynamicTilesRecyclerView).clearOnScrollListeners()
            snapHelper.attachToRecyclerView(itemView.findViewById(R.id.leonardoDynamicTilesRecyclerView))

            // Looping needs at least two items. Position 1 is the first real item because
            // bindItems puts a copy of the last item at position 0: for garments A, B, C the
            // looper list is C, A, B, C, A.
            if (adapter.itemCount > 1) {
                // The state callback is empty here; only the dot updates inside the listener have
                // an effect.
                itemView.findViewById<RecyclerView>(R.id.leonardoDynamicTilesRecyclerView).addOnScrollListener(OnScrollListener(adapter.itemCount, dynamicTileLayoutManager, stateChanged = {

                }))
                itemView.findViewById<RecyclerView>(R.id.leonardoDynamicTilesRecyclerView).scrollToPosition(1)
            }

            // Each arrow looks the RecyclerView up again on click and moves one page from the
            // first visible item.
            itemView.findViewById<ImageView>(R.id.dynamicTileLeftArrow).setOnClickListener {
                val recyclerView = itemView.findViewById<RecyclerView>(R.id.leonardoDynamicTilesRecyclerView)
                onNavigationArrowClicked(R.id.dynamicTileLeftArrow, recyclerView, dynamicTileLayoutManager)
            }

            itemView.findViewById<ImageView>(R.id.dynamicTileRightArrow).setOnClickListener {
                val recyclerView = itemView.findViewById<RecyclerView>(R.id.leonardoDynamicTilesRecyclerView)
                onNavigationArrowClicked(R.id.dynamicTileRightArrow, recyclerView, dynamicTileLayoutManager)
            }

        }

        /**
         * Steps one position from findFirstVisibleItemPosition. From position 1 the left arrow
         * scrolls to 0, the copy of the last item, and the scroll listener then jumps to itemCount
         * - 2, the real last item.
         */
        private fun onNavigationArrowClicked(elementId: Int, recyclerView: RecyclerView, layoutManager: LinearLayoutManager) {

            val itemPosition = layoutManager.findFirstVisibleItemPosition()

            when(elementId) {

                R.id.dynamicTileLeftArrow -> {
                    recyclerView.smoothScrollToPosition(itemPosition - 1)
                }
                R.id.dynamicTileRightArrow -> {
                    recyclerView.smoothScrollToPosition(itemPosition + 1)
                }

            }
        }

        /**
         * Adds size dot images to the panel, with the first one drawn active. setUISetUp clears
         * the panel before calling this, so dots do not pile up across rebinds. Each dot is 15dp
         * square with 5dp padding on every side, leaving a 5dp image, at 80% opacity.
         */
        private fun initializeNavigationIndicator(size: Int, navigation_panel: LinearLayout) {

            val infoImages = ArrayList<ImageView>()
            for (i in 0 until size) {

                val IMAGE_DIAMETER = PixelConverterUtils.convertDpToPixel(15.0f, context).toInt()
                val img = ImageView(context)
                img.layoutParams = ViewGroup.LayoutParams(IMAGE_DIAMETER, IMAGE_DIAMETER)
                img.also {
                    if (i == 0) {
                        it.setImageResource(R.drawable.slider_dot_active)
                    }
                    else {
                        it.setImageResource(R.drawable.slider_dot_inactive_leonardo)
                    }
                }
                val padding = PixelConverterUtils.convertDpToPixel(5.0f, context).toInt()
                img.setPadding(padding, padding, padding, padding)
                img.alpha = 0.8f
                navigation_panel.addView(img)
                infoImages.add(img)
            }
        }

        /**
         * Takes a dot index, not an adapter position; callers pass the looper position minus one.
         * Every dot except the chosen one is set inactive and the chosen one active.
         */
        fun updateActiveNavigationDot(navigation_panel: LinearLayout, position: Int) {

            val size = navigation_panel.childCount

            // Out-of-range indices are ignored. This covers -2, when no item is fully visible, and
            // the trailing copy of the first item: with three dots, position 4 gives index 3 and
            // is skipped.
            if (position > (size - 1)) return
            if (position < 0) return

            for(i in 0 until size) {
                val child = navigation_panel.getChildAt(i)
                // Each child is cast to ImageView, so the panel must hold only the dots added by
                // initializeNavigationIndicator.
                val dotIcon = (child as ImageView).also {
                    if (i != position) {
                        it.setImageResource(R.drawable.slider_dot_inactive_leonardo)
                    }
                }
                if (i == position) {
                    val activeChild = navigation_panel.getChildAt(position)
                    (activeChild as ImageView).also {
                        it.setImageResource(R.drawable.slider_dot_active)
                    }
                }
            }
        }

        /**
         * Branches on the same tile type strings as getItemViewType, so each branch finds only the
         * ids of the layout onCreateViewHolder inflated for that type. position is the tile's
         * index in the outer list and goes to the nested adapter and to GA events. The context
         * parameter shadows the adapter field of the same name.
         */
        fun bindItems(tileListResponse: LeonardoHomePageTileResponse, context: Context, position: Int) {

            when (tileListResponse.leoTileType) {

                "atHome" -> {

                    // The title is set before the list check, so it is set even when the card is
                    // then hidden.
                    itemView.findViewById<TextView>(R.id.leonardo_dynamic_tiles_title).text = context.resources.getString(R.string.leonardo_at_home_tile_title)

                    // isValid already requires a non-empty list for this type, so the hidden-card
                    // branch is reached only for lists that did not pass through filterList.
                    if (tileListResponse.leoAtHomeGarmentsList != null && tileListResponse.leoAtHomeGarmentsList.size > 0) {

                        gbLogger.debug("initializing atHome")
                        renderCardInvisible(itemView, false)
                        // The real garment count, not the looped count, sets the number of dots
                        // and whether arrows show.
                        setUISetUp(tileListResponse.leoAtHomeGarmentsList.size, itemView, tileListResponse.leoTileSize)
                        // The nested adapter receives two lists: a copy of the garments and the
                        // list it scrolls through. With more than one garment the scroll list is
                        // looped; with one it is a plain copy, matching the single page that
                        // setUISetUp shows without arrows or dots.
                        dynamicTileAdapter =
                                if (tileListResponse.leoAtHomeGarmentsList.size > 1) {
                                    // Last item in front and first item at the end, for circular scrolling
                                    val listForLooper = listOf(tileListResponse.leoAtHomeGarmentsList.last()) + tileListResponse.leoAtHomeGarmentsList + listOf(tileListResponse.leoAtHomeGarmentsList.first())
                                    LeonardoDynamicTileAdapter(presenter,
                                            context,
                                            ArrayList(tileListResponse.leoAtHomeGarmentsList),
                                            tileListResponse.leoTileType,
                                            tileListResponse.leoTileSize,
                                            position,
                                            tileListResponse.leoTileSegmentTag,
                                            tileListResponse.leoTileBusinessType,
                                            tileListResponse.leoTileContentName,
                                            ArrayList(listForLooper),
                                            tileListResponse.leonardoEventInformation)

                                }
                                else {
                                    LeonardoDynamicTileAdapter(presenter,
                                            context,
                                            ArrayList(tileListResponse.leoAtHomeGarmentsList),
                                            tileListResponse.leoTileType,
                                            tileListResponse.leoTileSize,
                                            position,
                                            tileListResponse.leoTileSegmentTag,
                                            tileListResponse.leoTileBusinessType,
                                            tileListResponse.leoTileContentName,
                                            ArrayList(tileListResponse.leoAtHomeGarmentsList),
                                            tileListResponse.leonardoEventInformation)
                                }

                        setAdapter(dynamicTileAdapter, itemView)
                    }
                    else {
                        gbLogger.debug("renderCardInvisible() called")
                        renderCardInvisible(itemView, true)
                    }
                }
                "recommendation" -> {

                    // Same flow as atHome, using the recommended items and their own title.
                    itemView.findViewById<TextView>(R.id.leonardo_dynamic_tiles_title).text = context.resources.getString(R.string.leonardo_recommendations_tile_title)

                    if (tileListResponse.leoRecommendationTileRecommendedItems != null && tileListResponse.leoRecommendationTileRecommendedItems.size > 0) {

                        renderCardInvisible(itemView, false)
                        setUISetUp(tileListResponse.leoRecommendationTileRecommendedItems.size, itemView, tileListResponse.leoTileSize)
                        dynamicTileAdapter =
                                if (tileListResponse.leoRecommendationTileRecommendedItems.size > 1) {
                                    // For items R1 and R2 this gives R2, R1, R2, R1: the two real
                                    // pages between a copy of each end.
                                    val listForLooper = listOf(tileListResponse.leoRecommendationTileRecommendedItems.last()) + tileListResponse.leoRecommendationTileRecommendedItems + listOf(tileListResponse.leoRecommendationTileRecommendedItems.first())
                                    LeonardoDynamicTileAdapter(presenter,
                                            context,
                                            ArrayList(tileListResponse.leoRecommendationTileRecommendedItems),
                                            tileListResponse.leoTileType,
                                            tileListResponse.leoTileSize,
                                            position,
                                            tileListResponse.leoTileSegmentTag,
                                            tileListResponse.leoTileBusinessType,
                                            tileListResponse.leoTileContentName,
                                            ArrayList(listForLooper),
                                            tileListResponse.leonardoEventInformation)
                                }
                                else {
                                    LeonardoDynamicTileAdapter(presenter,
                                            context,
                                            ArrayList(tileListResponse.leoRecommendationTileRecommendedItems),
                                            tileListResponse.leoTileType,
                                            tileListResponse.leoTileSize,
                                            position,
                                            tileListResponse.leoTileSegmentTag,
                                            tileListResponse.leoTileBusinessType,
                                            tileListResponse.leoTileContentName,
                                            ArrayList(tileListResponse.leoRecommendationTileRecommendedItems),
                                            tileListResponse.leonardoEventInformation)
                                }

                        setAdapter(dynamicTileAdapter, itemView)
                    }
                    else {
                        renderCardInvisible(itemView, true)
                    }
                }
                "static" -> {

                    // getValidImage picks one image from the tile's image list; a null list passes
                    // null to the loader.
                    GBImageLoader.get(context).setImage(
                            itemView.findViewById<ImageView>(R.id.staticLeonardoTileImage),
                            tileListResponse.leoTileImageList?.getValidImage(),
                            context)

                    // Every tile after the first gets 16dp above its image; the first keeps the
                    // layout's margin.
                    if(position > 0) {
                        val marginLp = itemView.findViewById<ImageView>(R.id.staticLeonardoTileImage).layoutParams as ViewGroup.MarginLayoutParams
                            marginLp.topMargin = PixelConverterUtils.convertDpToPixel(16.0f, context).toInt()
                    }

                    // Falls back to the raw content name when the map has no entry, so GA still
                    // receives a value for unmapped names.
                    val tileContentType = if (leoTilesContentTypes.containsKey(tileListResponse.leoTileContentName)) leoTilesContentTypes[tileListResponse.leoTileContentName]
                    else tileListResponse.leoTileContentName

                    // One helper per bind, shared by both custom-tab paths of this tile's click
                    // listener.
                    val customHelper = CustomTabActivityHelper()

                    itemView.findViewById<CardView>(R.id.staticImageCardView).setOnClickListener {
                        // Picks one path per click. A non-empty deep link that ScreenDispatcher
                        // accepts opens in the app. A rejected deep link falls back to the
                        // click-through URL if one exists, and with no deep link at all the URL is
                        // used too. A rejected deep link with no URL, or neither value, makes the
                        // click do nothing: no GA event and no preference change.
                        if (!GBUtils.isStringNullOrEmpty(tileListResponse.leoTileDeepLink)
                                && (ScreenDispatcher.isValidDeepLink(tileListResponse.leoTileDeepLink) || !GBUtils.isStringNullOrEmpty(tileListResponse.leoTileClickThroughUrl))) {
                            if (ScreenDispatcher.isValidDeepLink(tileListResponse.leoTileDeepLink)) {
                                // Campaign attributes are added to the deep link before it is
                                // turned into an intent.
                                val intent = ScreenDispatcher.getIntentForLandingPath(ScreenDispatcher.setCampaignAttributesForDeepLinks((tileListResponse.leoTileDeepLink)))
                                presenter.leoTileClickGAEvent(
                                        tileListResponse.leoTileSegmentTag,
                                        leoTilesBusinessTypes[tileListResponse.leoTileBusinessType],
                                        leoTileSizes[tileListResponse.leoTileSize],
                                        tileContentType, position)
                                // Every click path in this adapter sets the Leonardo activity flag
                                // before it navigates or posts an event.
                                Preference.getInstance(context).setLeonardoActivityStatus(true)
                                // Requires the context to be a GBActivity; the cast throws
                                // ClassCastException otherwise.
                                ScreenDispatcher.startActivity(context, intent, null, context as GBActivity, false)
                            }
                            else {
                                presenter.leoTileClickGAEvent(
                                        tileListResponse.leoTileSegmentTag,
                                        leoTilesBusinessTypes[tileListResponse.leoTileBusinessType],
                                        leoTileSizes[tileListResponse.leoTileSize],
                                        tileContentType, position)
                                Preference.getInstance(context).setLeonardoActivityStatus(true)
                                // The returnTo value "/home", the tracking parameters and the
                                // content name are added to the URL before it opens in a custom
                                // tab.
                                tileListResponse.leoTileClickThroughUrl?.let{ url ->
                                    customHelper.openCustomTab(context, appendAdditionalQueryParameters(context, url, "/home", tileListResponse.leoTileContentName), true)
                                }
                            }
                        }
                        else if (!GBUtils.isStringNullOrEmpty(tileListResponse.leoTileClickThroughUrl)) {
                            // Reached only when there is no deep link, so the URL is the sole
                            // target.
                            presenter.leoTileClickGAEvent(
                                    tileListResponse.leoTileSegmentTag,
                                    leoTilesBusinessTypes[tileListResponse.leoTileBusinessType],
                                    leoTileSizes[tileListResponse.leoTileSize],
                                    tileContentType, position)
                            Preference.getInstance(context).setLeonardoActivityStatus(true)
                            tileListResponse.leoTileClickThroughUrl?.let{ url ->
                                customHelper.openCustomTab(context, appendAdditionalQueryParameters(context, url, "/home", tileListResponse.leoTileContentName), true)
                            }
                        }
                    }
                }
                "pfh" -> {

                    // The full purchase list goes to the nested adapter, garments without a
                    // ttbQuote included; isValid guarantees only that at least one of them has a
                    // quote.
                    itemView.findViewById<TextView>(R.id.leonardo_dynamic_tiles_title).text = context.resources.getString(R.string.leonardo_pfh_tile_title)

                    if(tileListResponse.leoPFHTilePurchaseGarmentsList != null && tileListResponse.leoPFHTilePurchaseGarmentsList.size > 0) {

                        renderCardInvisible(itemView, false)
                        setUISetUp(tileListResponse.leoPFHTilePurchaseGarmentsList.size, itemView, tileListResponse.leoTileSize)
                        dynamicTileAdapter =
                                if (tileListResponse.leoPFHTilePurchaseGarmentsList.size > 1){
                                    val listForLooper = listOf(tileListResponse.leoPFHTilePurchaseGarmentsList.last()) + tileListResponse.leoPFHTilePurchaseGarmentsList + listOf(tileListResponse.leoPFHTilePurchaseGarmentsList.first())
                                    LeonardoDynamicTileAdapter(presenter,
                                            context,
                                            ArrayList(tileListResponse.leoPFHTilePurchaseGarmentsList),
                                            tileListResponse.leoTileType,
                                            tileListResponse.leoTileSize,
                                            position,
                                            tileListResponse.leoTileSegmentTag,
                                            tileListResponse.leoTileBusinessType,
                                            tileListResponse.leoTileContentName,
                                            ArrayList(listForLooper),
                                            tileListResponse.leonardoEventInformation)
                                }
                                else {
                                    LeonardoDynamicTileAdapter(presenter,
                                            context,
                                            ArrayList(tileListResponse.leoPFHTilePurchaseGarmentsList),
                                            tileListResponse.leoTileType,
                                            tileListResponse.leoTileSize,
                                            position,
                                            tileListResponse.leoTileSegmentTag,
                                            tileListResponse.leoTileBusinessType,
                                            tileListResponse.leoTileContentName,
                                            ArrayList(tileListResponse.leoPFHTilePurchaseGarmentsList),
                                            tileListResponse.leonardoEventInformation)
                                }

                        setAdapter(dynamicTileAdapter, itemView)
                    }
                    else {
                        renderCardInvisible(itemView, true)
                    }
                }
                "ttb" -> {

                    itemView.findViewById<TextView>(R.id.leonardo_dynamic_tiles_title).text = context.resources.getString(R.string.leonardo_ttb_tile_title)

                    // Keeps only garments with a ttbQuote, in order. The dot count, the looping
                    // and the nested adapter all use this filtered list, so five garments with two
                    // lacking quotes give three pages.
                    val validTTBList = ArrayList<ClosetResponseData.ClosetProductState>()
                    if (tileListResponse.leoTTBTileGarmentsList != null && tileListResponse.leoTTBTileGarmentsList.size > 0) {
                        for (item in tileListResponse.leoTTBTileGarmentsList) {
                            item.ttbQuote?.let { validTTBList.add(item!!) }
                        }
                    }
                        // The card is hidden when no garment has a quote, the same case that
                        // isValid drops.
                        if (tileListResponse.leoTTBTileGarmentsList != null && tileListResponse.leoTTBTileGarmentsList.size > 0 && validTTBList.size > 0) {

                            renderCardInvisible(itemView, false)
                            setUISetUp(validTTBList.size, itemView, tileListResponse.leoTileSize)
                            dynamicTileAdapter =
                                    if (validTTBList.size > 1) {
                                        val listForLooper = listOf(validTTBList.last()) + validTTBList + listOf(validTTBList.first())
                                        LeonardoDynamicTileAdapter(presenter,
                                                context,
                                                ArrayList(validTTBList),
                                                tileListResponse.leoTileType,
                                                tileListResponse.leoTileSize,
                                                position,
                                                tileListResponse.leoTileSegmentTag,
                                                tileListResponse.leoTileBusinessType,
                                                tileListResponse.leoTileContentName,
                                                ArrayList(listForLooper),
                                                tileListResponse.leonardoEventInformation)
                                    }
                                    else {
                                        LeonardoDynamicTileAdapter(presenter,
                                                context,
                                                ArrayList(validTTBList),
                                                tileListResponse.leoTileType,
                                                tileListResponse.leoTileSize,
                                                position,
                                                tileListResponse.leoTileSegmentTag,
                                                tileListResponse.leoTileBusinessType,
                                                tileListResponse.leoTileContentName,
                                                ArrayList(validTTBList),
                                                tileListResponse.leonardoEventInformation)
                                    }

                            setAdapter(dynamicTileAdapter, itemView)
                        }
                        else {
                            renderCardInvisible(itemView, true)
                        }
                }
                "notification" -> {

                    // Only the first notification is shown and later entries are ignored. The id
                    // branch taken matches the layout chosen in getItemViewType for the same id.
                    val notificationRespons = tileListResponse.leoNotificationList
                    if (notificationRespons != null && notificationRespons.size > 0) {

                        when (notificationRespons[0].leonardoServiceNotificationId) {
                            1 -> {

                                val params = notificationRespons[0].leonardoServiceNotificationParams
                                // A null params object and zero open slots both show the zero-slot
                                // text. The threshold argument is then
                                // params?.leonardoBCMNotificationClosetThreshold, which is null
                                // when params is null.
                                if (params == null || params.leonardoBCMNotificationOpenSlotValue == 0) {
                                    itemView.findViewById<TextView>(R.id.leonardo_bcm_notification_header).text = context.resources.getString(R.string.leo_zero_slot_notification_header)
                                    itemView.findViewById<TextView>(R.id.leonardo_bcm_notification_message).text = String.format(context.resources.getString(R.string.leo_zero_slot_notification_message), params?.leonardoBCMNotificationClosetThreshold)
                                    (itemView.findViewById<TextView>(R.id.leonardo_bcm_notification_header).layoutParams as ViewGroup.MarginLayoutParams).topMargin = (PixelConverterUtils.convertDpToPixel(8.0f, context)).toInt()
                                }
                                else {
                                    // params is smart-cast to non-null by the check above. The
                                    // header gets a 21dp top margin here and 8dp in the other
                                    // branch; both branches set it, so a recycled holder does not
                                    // keep the other value.
                                    itemView.findViewById<TextView>(R.id.leonardo_bcm_notification_header).text = context.resources.getString(R.string.leo_non_zero_slot_notification_header)
                                    itemView.findViewById<TextView>(R.id.leonardo_bcm_notification_message).text = String.format(context.resources.getString(R.string.leo_non_zero_slot_notification_message), params.leonardoBCMNotificationClosetThreshold)
                                    val bcmNotificationHeaderMarginLp = itemView.findViewById<TextView>(R.id.leonardo_bcm_notification_header).layoutParams as ViewGroup.MarginLayoutParams
                                        bcmNotificationHeaderMarginLp.topMargin = PixelConverterUtils.convertDpToPixel(21.0f, context).toInt()
                                }

                                // The tap reports GA with the content type mapped from the
                                // notification id, then posts a tap event for a subscriber to act
                                // on; this adapter does not navigate on its own.
                                itemView.findViewById<TextView>(R.id.leonardo_bcm_notification_cta).setOnClickListener {
                                    presenter.leoTileClickGAEvent(
                                            tileListResponse.leoTileSegmentTag,
                                            leoTilesBusinessTypes[tileListResponse.leoTileBusinessType],
                                            leoTileSizes[tileListResponse.leoTileSize],
                                            leoNotificationContentType[notificationRespons[0].leonardoServiceNotificationId], position)
                                    Preference.getInstance(context).setLeonardoActivityStatus(true)
                                    EventBus.getDefault().post(EventBusEvents.BCMNotificationTileTapEvent(""))
                                }
                            }
                            2 -> {
                                // The card-error tile posts its own CCErrorTileTapEvent.
                                itemView.findViewById<TextView>(R.id.leonardo_cc_error_cta).setOnClickListener {
                                    presenter.leoTileClickGAEvent(
                                            tileListResponse.leoTileSegmentTag,
                                            leoTilesBusinessTypes[tileListResponse.leoTileBusinessType],
                                            leoTileSizes[tileListResponse.leoTileSize],
                                            leoNotificationContentType[notificationRespons[0].leonardoServiceNotificationId], position)
                                    Preference.getInstance(context).setLeonardoActivityStatus(true)
                                    EventBus.getDefault().post(EventBusEvents.CCErrorTileTapEvent(""))
                                }
                            }
                            3 -> {
                                // The RCM tile posts the same BCMNotificationTileTapEvent as id 1,
                                // so subscribers see both taps as one event type; GA still tells
                                // them apart by the mapped content type.
                                itemView.findViewById<TextView>(R.id.leonardo_rcm_notification_cta).setOnClickListener {
                                    presenter.leoTileClickGAEvent(
                                            tileListResponse.leoTileSegmentTag,
                                            leoTilesBusinessTypes[tileListResponse.leoTileBusinessType],
                                            leoTileSizes[tileListResponse.leoTileSize],
                                            leoNotificationContentType[notificationRespons[0].leonardoServiceNotificationId], position)
                                    Preference.getInstance(context).setLeonardoActivityStatus(true)
                                    EventBus.getDefault().post(EventBusEvents.BCMNotificationTileTapEvent(""))
                                }
                            }
                        }
                    }
                }
                "nextBox" -> {

                    // Uses the next box title; the garments plus one extra last tile make the
                    // pages.
                    itemView.findViewById<TextView>(R.id.leonardo_dynamic_tiles_title).text = context.resources.getString(R.string.leonardo_next_box_tile_title)
                    if(tileListResponse.leoNextBoxTileGarments != null && tileListResponse.leoNextBoxTileGarments.size > 0) {

                        renderCardInvisible(itemView, false)

                        // The next box tile shows one additional last tile
                        val tileCount = tileListResponse.leoNextBoxTileGarments.size + 1
                        // For two garments tileCount is 3, so three dots are built and the arrows
                        // show.
                        setUISetUp(tileCount, itemView, tileListResponse.leoTileSize)

                        // For garments G1 and G2 this gives nextBoxLastTile, G1, G2,
                        // nextBoxLastTile, G1: five entries holding three pages plus a copy at
                        // each end. The list mixes a String marker with garment objects, so the
                        // nested adapter receives an ArrayList of mixed types.
                        val listForLooper = listOf("nextBoxLastTile") + tileListResponse.leoNextBoxTileGarments + listOf("nextBoxLastTile") + listOf(tileListResponse.leoNextBoxTileGarments.first())
                        // Both branches pass the same arguments, so a single garment also gets the
                        // looped list, along with the two dots from tileCount.
                        dynamicTileAdapter =
                                if (tileListResponse.leoNextBoxTileGarments.size > 1) {
                                    LeonardoDynamicTileAdapter(presenter,
                                            context,
                                            ArrayList(tileListResponse.leoNextBoxTileGarments),
                                            tileListResponse.leoTileType,
                                            tileListResponse.leoTileSize,
                                            position,
                                            tileListResponse.leoTileSegmentTag,
                                            tileListResponse.leoTileBusinessType,
                                            tileListResponse.leoTileContentName,
                                            ArrayList(listForLooper),
                                            tileListResponse.leonardoEventInformation)
                                }
                                else {
                                    LeonardoDynamicTileAdapter(presenter,
                                            context,
                                            ArrayList(tileListResponse.leoNextBoxTileGarments),
                                            tileListResponse.leoTileType,
                                            tileListResponse.leoTileSize,
                                            position,
                                            tileListResponse.leoTileSegmentTag,
                                            tileListResponse.leoTileBusinessType,
                                            tileListResponse.leoTileContentName,
                                            ArrayList(listForLooper),
                                            tileListResponse.leonardoEventInformation)
                                }

                        setAdapter(dynamicTileAdapter, itemView)
                    }
                    else {
                        renderCardInvisible(itemView, true)
                    }
                }
            }
        }

        /**
         * GONE removes the dynamic card from layout and leaves no empty space. Every dynamic
         * branch calls this with false before filling the card, so a holder hidden on an earlier
         * bind is shown again.
         */
        private fun renderCardInvisible(itemView: View, toMakeInvisible: Boolean) {
            if (toMakeInvisible) {
                itemView.findViewById<RelativeLayout>(R.id.dynamicTileLayout).visibility = View.GONE
            }
            else {
                itemView.findViewById<RelativeLayout>(R.id.dynamicTileLayout).visibility = View.VISIBLE
            }
        }

        @Throws(MalformedURLException::class, UnsupportedEncodingException::class)
        fun appendAdditionalQueryParameters(context: Context, originalUrl: String, backToAppDeepLink: String?, contentName: String?): String {
            val queryParamsMap = HashMap<String, String>()
            // The cookie name and value stored in Preference become one query parameter.
            val cookieName = Preference.getInstance(context).getCookieName()
            val cookieValue = Preference.getInstance(context).getCookieValue()
            queryParamsMap[cookieName] = cookieValue

            backToAppDeepLink?.let { returnTo ->
                queryParamsMap["returnTo"] = returnTo
            }

            // cluster is added on every call, whatever the campaign state.
            queryParamsMap["cluster"] = "app.android"


            // When campaign attributes exist, each utm value is added only if non-empty, and no
            // defaults fill the gaps: an attributes object with all three values empty adds no utm
            // parameters. The let block returns Unit, not null, so the three defaults below apply
            // only when the attributes object itself is null.
            GBGoogleAnalytics.getCampaignAttributes()?.let{ attributes ->

                val utm_source = GBGoogleAnalytics.getCampaignAttributes().getCampaignSource()
                if (!TextUtils.isEmpty(utm_source)) {
                    queryParamsMap["utm_source"] = utm_source
                }

                val utm_medium = GBGoogleAnalytics.getCampaignAttributes().getCampaignMedium()
                if (!TextUtils.isEmpty(utm_medium)) {
                    queryParamsMap["utm_medium"] = utm_medium
                }

                val utm_campaign = GBGoogleAnalytics.getCampaignAttributes().getCampaignName()
                if (!TextUtils.isEmpty(utm_campaign)) {
                    queryParamsMap["utm_campaign"] = utm_campaign
                }

            }
                    ?: run {
                        queryParamsMap["utm_source"] = "app.android"
                        queryParamsMap["utm_medium"] = "mobile_app"
                        queryParamsMap["utm_campaign"] = DEFAULT_CAMPAIGN_LEONARDO
                    }

            // leotiletracking carries the tile content name; a null name leaves it out.
            contentName?.let {
                queryParamsMap["leotiletracking"] = it
            }

            val updatedUrl = GBUtils.updateQueryParam(originalUrl, queryParamsMap)
            return updatedUrl
        }

        /**
         * Sets arrow and dot visibility from the page count and rebuilds the dots. For big and
         * small tiles it then replaces the layout params of the card, title, nested RecyclerView
         * and dot panel with fixed dp sizes; other size strings leave those params untouched. The
         * new params objects replace the XML ones, so only the rules and margins added here apply.
         */
        private fun setUISetUp(listSize: Int, itemView: View, leoTileSize: String?) {

            // INVISIBLE keeps the space of the arrows and panel, so a single-page tile lays out at
            // the same height as a multi-page one.
            if (listSize == 1) {
                itemView.findViewById<LinearLayout>(R.id.leonardo_navigation_panel).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.dynamicTileLeftArrow).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.dynamicTileRightArrow).visibility = View.INVISIBLE

            }
            else {

                itemView.findViewById<LinearLayout>(R.id.leonardo_navigation_panel).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.dynamicTileLeftArrow).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.dynamicTileRightArrow).visibility = View.VISIBLE
                // Removes the dots from a previous bind before new ones are built.
                itemView.findViewById<LinearLayout>(R.id.leonardo_navigation_panel).removeAllViews()
                initializeNavigationIndicator(listSize, itemView.findViewById<LinearLayout>(R.id.leonardo_navigation_panel))
            }

            if (leoTileSize == "big") {

                // Big tiles use a 250x435dp pager inside a 520dp card.
                val recyclerViewHeight = PixelConverterUtils.convertDpToPixel(435.0f, context).toInt()
                val recyclerViewWidth = PixelConverterUtils.convertDpToPixel(250.0f, context).toInt()
                val cardViewHeight = PixelConverterUtils.convertDpToPixel(520.0f, context).toInt()

                val relativeLayoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        cardViewHeight
                )

                // Replacing the card's params drops any XML margins, so the 16dp top margin is set
                // again on the new object.
                itemView.findViewById<RelativeLayout>(R.id.dynamicTileLayout).layoutParams = relativeLayoutParams
                (itemView.findViewById<RelativeLayout>(R.id.dynamicTileLayout).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(16.0f, context).toInt()
                val titleLayoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                itemView.findViewById<TextView>(R.id.leonardo_dynamic_tiles_title).layoutParams = titleLayoutParams
                // The rule added after the assignment still takes effect, because the view keeps a
                // reference to this same params object.
                titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                (itemView.findViewById<TextView>(R.id.leonardo_dynamic_tiles_title).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(16f, context).toInt()
                // textSize takes scaled pixels, so this is 17sp; small tiles use 15sp.
                itemView.findViewById<TextView>(R.id.leonardo_dynamic_tiles_title).textSize = 17f

                val layoutParams = RelativeLayout.LayoutParams(
                        recyclerViewWidth, recyclerViewHeight
                )
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                itemView.findViewById<RecyclerView>(R.id.leonardoDynamicTilesRecyclerView).layoutParams = layoutParams
                // The pager is both centered in the parent and placed below the title, with a 12dp
                // top margin on the same params object.
                layoutParams.addRule(RelativeLayout.BELOW, R.id.leonardo_dynamic_tiles_title)
                (itemView.findViewById<RecyclerView>(R.id.leonardoDynamicTilesRecyclerView).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(12f, context).toInt()

                val navigationPanelParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                itemView.findViewById<LinearLayout>(R.id.leonardo_navigation_panel).layoutParams = navigationPanelParams
                navigationPanelParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                // The dot panel is centered below leonardo_home_screen_view_more with an 8dp top
                // margin.
                navigationPanelParams.addRule(RelativeLayout.BELOW, R.id.leonardo_home_screen_view_more)
                (itemView.findViewById<LinearLayout>(R.id.leonardo_navigation_panel).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(8.0f, context).toInt()
            }
            else if (leoTileSize == "small") {

                // Small tiles use a 250x237dp pager inside a 315dp card.
                val recyclerViewHeight = PixelConverterUtils.convertDpToPixel(237.0f, context).toInt()
                val recyclerViewWidth = PixelConverterUtils.convertDpToPixel(250.0f, context).toInt()
                val cardViewHeight = PixelConverterUtils.convertDpToPixel(315.0f, context).toInt()

                val relativeLayoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        cardViewHeight
                )
                itemView.findViewById<RelativeLayout>(R.id.dynamicTileLayout).layoutParams = relativeLayoutParams
                (itemView.findViewById<RelativeLayout>(R.id.dynamicTileLayout).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(16.0f, context).toInt()

                val titleLayoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                itemView.findViewById<TextView>(R.id.leonardo_dynamic_tiles_title).layoutParams = titleLayoutParams
                titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                (itemView.findViewById<TextView>(R.id.leonardo_dynamic_tiles_title).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(12f, context).toInt()
                itemView.findViewById<TextView>(R.id.leonardo_dynamic_tiles_title).textSize = 15f


                val layoutParams = RelativeLayout.LayoutParams(
                        recyclerViewWidth, recyclerViewHeight
                )
                itemView.findViewById<RecyclerView>(R.id.leonardoDynamicTilesRecyclerView).layoutParams = layoutParams
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                // Here the pager is only centered horizontally below the title, with an 8dp gap.
                layoutParams.addRule(RelativeLayout.BELOW, R.id.leonardo_dynamic_tiles_title)
                (itemView.findViewById<RecyclerView>(R.id.leonardoDynamicTilesRecyclerView).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(8f, context).toInt()

                val leoNavigationParam = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                itemView.findViewById<LinearLayout>(R.id.leonardo_navigation_panel).layoutParams = leoNavigationParam
                leoNavigationParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                leoNavigationParam.addRule(RelativeLayout.BELOW, R.id.leonardo_home_screen_view_more)
                (itemView.findViewById<LinearLayout>(R.id.leonardo_navigation_panel).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(13.0f, context).toInt()

                val leoViewMoreParam = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                // The panel's params are replaced a second time, so it ends centered below the
                // view-more view with a 16dp top margin, and the 13dp set just above does not
                // last.
                itemView.findViewById<LinearLayout>(R.id.leonardo_navigation_panel).layoutParams = leoViewMoreParam
                leoViewMoreParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                leoViewMoreParam.addRule(RelativeLayout.BELOW, R.id.leonardo_home_screen_view_more)
                (itemView.findViewById<LinearLayout>(R.id.leonardo_navigation_panel).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(16.0f, context).toInt()

            }

        }


        /**
         * Keeps the nested pager circular and the dots in step. itemCount is captured at
         * construction, so it must match the nested adapter's size while the listener is attached;
         * setAdapter builds a new listener on each bind.
         */
        inner class OnScrollListener(private val itemCount: Int, private val layoutManager: LinearLayoutManager, private val stateChanged: (Int) -> Unit) : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Jump between the duplicated edge items to keep the scrolling circular
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                // Take a five-entry looper list C, A, B, C, A. itemCount - 1 is 4, so reaching
                // position 4, the copy of A, jumps to 1, the real A; reaching 0, the copy of C,
                // jumps to 3, the real C. The firstVisibleItem > 0 check keeps 0 out of the modulo
                // branch. An itemCount of 1 would divide by zero, which setAdapter avoids by
                // adding the listener only above one item.
                if (firstVisibleItem > 0 && firstVisibleItem % (itemCount - 1) == 0)
                    recyclerView.scrollToPosition(1)
                else if (firstVisibleItem == 0)
                    recyclerView.scrollToPosition(itemCount - 2)
                // The dot index is the first fully visible position minus one, since position 1
                // holds the first real item. During a drag no item may be fully visible, giving
                // -2, which updateActiveNavigationDot ignores.
                updateActiveNavigationDot(itemView.findViewById(R.id.leonardo_navigation_panel), layoutManager.findFirstCompletelyVisibleItemPosition() - 1)
            }

            /**
             * Forwards each scroll state to the callback, then refreshes the dots again, so the
             * page that is fully visible once the snap reaches idle gets its dot marked.
             */
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                stateChanged.invoke(newState)
                updateActiveNavigationDot(itemView.findViewById(R.id.leonardo_navigation_panel), layoutManager.findFirstCompletelyVisibleItemPosition() - 1)
            }
        }
    }
}
