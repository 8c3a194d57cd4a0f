/*
 * Shows the home page tiles in a vertical list and reports, through analytics events, which tiles
 * the user has seen. onCreateView checks connectivity and asks the presenter to load. The
 * presenter calls back populateData, which attaches the adapter and layout manager. Tile view
 * reports then run 2000 ms later, on each fling, and when the fragment is hidden.
 * tileViewStatusList is shared by all these paths, so each position is reported at most once per
 * fragment instance. Sticky EventBus events, received between onStart and onStop, either reload
 * tiles through the presenter or patch the adapter in place.
 */
package com.garmevel.gbcloset.leonardo.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garmevel.gbcloset.EventBusEvents
import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.closet.purchasefromhistory.PricePFHSkuInfo
import com.garmevel.gbcloset.common.network.NetworkService
import com.garmevel.gbcloset.common.objects.ToastMessageTypes
import com.garmevel.gbcloset.common.preferences.Preference
import com.garmevel.gbcloset.common.ui.GBActivity
import com.garmevel.gbcloset.common.ui.GBFragment
import com.garmevel.gbcloset.common.ui.inflate
import com.garmevel.gbcloset.common.utils.GBAppConfig
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics
import com.garmevel.gbcloset.common.utils.GBUtils
import com.garmevel.gbcloset.events.objects.GBEventTypes
import com.garmevel.gbcloset.events.objects.request.GBEvent
import com.garmevel.gbcloset.events.utils.GBEventEmitter
import com.garmevel.gbcloset.gbservices.GBServices
import com.garmevel.gbcloset.leonardo.adapter.LeonardoHomePageAdapter
import com.garmevel.gbcloset.leonardo.helper.leoNotificationContentType
import com.garmevel.gbcloset.leonardo.helper.leoTileSizes
import com.garmevel.gbcloset.leonardo.helper.leoTilesBusinessTypes
import com.garmevel.gbcloset.leonardo.helper.leoTilesContentTypes
import com.garmevel.gbcloset.leonardo.objects.LeonardoHomePageTileResponse
import com.garmevel.gbcloset.leonardo.objects.LeonardoServiceNotificationList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the View side of the home page contract, so the presenter drives it through the
 * overridden callbacks.
 */
