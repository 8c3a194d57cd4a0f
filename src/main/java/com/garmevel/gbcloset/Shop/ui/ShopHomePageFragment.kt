/*
 * Shows a vertical list of shop collections loaded by a presenter, and sends taps on the cart
 * icon, on list items and on incoming deep links to web-view fragments. The presenter answers
 * through IShopHomePageContract.View: populateData puts in a new adapter, while showNoProductText
 * and showErrorToast clear it. Each route checks the same A/B variation and then a remote-config
 * switch. With both on, pages open in ShopNavStaticWebViewFrag with a menu title; otherwise they
 * open in a StaticWebViewFragment or through the activity's addWebViewFragment. On an item tap,
 * getShopNavigationMenuTitle runs before the titled loadUrl because it sets menuPos and
 * subMenuPos, which loadUrl copies into the fragment arguments.
 */
package com.garmevel.gbcloset.Shop.ui

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.Shop.adapters.ShopHomepageAdapter
import com.garmevel.gbcloset.Shop.navigationmenu.ui.ShopNavMenuFragment
import com.garmevel.gbcloset.Shop.navigationmenu.ui.ShopNavStaticWebViewFrag
import com.garmevel.gbcloset.Shop.navigationmenu.ui.ShopNavigationMenuPresenter
import com.garmevel.gbcloset.WebView.StaticWebViewFragment
import com.garmevel.gbcloset.collections.objects.CollectionType
import com.garmevel.gbcloset.common.objects.ToastMessageTypes
import com.garmevel.gbcloset.common.remoteconfig.FirebaseRemoteConfigWrapper
import com.garmevel.gbcloset.common.ui.inflate
import com.garmevel.gbcloset.common.ui.GBActivity
import com.garmevel.gbcloset.common.ui.GBFragment
import com.garmevel.gbcloset.common.ui.RecyclerItemClickListener
import com.garmevel.gbcloset.common.utils.GBEndpointConfig
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics
import com.garmevel.gbcloset.gbservices.GBServices

class ShopHomePageFragment: GBFragment(), IShopHomePageContract.View {