class LeonardoHomePageFragment : GBFragment(), ILeonardoHomePageContract.View {
    private var leonardoHomePageRecyclerView: RecyclerView? = null
    private var leonardoHomePageAdapter: LeonardoHomePageAdapter? = null
    private var somethingWentWrong: TextView? = null
    private var progressBar: ProgressBar? = null
    private var subscriptionFloatingButton: ImageButton? = null
    /**
     * Created with the fragment, before any view exists, so event handlers can call tileList()
     * even before a load; they treat a null list as nothing to do.
     */
    private val mLeonardoHomePagePresenter = LeonardoHomePagePresenter(this)
    // Per tile position: "true" once its view event has been sent
    private var tileViewStatusList = ArrayList<String>()
    /**
     * mLayoutManager and mTileDataList stay null until populateData has run, so setUserVisibleHint
     * skips reporting before the first load.
     */
    private var mLayoutManager: LinearLayoutManager? = null
    private var mTileDataList: ArrayList<LeonardoHomePageTileResponse>? = null
    /**
     * Kept so that a repeated populateData can remove the previous listener. Otherwise two
     * listeners would each run the view report on every fling.
     */
    private var mScrollListener: OnScrollListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null container rootView is null, every view field stays null, and the fragment
        // returns no view.
        val rootView = container?.inflate(R.layout.leonardo_home_page_layout)
        leonardoHomePageRecyclerView = rootView?.findViewById(R.id.leonardoHomePageRecyclerView)
        somethingWentWrong = rootView?.findViewById(R.id.leonardoErrorText)
        progressBar = rootView?.findViewById(R.id.leonardoHomePageProgressBar)
        subscriptionFloatingButton = rootView?.findViewById(R.id.fab_subscribe_leonardo)
        subscriptionFloatingButton?.setOnClickListener {
            OnLeonardoPageSubscribeButtonClicked()
        }
        leonardoHomePageRecyclerView?.visibility = View.VISIBLE
        // Seeds one "false" flag for each tile position 0 to 9.
        // pushGAEventsForLeonardoTileViewEvent reads and writes this list by adapter position, and
        // adds "false" flags for any further positions it reaches.
        for (x in 0 until 10)
            tileViewStatusList.add("false")
        // Offline, the list is hidden and no load is started; the progress bar is never shown and
        // nothing here retries.
        if (!NetworkService.getConnectivityInfo().isConnected(activity)) {
            leonardoHomePageRecyclerView?.visibility = View.INVISIBLE
            (activity as GBActivity).showToast(ToastMessageTypes.NO_NETWORK)
        } else {
            showProgressBar()
            mLeonardoHomePagePresenter.loadData()
        }
        return rootView
    }

    override fun OnLeonardoPageSubscribeButtonClicked(){
        (context as GBActivity).launchSubscribeFragment()
    }

    /**
     * Only ever shows the button, and only for guest or cancelled user states when the bottom
     * navigation variation is not active; it never hides it.
     */
    override fun checkVisibilitySubscribeButton() {
        if (context?.resources?.getString(R.string.guest).equals(GBAppConfig.getUserState()) ||
                context?.resources?.getString(R.string.cancelled).equals(GBAppConfig.getUserState())) {
            if (!GBServices.abTestingService.isVariationActive("BottomNavigationMenuV2",
                            "BottomNavigationMenuVisible")) {
                subscriptionFloatingButton?.visibility = View.VISIBLE
            }
        }
    }

    override fun populateData(tileDataList: ArrayList<LeonardoHomePageTileResponse>) {
        // hideProgressBar also hides the error text, so a successful load clears an earlier error.
        hideProgressBar()
        checkVisibilitySubscribeButton()
        leonardoHomePageRecyclerView?.visibility = View.VISIBLE
        // With no context the adapter stays null and the list is shown without items.
        leonardoHomePageAdapter = context?.let { LeonardoHomePageAdapter(mLeonardoHomePagePresenter, it, tileDataList) }
        // tileLayoutManager is assigned only inside the let block, so reading it later requires the
        // recycler view to exist.
        lateinit var tileLayoutManager: LinearLayoutManager
        leonardoHomePageRecyclerView?.let {
            it.setHasFixedSize(true)
            tileLayoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
            it.layoutManager = tileLayoutManager
            leonardoHomePageRecyclerView!!.adapter = leonardoHomePageAdapter
        }

        //Pushing GA events for View Tile
        Handler().postDelayed({
            pushGAEventsForLeonardoTileViewEvent(tileDataList,tileLayoutManager)
        }, 2000)
        // Removes the listener from any earlier populateData before adding the new one.
        mScrollListener?.let { leonardoHomePageRecyclerView?.removeOnScrollListener(it) }
        mScrollListener = leonardoHomePageRecyclerView?.let { rv ->
            OnScrollListener(tileDataList, tileLayoutManager) { }.also { listener -> rv.addOnScrollListener(listener) }
        }

        // After 15000 ms, sends No_click only while the stored leonardoActivityStatus flag is
        // false, then sets it. While the flag stays true the event is not sent again.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!Preference.getInstance(context).leonardoActivityStatus){
                GBGoogleAnalytics.pushCustomEvent("Home Screen",
                                                  "Home Screen", "No_click", "")
                Preference.getInstance(context).leonardoActivityStatus = true
            }
        }, 15000)
        // Stored so setUserVisibleHint can send a final view report when the fragment is hidden.
        mTileDataList = tileDataList
        mLayoutManager = tileLayoutManager
    }

    /**
     * Leaves the list's visibility as it is and only swaps the progress bar for the error text.
     */
    override fun showNoProductText() {
        somethingWentWrong?.visibility = View.VISIBLE
        progressBar?.visibility = View.GONE
    }

    override fun showProgressBar() {
        progressBar?.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        somethingWentWrong?.visibility = View.GONE
        progressBar?.visibility = View.GONE
    }

    override fun pushHomeOpenScreenEvent() {
        GBGoogleAnalytics.pushOpenScreenEvent("Home Screen")
    }

    override fun onStart() {
        super.onStart()
        // Sticky events posted while stopped are delivered on the next register. For that reason
        // each handler removes its own sticky event.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun updateHomePageAdapter(modifiedTileList: ArrayList<LeonardoHomePageTileResponse>) {
        leonardoHomePageAdapter?.updateTileViewAfterItemPurchaseOrReturn(modifiedTileList)
    }

    /**
     * Walks every position from 0 to the last visible one, not only the visible ones, so tiles
     * scrolled past quickly still count. It reports those still flagged "false" in one event.
     * Example: tiles 0 and 1 are unseen and the last visible position is 1. The label becomes
     * "t=A, s=tagA, tagB, vtc=2, vtl=[B0-0-S0-C0,B1-1-S1-C1]", and both flags turn "true".
     */
    override fun pushGAEventsForLeonardoTileViewEvent(tileDataList: ArrayList<LeonardoHomePageTileResponse>, layoutManager: LinearLayoutManager?){
        var contentType: String
        var vtl = "["
        var viewedTileCount = 0
        var pushEvent = false
        var segmentTags = "s="
        // setUserVisibleHint calls this before super, so when hiding, userVisibleHint still holds
        // true and the final report goes through.
        if ( userVisibleHint ) {
            val visibleTiles = ArrayList<LeonardoHomePageTileResponse>()
            if ( layoutManager != null ) {
                val finalPos = layoutManager.findLastVisibleItemPosition()
                if (finalPos >= 0) {
                    // Grows the flag list so that index finalPos is valid; new positions start
                    // unreported.
                    while (tileViewStatusList.size <= finalPos)
                        tileViewStatusList.add("false")
                    for (i in 0..finalPos) {
                        if ("false" == tileViewStatusList[i]) {
                            visibleTiles.add(tileDataList[i])
                            contentType = ""
                            // Only a notification tile at position 0 takes its content type from
                            // its first notification's id. Every other tile uses the mapped
                            // content name, falls back to the raw name, and finally to "".
                            if (i ==0) {
                                if ( "notification" == tileDataList[i].leoTileType ) {
                                    if ((tileDataList[i].leoNotificationList != null) && (tileDataList[i].leoNotificationList!!.size > 0)) {
                                        contentType = leoNotificationContentType[tileDataList[i].leoNotificationList?.get(0)?.leonardoServiceNotificationId] ?: ""
                                    }
                                }
                                else {
                                    if (leoTilesContentTypes.containsKey(tileDataList[i].leoTileContentName)) {
                                        contentType = leoTilesContentTypes[tileDataList[i].leoTileContentName] ?: ""
                                    } else {
                                        contentType = tileDataList[i].leoTileContentName ?: ""
                                    }
                                }
                            } else {
                                if (leoTilesContentTypes.containsKey(tileDataList[i].leoTileContentName)) {
                                    contentType = leoTilesContentTypes[tileDataList[i].leoTileContentName] ?: ""
                                } else {
                                    contentType = tileDataList[i].leoTileContentName ?: ""
                                }
                            }
                            // While vtl is still just "[", the entry is added without a leading
                            // comma.
                            vtl = if ("[".equals(vtl)) {
                                // A business type or size missing from its map is concatenated as
                                // the text null.
                                vtl + leoTilesBusinessTypes[tileDataList[i].leoTileBusinessType] + "-" + i + "-" + leoTileSizes[tileDataList[i].leoTileSize] + "-" + contentType
                            } else {
                                vtl + "," + leoTilesBusinessTypes[tileDataList[i].leoTileBusinessType] + "-" + i + "-" + leoTileSizes[tileDataList[i].leoTileSize] + "-" + contentType
                            }
                            // Segment tags are joined with ", " while vtl entries use "," with no
                            // space.
                            segmentTags = if ("s=".equals(segmentTags)) {
                                segmentTags + tileDataList[i].leoTileSegmentTag
                            } else {
                                segmentTags + ", " + tileDataList[i].leoTileSegmentTag
                            }
                            viewedTileCount += 1
                            pushEvent = true
                            tileViewStatusList[i] = "true"
                        }
                    }
                }
                // The closing bracket is added even when nothing new was seen; the event is sent
                // only when at least one tile was added.
                vtl += "]"
                if (pushEvent) {
                    val eventLabel = "t=A, " + segmentTags + ", vtc=" + viewedTileCount + ", vtl=" + vtl
                    GBGoogleAnalytics.pushCustomEvent("Home Screen","Home Screen","ViewMultipleTiles",eventLabel)
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventBusEvents.UpdateHomeAfterTTBTransactionCompleted) {
        // Removed first, so that the next register does not deliver it again.
        EventBus.getDefault().removeStickyEvent(event)
        val tileList = mLeonardoHomePagePresenter.tileList()
        if ((event.isSucceeded)&&(tileList != null)){
            // Reloads once for each "ttb" tile and only on success: two such tiles mean two
            // loadData calls, none means no reload.
            tileList.filter { "ttb" == it.leoTileType }.forEach{ _ -> mLeonardoHomePagePresenter.loadData()}
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(pfhSuccessNotificationEvent: EventBusEvents.PFHSuccessNotificationEventLeonardo) {
        EventBus.getDefault().removeStickyEvent(pfhSuccessNotificationEvent)
        val tileList = mLeonardoHomePagePresenter.tileList()
        if ( tileList != null ){
            // Same per-tile reload for "pfh" tiles, but without a success check.
            tileList.filter { "pfh" == it.leoTileType }.forEach { _ -> mLeonardoHomePagePresenter.loadData() }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(returnFlowCompleted: EventBusEvents.MultipleReturnCompleted) {
        EventBus.getDefault().removeStickyEvent(returnFlowCompleted)
        val tileList = mLeonardoHomePagePresenter.tileList()
        if ( tileList != null ){
            for ( item in tileList){
                if ( "atHome" == item.leoTileType){
                    val index = tileList.indexOf(item)
                    // An atHome tile with more than one garment is patched in place. For example,
                    // three garments with two remaining become those two, with no reload. If
                    // nothing remains, the list is cleared, reloaded and refreshed. With one or no
                    // garment, the tile is simply reloaded.
                    if ((item.leoAtHomeGarmentsList != null) && ((item.leoAtHomeGarmentsList).size>1)){
                        if ((returnFlowCompleted.remainingProductList == null) || (returnFlowCompleted.remainingProductList.size == 0)) {
                            tileList[index].leoAtHomeGarmentsList?.clear()
                            mLeonardoHomePagePresenter.loadData()
                            updateHomePageAdapter(tileList)
                        } else {
                            tileList[index].leoAtHomeGarmentsList?.clear()
                            tileList[index].leoAtHomeGarmentsList?.addAll(returnFlowCompleted.remainingProductList)
                            updateHomePageAdapter(tileList)
                        }
                    }
                    else {
                        mLeonardoHomePagePresenter.loadData()
                    }
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onClosetUpdate(closetUpdateEvent: EventBusEvents.CheckForReloadLeonardoOnClosetUpdate) {
        EventBus.getDefault().removeStickyEvent(closetUpdateEvent)
        val tileList = mLeonardoHomePagePresenter.tileList()
        var isNotificationTilePresent = false
        if ( tileList != null ){
            for ( tile in tileList ) {
                if ("notification" == tile.leoTileType) {
                    isNotificationTilePresent = true
                    if (tile.leoNotificationList != null){
                        // Reloads once for each notification with id 1, and only while the user is
                        // above the closet minimum. The condition is checked again for each
                        // notification.
                        tile.leoNotificationList.filter { (it.leonardoServiceNotificationId == 1)&&(GBAppConfig.getClosetCount().isUserAboveClosetMin) }.forEach { _: LeonardoServiceNotificationList ->
                            mLeonardoHomePagePresenter.loadData()
                        }
                    }
                }
            }
            // With no notification tile, a reload happens only while the user is still below the
            // closet minimum.
            if (!isNotificationTilePresent) {
                if (!GBAppConfig.getClosetCount().isUserAboveClosetMin) {
                    mLeonardoHomePagePresenter.loadData()
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun pushLeonardoPFHGBEvent(pfhgbEvent: EventBusEvents.PFHGBEvent) {
        // These early returns come before removeStickyEvent, so the event stays sticky and is
        // delivered again at the next onStart.
        pfhgbEvent.returnedFavoriteGarment?:return
        val sku = pfhgbEvent.returnedFavoriteGarment.sku
        val quote = pfhgbEvent.returnedFavoriteGarment.ttbQuote?:return
        // Only a PFH_BUY event carries the garment's order id; every other type sends 0.
        val orderId = when (pfhgbEvent.gbEventType) {
            GBEventTypes.PFH_BUY -> pfhgbEvent.returnedFavoriteGarment.order_id
            else -> 0L
        }
        // Missing or empty prices become "0", and a missing discount becomes "-1".
        val total = GBUtils.getDefaultStringIfNullOrEmpty(quote.total, "0")
        val retailPrice = GBUtils.getDefaultStringIfNullOrEmpty(quote.retailPrice, "0")
        val memberPrice = GBUtils.getDefaultStringIfNullOrEmpty(quote.memberPrice, "0")
        val discount = GBUtils.getDefaultStringIfNullOrEmpty(quote.userDiscount, "-1")
        // Any source other than "history" is reported as RFRecommendations. Both results are
        // non-empty, so the "0" default is never used.
        val rfSource = GBUtils.getDefaultStringIfNullOrEmpty(if (TextUtils.equals((pfhgbEvent.returnedFavoriteGarment).source, "history"))"UserHistory" else "RFRecommendations", "0")
        val skuInfo= PricePFHSkuInfo(orderId, sku, total, retailPrice, memberPrice, discount, null, rfSource)
        val guid = GBEventEmitter.generateUUID()
        val screenName = (activity as GBActivity).screenTag
        val eventType = pfhgbEvent.gbEventType.eventType
        val gbEvent= GBEvent(guid, screenName, eventType)
        gbEvent.addSkuInfo(skuInfo)
        val tileList = mLeonardoHomePagePresenter.tileList()
        if (tileList != null) {
            // setEventBase is called once for each "pfh" tile, in list order.
            for (item in tileList) {
                if ("pfh" == item.leoTileType) {
                    val eventInfo = item.leonardoEventInformation
                    gbEvent.setEventBase(eventInfo)
                    LOG.debug("PfhGBEventHandler ==>mEventInformation: $eventInfo")
                }
            }
        }
        (activity as GBActivity).pushGBEvent(gbEvent)
        // Removed only after the event has been pushed.
        EventBus.getDefault().removeStickyEvent(pfhgbEvent)
    }

    /**
     * When the fragment is hidden, the pending view report is sent first. Order matters: it must
     * run before super changes userVisibleHint.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (mTileDataList != null) {
            if (!isVisibleToUser) {
                pushGAEventsForLeonardoTileViewEvent(mTileDataList!!, mLayoutManager)
            }
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onResume() {
        // Asks the activity to show its reactivation UI whenever this fragment resumes and that
        // view exists.
        if ((activity as GBActivity).reactivationView != null)
            (activity as GBActivity).reactivationView?.toShowReactivationUi(true)
        super.onResume()
    }

    /**
     * Inner, so that it can call the fragment's view report and reach the hosting activity.
     */
    inner class OnScrollListener(private val tileDataList: ArrayList<LeonardoHomePageTileResponse>, private val layoutManager: LinearLayoutManager, private val stateChanged: (Int) -> Unit) : RecyclerView.OnScrollListener() {

        private var dy = 0
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Only the last dy is kept; its sign at settle time gives the fling direction.
            this.dy = dy
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Reports only when a fling starts settling. A drag that stops without a fling sends
            // nothing until the next fling or until the fragment is hidden.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                pushGAEventsForLeonardoTileViewEvent(tileDataList, layoutManager)
                // Negative dy (content moving down, toward the top) shows the bottom menu,
                // positive dy hides it, and zero leaves it unchanged.
                if (this.dy < 0 ) {
                    (activity as GBActivity).bottomNavigationMenu?.showMenu(true, true)
                } else if (this.dy > 0) {
                    (activity as GBActivity).bottomNavigationMenu?.showMenu(false, true)
                }
            }
            LOG.debug("onScrollStateChanged : $newState, dy : ${this.dy}")
        }
    }
}