    /**
     * Set to an empty adapter in onViewCreated and replaced on every populateData call; it stays
     * null only if no context was available.
     */
    private var mCollectionAdapter: ShopHomepageAdapter? = null
    /**
     * Created together with the fragment; it calls back into this view only after loadData is
     * started in onViewCreated.
     */
    private val mShopHomePagePresenter = ShopHomePagePresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null container this returns null, so the fragment has no view and onViewCreated
        // does not run.
        return container?.inflate(R.layout.shop_banner_layout)
    }


    /**
     * Written by getShopNavigationMenuTitle and read by the titled loadUrl; both stay 0 until a
     * menu match sets them.
     */
    private var menuPos = 0
    private var subMenuPos = 0

    /**
     * One instance is reused for the life of the fragment, which is why the click handler checks
     * isAdded before adding it.
     */
    val shopNavMenuFrag = ShopNavMenuFragment()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<ImageView>(R.id.icCart)?.apply {
            setOnClickListener {
                mShopHomePagePresenter.sendGAEventCartClick()
                if (GBServices.getAbTestingService().isVariationActive(
                        "BottomNavigationMenuV2",
                        "BottomNavigationMenuVisible"
                    )) {
                    // Both checks on: the cart page opens with the fixed title and whatever
                    // menuPos and subMenuPos the last item tap left behind, or 0 before any tap.
                    if (FirebaseRemoteConfigWrapper.isShopNavigationMenuSwitchEnabled()) {
                        loadUrl(GBEndpointConfig.getGbShopCartUrl(), "GB OUTLET")
                    } else {
                        loadUrl(GBEndpointConfig.getGbShopCartUrl())
                    }
                } else {
                    loadUrl(GBEndpointConfig.getGbShopCartUrl())
                }
            }
        }

        // Visibility is set only while the variation is active; otherwise both views keep their
        // layout defaults.
        if (GBServices.getAbTestingService().isVariationActive(
                "BottomNavigationMenuV2",
                "BottomNavigationMenuVisible"
            )) {
            if (FirebaseRemoteConfigWrapper.isShopNavigationMenuSwitchEnabled()) {
                requireView().findViewById<LinearLayout>(R.id.rl_navigation_dropdown).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.gb_shop_logo_header).visibility =
                    View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.rl_navigation_dropdown).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.gb_shop_logo_header).visibility =
                    View.VISIBLE
            }
        }



        requireView().findViewById<LinearLayout>(R.id.rl_navigation_dropdown)
            ?.setOnClickListener {
                // The menu opens only after the presenter's static menu list has loaded and while
                // the fragment is not already attached; it goes on the back stack so that Back
                // removes it.
                if (ShopNavigationMenuPresenter.mNavigationListMenu != null && !shopNavMenuFrag.isAdded) {
                    fragmentManager?.beginTransaction()
                        ?.add(R.id.bottom_nav_fragment, shopNavMenuFrag, "ShopNavMenuFragment")
                        ?.addToBackStack("ShopNavMenuFragment")?.commit()
                    GBGoogleAnalytics.pushCustomEvent(
                        "GB Outlet",
                        "GB Outlet",
                        "TapGBOutletMenu",
                        ""
                    )
                }
            }


        // Under the variation the shared header is shown, but its back icon is hidden.
        if (GBServices.getAbTestingService().isVariationActive(
                "BottomNavigationMenuV2",
                "BottomNavigationMenuVisible"
            )
        ) {
            requireView().findViewById<View>(R.id.header_view).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.header_view).findViewById<ImageView>(R.id.backIcon).visibility = View.GONE
        }

        context?.let{
            // An empty adapter is attached before any data arrives, so the list has an adapter
            // from the start.
            mCollectionAdapter = ShopHomepageAdapter(it, ArrayList())
        }

        requireView().findViewById<RecyclerView>(R.id.shopHomePageRecyclerView)?.let { homePageRV ->
            homePageRV.setHasFixedSize(true)
            homePageRV.layoutManager = LinearLayoutManager(homePageRV.context, RecyclerView.VERTICAL, false)
            homePageRV.adapter = mCollectionAdapter
        }

        requireView().findViewById<ImageView>(R.id.backIcon).setOnClickListener {
            activity?.onBackPressed()
        }

        // Runs after the adapter is attached, so a later populateData replaces the empty adapter
        // rather than racing it.
        mShopHomePagePresenter.loadData()
        // The cast throws if the host activity is not a GBActivity.
        val bottomNavigationMenu = (activity as GBActivity).bottomNavigationMenu
        // Shows the bottom menu on an upward fling and hides it on a downward one
        requireView().findViewById<RecyclerView>(R.id.shopHomePageRecyclerView).addOnScrollListener(object: RecyclerView.OnScrollListener() {
            // Hold the deltas from the latest onScrolled call; the parameters have the same names,
            // so the assignments need this.
            internal var dx = 0
            internal var dy = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                this.dx = dx
                this.dy = dy
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // Reacts only when a fling starts settling: a negative dy (upward) shows the
                    // menu, a positive dy hides it, and a dy of 0 leaves it as it is.
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        bottomNavigationMenu?.let {
                            if (dy < 0) it.showMenu(true, true)
                            else if (dy > 0) it.showMenu(false, true)
                        }
                    }
                }
            }
        })

        processDeepLinkingAction()
    }

    override fun hideNoProductText() {
        requireView().findViewById<TextView>(R.id.noProductFoundText)?.visibility = View.GONE
    }

    override fun showNoProductText() {
        requireView().findViewById<TextView>(R.id.noProductFoundText)?.visibility = View.VISIBLE
        // Removing the adapter empties the list behind the no-product text.
        requireView().findViewById<RecyclerView>(R.id.shopHomePageRecyclerView)?.adapter = null
    }

    override fun populateData(collections: ArrayList<CollectionType>) {
        context?.let { ctx ->
            mCollectionAdapter = ShopHomepageAdapter(ctx, collections)
            requireView().findViewById<RecyclerView>(R.id.shopHomePageRecyclerView)?.let {
                it.adapter = mCollectionAdapter
                // Each call adds another touch listener. Its tag is this class's simple name, and
                // its click handler indexes into the same collections list the adapter shows.
                it.addOnItemTouchListener(
                    RecyclerItemClickListener(activity, ShopHomePageFragment().javaClass.simpleName,
                    ShopHomePageItemClickListener(collections, ctx))
                )
            }
        }
    }

    override fun showErrorToast() {
        (activity as? GBActivity)?.showToast(ToastMessageTypes.SOMETHING_WENT_WRONG)
        // The list is emptied after the toast so that no old rows stay visible.
        requireView().findViewById<RecyclerView>(R.id.shopHomePageRecyclerView)?.adapter = null
    }

    /**
     * Acts only on intent actions that start with "/shop". For "/shop/sale" the split gives ["",
     * "/sale"], so "/sale" is loaded. For "/shop" alone both parts are empty and are dropped, and
     * "/SHOP/x" passes the case-insensitive prefix check but the case-sensitive split leaves one
     * part. All exceptions are swallowed, including the one from a null activity.
     */
    fun processDeepLinkingAction(){
        try {
            val intentAction = activity!!.intent.action?:""
            if(intentAction.startsWith("/shop", true)){
                val split = intentAction.split(Regex("/shop")).dropLastWhile { it.isEmpty() }
                val deeplinkparams = split.toTypedArray()
                if (deeplinkparams.size == 2) {
                    loadShopWebViewWithDeepLink(deeplinkparams[1])
                }
            }
        } catch (e: Exception) {}
    }

    /**
     * An empty string does nothing. With the variation and the switch on, the titled fragment goes
     * into shop_fragment inside a GbShopActivity and into bottom_nav_fragment elsewhere; otherwise
     * the bundle goes to addWebViewFragment.
     */
    fun loadShopWebViewWithDeepLink(deeplinkparams: String) {
        if (!TextUtils.isEmpty(deeplinkparams)) {
            val bundle = Bundle()
            bundle.putInt("ClickFrom", GBActivity.FROM_GB_SHOP)
            bundle.putString("DeepLinkParams", deeplinkparams)
            if (GBServices.getAbTestingService().isVariationActive(
                    "BottomNavigationMenuV2",
                    "BottomNavigationMenuVisible"
                )) {
                if (FirebaseRemoteConfigWrapper.isShopNavigationMenuSwitchEnabled()) {
                    bundle.putString("navigationTitle", "GB OUTLET")
                    val frag = ShopNavStaticWebViewFrag()
                    bundle.putInt("ClickFrom", GBActivity.FROM_GB_SHOP)
                    frag.arguments = bundle
                    if(activity is GbShopActivity) {
                        (activity as GBActivity).addFragment(R.id.shop_fragment, (activity as GBActivity).supportFragmentManager, frag, "ShopNavWebViewFragment")
                    } else {
                        (activity as GBActivity).addFragment(R.id.bottom_nav_fragment, (activity as GBActivity).supportFragmentManager, frag, "ShopNavWebViewFragment")
                    }
                } else {
                    (activity as GBActivity).addWebViewFragment(bundle)
                }
            } else {
                (activity as GBActivity).addWebViewFragment(bundle)
            }
        }
    }

    /**
     * A null url does nothing. Inside a GbShopActivity the StaticWebViewFragment is added to
     * shop_fragment; elsewhere that fragment is not used and only the bundle is handed to
     * addWebViewFragment.
     */
    private fun loadUrl(url: String?) {
        url?.let {
            val frag = StaticWebViewFragment()
            val bundle = Bundle()
            val activity = context as GBActivity

            bundle.putString("GenericPageUrl", url)
            bundle.putInt("ClickFrom", GBActivity.FROM_GB_SHOP)
            frag.arguments = bundle
            if(context is GbShopActivity) {
                activity.addFragment(R.id.shop_fragment, activity.supportFragmentManager, frag, "StaticWebViewFragment")
            } else {
                activity.addWebViewFragment(bundle)
            }
        }

    }

    /**
     * Always opens ShopNavStaticWebViewFrag and passes the title and the current menu positions;
     * only the container depends on whether the activity is a GbShopActivity.
     */
    private fun loadUrl(url: String?, title: String) {
        url?.let {
            val frag = ShopNavStaticWebViewFrag()
            val bundle = Bundle()
            val activity = context as GBActivity
            bundle.putString("GenericPageUrl", url)
            bundle.putString("navigationTitle", title)
            bundle.putInt("ClickFrom", GBActivity.FROM_GB_SHOP)
            bundle.putInt("subMenuPos", subMenuPos)
            bundle.putInt("menuPos", menuPos)
            frag.arguments = bundle
            if(context is GbShopActivity) {
                activity.addFragment(
                    R.id.shop_fragment,
                    activity.supportFragmentManager,
                    frag,
                    "ShopNavWebViewFragment"
                )
            } else {
                activity.addFragment(
                    R.id.bottom_nav_fragment,
                    activity.supportFragmentManager,
                    frag,
                    "ShopNavWebViewFragment"
                )
            }
        }

    }

    /**
     * Searches every SubMenu2 under every SubMenu for a url contained in shopHomePageUrl, ignoring
     * case. It does not stop at the first hit, so the last matching entry decides the title and
     * positions. With no match, the title stays "GB OUTLET" and menuPos/subMenuPos are reset to
     * 0.
     */
    fun getShopNavigationMenuTitle(shopHomePageUrl: String?): String {
        var navigationTitle = "GB OUTLET"
        menuPos = 0
        subMenuPos = 0
        val menu = ShopNavigationMenuPresenter.mNavigationListMenu
        if (menu != null) {
            val menuCount = menu.size
            for (menuIndex in 0 until menuCount) {
                // The non-null assertion throws if a top-level entry or its subMenus list is null.
                for (j in 0 until menu[menuIndex]?.subMenus?.size!!) {
                    val subMenu = menu[menuIndex]!!.subMenus[j]
                    for (k in 0 until subMenu.subMenus.size) {
                        val url: String = subMenu.subMenus[k].url
                        // Matching is a case-insensitive substring test, so a page url ending in
                        // "/sale/shoes" matches an entry whose url is "/sale". A null
                        // shopHomePageUrl throws here.
                        if (shopHomePageUrl?.contains(url, true)!!) {
                            navigationTitle = subMenu.subMenus[k].title
                            // indexOf returns the first equal element, so this equals menuIndex
                            // unless the list holds duplicates.
                            menuPos = menu.indexOf(menu[menuIndex])
                            subMenuPos = menu[menuIndex]!!.subMenus.indexOf(subMenu)
                        }
                    }
                }
            }
        }
        return navigationTitle
    }


    /**
     * The reactivation UI is asked to show before super.onResume runs.
     */
    override fun onResume() {
        (activity as GBActivity).reactivationView?.toShowReactivationUi(true)
        super.onResume()
    }

    /**
     * An inner class, so it can reach the fragment's presenter, loadUrl and menu positions;
     * position indexes the same list the adapter displays.
     */
    inner class ShopHomePageItemClickListener(
        val collections: ArrayList<CollectionType>,
        val context: Context
    ) : RecyclerItemClickListener.OnItemClickListener {

        override fun onItemClick(fragmentTag: String, view: View, position: Int) {
            mShopHomePagePresenter.sendGAEventCollectionClick(collections, position)
            if (GBServices.getAbTestingService().isVariationActive(
                    "BottomNavigationMenuV2",
                    "BottomNavigationMenuVisible"
                )) {
                if (FirebaseRemoteConfigWrapper.isShopNavigationMenuSwitchEnabled()) {
                    // This call must come first because it sets menuPos and subMenuPos, which the
                    // following loadUrl puts into the arguments.
                    val shopNavTitle = getShopNavigationMenuTitle(collections[position].url)
                    loadUrl(collections[position].url, shopNavTitle)
                } else {
                    loadUrl(collections[position].url)
                }
            } else {
                loadUrl(collections[position].url)
            }
        }
    }
}
