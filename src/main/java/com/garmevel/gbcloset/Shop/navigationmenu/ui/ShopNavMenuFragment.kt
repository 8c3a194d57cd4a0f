/*
 * Shows the shop navigation menu as an overlay fragment and opens the chosen page from it.
 * onViewCreated reads the title, origin, cart count and default positions from the arguments, sets
 * up the header, and fills a RecyclerView from the list cached in ShopNavigationMenuPresenter.
 * resetMenu sets which menu and sub-menu start expanded before the adapter is built. The adapter
 * calls back into itemClickListener, which opens ShopNavStaticWebViewFrag through loadUrl and then
 * removes this fragment. The host GBActivity's reactivation view is hidden while the fragment is
 * shown and is shown again in onDestroy.
 */
package com.garmevel.gbcloset.Shop.navigationmenu.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.Shop.navigationmenu.adapters.ShopNavigationRecyclerAdapter
import com.garmevel.gbcloset.Shop.navigationmenu.listener.ShopNavigationClickOnListItem
import com.garmevel.gbcloset.Shop.navigationmenu.objects.Menu
import com.garmevel.gbcloset.Shop.ui.GbShopActivity
import com.garmevel.gbcloset.common.ui.GBActivity
import com.garmevel.gbcloset.common.ui.GBFragment
import com.garmevel.gbcloset.common.utils.GBEndpointConfig
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics

class ShopNavMenuFragment :  GBFragment(), ShopNavigationClickOnListItem {

    var shopMenuList: ArrayList<Menu>? =null
    private var TAG = "ShopNavMenuFragment"
    /**
     * Both positions are replaced from the arguments in onViewCreated; Bundle.getInt gives 0 for a
     * missing key, so they are null only when there are no arguments at all.
     */
    private var defaultMenuPos: Int? = 0
    private var defaultSubMenuPos: Int? = 0
    private var menuAdapter: ShopNavigationRecyclerAdapter? = null
    private var mDropDownTitle: String? = ""
    private var mNavClickFrom: String? = ""
    private var mCartCount: String? = ""
    private var bundle: Bundle? = null



    /**
     * Inflates with a null parent, so the container's layout params are not applied; returns null
     * when the fragment has no activity.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = activity?.layoutInflater?.inflate(R.layout.shop_nav_menu_layout, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bundle = arguments
        // The title is shown in the header only when the menu was opened from the web-view page,
        // and resetMenu compares it with "GB OUTLET".
        mDropDownTitle = arguments?.getString("navMenuTitle")
        mNavClickFrom = bundle?.getString("navMenuClickFrom")
        mCartCount= bundle?.getString("cartCount")
        defaultSubMenuPos = bundle?.getInt("subMenuPos")
        defaultMenuPos = bundle?.getInt("menuPos")
        Log.e(TAG, "$defaultSubMenuPos menu position $defaultMenuPos")
        // Hides the reactivation UI while the menu is shown; onDestroy shows it again.
        if ((requireActivity() as GBActivity).reactivationView != null) {
            (requireActivity() as GBActivity).reactivationView?.toShowReactivationUi(false)
        }
        val cartIcon = requireView()?.findViewById<ImageView>(R.id.icCart)
        cartIcon?.setOnClickListener {
            // The cart opens at positions 0/0, passed as named arguments because loadUrl takes
            // subMenuPos before menuPos; loadUrl also closes this menu.
            loadUrl(
                GBEndpointConfig.getGbShopCartUrl(),
                "GB OUTLET",
                menuPos = 0,
                subMenuPos = 0
            )
            GBGoogleAnalytics.pushCustomEvent(
                "GB Outlet",
                "GB Outlet",
                "TapGBOutletCart",
                ""
            )
        }
        // Case-sensitive match; when opened over the web-view page, the header gets a back icon,
        // that page's title, a close button and the cart badge, otherwise it shows the default
        // title with no close button.
        if(mNavClickFrom.equals("ShopNavStaticWebViewFrag",false)) {
            requireView()?.findViewById<ImageView>(R.id.backIcon)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_dropdown_text).text = mDropDownTitle
            requireView().findViewById<ImageView>(R.id.cross_button_shop).visibility = View.VISIBLE
            // String?.equals(null) is true for a null value, so the badge appears only for a
            // non-null, non-empty count.
            if(!mCartCount.equals(null) && !mCartCount.equals("")){
                requireView().findViewById<TextView>(R.id.cartCount).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.cartCount).text = mCartCount
            }else{
                requireView().findViewById<TextView>(R.id.cartCount).visibility = View.GONE

            }
        }else{
            requireView()?.findViewById<ImageView>(R.id.backIcon)?.visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tv_dropdown_text).text = "GB OUTLET"
            requireView().findViewById<ImageView>(R.id.cross_button_shop).visibility = View.GONE
        }


        requireView().findViewById<LinearLayout>(R.id.rl_navigation_dropdown).visibility =
            View.VISIBLE
        requireView().findViewById<ImageView>(R.id.gb_shop_logo_header).visibility =
            View.GONE
        requireView().findViewById<ImageView>(R.id.img_navigation_arrow).setImageDrawable(
            resources.getDrawable(
                R.drawable.expand_arrow_grey
            )
        )
        // The dropdown, back icon, background and close button all dismiss the menu the same way;
        // only the first two also log analytics.
        requireView()?.findViewById<LinearLayout>(R.id.rl_navigation_dropdown)?.setOnClickListener {
            GBGoogleAnalytics.pushCustomEvent(
                "GB Outlet",
                "GB Outlet",
                "TapGBOutletMenu",
                ""
            )
            removeNavFragmentOnMenuItemClick()
        }
        requireView()?.findViewById<ImageView>(R.id.backIcon)?.setOnClickListener {
            GBGoogleAnalytics.pushCustomEvent(
                "GB Outlet",
                "GB Outlet",
                "TapGBOutletBack",
                ""
            )
            removeNavFragmentOnMenuItemClick()
        }
        requireView()?.findViewById<LinearLayout>(R.id.rootLayoutShopNavFrag)?.setOnClickListener {
            removeNavFragmentOnMenuItemClick()
        }
        requireView()?.findViewById<ImageView>(R.id.cross_button_shop)?.setOnClickListener{
            removeNavFragmentOnMenuItemClick()
        }
        // If the presenter has not cached a list yet, the RecyclerView is left without an adapter,
        // and nothing here loads it later.
        ShopNavigationMenuPresenter.mNavigationListMenu?.let { showData(it) }
    }

    /**
     * Walks every menu and each of its sub-menus, expanding only the pair at (defaultMenuPos,
     * defaultSubMenuPos), and only when the title is not "GB OUTLET". For example, menuPos 1,
     * subMenuPos 2 and title "Dresses" expand menu 1 and its sub-menu 2 and collapse every other
     * sub-menu. Requires shopMenuList and each menu's subMenus to be non-null.
     */
    private fun resetMenu() {

        shopMenuList?.let { it.size }!!.let {
            for (menuIndex in 0 until it) {
                var menu = shopMenuList?.get(menuIndex)
                for (subMenuIndex in 0 until menu?.subMenus!!.size) {
                    var subMenu = menu?.subMenus?.get(subMenuIndex)
                    if (null != defaultMenuPos && menuIndex == defaultMenuPos && null != defaultSubMenuPos && subMenuIndex == defaultSubMenuPos) {
                        if (mDropDownTitle != "GB OUTLET") {
                            subMenu?.isExpanded = true
                            menu.isExpanded = true
                        } else {
                            subMenu?.isExpanded = false
                            menu.isExpanded = false
                        }
                    } else {
                        subMenu?.isExpanded = false
                        // Leaves the menu's own flag unchanged, so a menu expanded by its matching
                        // sub-menu stays expanded for the rest of its sub-menus.
                        if(!menu.isExpanded!!)
                            menu?.isExpanded = false
                    }

                    // Writes the same objects back into the list, which is the list held by the
                    // presenter, so the flags persist there.
                    menu.subMenus?.set(
                        subMenuIndex,
                        subMenu!!
                    )
                }
                shopMenuList?.set(menuIndex, menu)
            }
        }
    }

    /**
     * The list is kept by reference, not copied, and a new layout manager and adapter are created
     * on each call; requires the fragment's view to exist.
     */
    fun showData(data: ArrayList<Menu>) {
        shopMenuList = data
        resetMenu()
        val layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = layoutManager
        menuAdapter =
            ShopNavigationRecyclerAdapter(
                requireActivity(),
                shopMenuList,
                this
            )
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = menuAdapter


    }

    /**
     * Does nothing for a null url, so the menu stays open. Otherwise it passes the url, title and
     * positions to the web-view fragment, adds it, and then closes this menu.
     */
    private fun loadUrl(url: String?, title: String?, subMenuPos: Int, menuPos: Int) {
        if (url != null) {
            val gbActivity = (requireContext() as GBActivity)
            val shopNavStaticWebViewFrag = ShopNavStaticWebViewFrag()
            val bundle = Bundle()
            bundle.putString("GenericPageUrl", url)
            bundle.putInt("ClickFrom", GBActivity.FROM_GB_SHOP)
            bundle.putString("navigationTitle", title)
            bundle.putInt("subMenuPos", subMenuPos)
            bundle.putInt("menuPos", menuPos)
            shopNavStaticWebViewFrag.arguments = bundle
            // The container id depends on the host: GbShopActivity uses shop_fragment, any other
            // activity uses frame_container.
            if(context is GbShopActivity) {
                gbActivity.addFragment(
                    R.id.shop_fragment,
                    gbActivity.supportFragmentManager,
                    shopNavStaticWebViewFrag,
                    "ShopNavWebViewFragment"
                )
            } else{
                gbActivity.addFragment(
                    R.id.frame_container,
                    gbActivity.supportFragmentManager,
                    shopNavStaticWebViewFrag,
                    "ShopNavWebViewFragment"
                )
            }
            removeNavFragmentOnMenuItemClick()
        }
    }

    /**
     * Section 0 is a sub-menu row and section 1 is a nested row under a sub-menu; any other
     * section value does nothing.
     */
    override fun itemClickListener(
        section: Int,
        menuPos: Int,
        subMenuPos: Int,
        subMenu2Pos: Int
    ) {
        when (section) {
            0 -> {
                // A sub-menu opens its page only when it has no nested entries
                if (shopMenuList?.get(menuPos)?.subMenus?.get(subMenuPos)?.subMenus?.size == 0) {
                    loadUrl(
                        shopMenuList?.get(menuPos)?.subMenus?.get(subMenuPos)?.url,
                        shopMenuList?.get(menuPos)?.subMenus?.get(subMenuPos)?.title,
                        subMenuPos,
                        menuPos
                    )
                    // A missing title is logged as "collectionName = null", because string
                    // concatenation turns null into the text "null".
                    GBGoogleAnalytics.pushCustomEvent(
                        "GB Outlet",
                        "GB Outlet",
                        "SelectCollection",
                        "collectionName = " +shopMenuList?.get(menuPos)?.subMenus?.get(subMenuPos)?.title
                    )
                }
            }
            1 -> {
                // Opens the nested entry unconditionally; only the parent menu and sub-menu
                // positions are passed on, not subMenu2Pos.
                loadUrl(
                    shopMenuList?.get(menuPos)?.subMenus?.get(subMenuPos)?.subMenus?.get(subMenu2Pos)?.url,
                    shopMenuList?.get(menuPos)?.subMenus?.get(subMenuPos)?.subMenus?.get(subMenu2Pos)?.title,
                    subMenuPos,
                    menuPos
                )
                GBGoogleAnalytics.pushCustomEvent(
                    "GB Outlet",
                    "GB Outlet",
                    "SelectCollection",
                    "collectionName = " + shopMenuList?.get(menuPos)?.subMenus?.get(subMenuPos)?.subMenus?.get(subMenu2Pos)?.title
                )
            }
        }
    }
    /**
     * Removes this fragment in its own transaction and then pops the topmost back-stack entry;
     * both the commit and the pop run asynchronously.
     */
    private fun removeNavFragmentOnMenuItemClick() {
        val fragmentTransaction = fragmentManager?.beginTransaction()
        fragmentTransaction?.remove(this)
        fragmentTransaction?.commit()
        fragmentManager?.popBackStack()
    }

    override fun onDestroy() {
        // Restores the reactivation UI that onViewCreated hid.
        if ((requireActivity() as GBActivity).reactivationView != null) {
            (requireActivity() as GBActivity).reactivationView?.toShowReactivationUi(true)
        }
        super.onDestroy()
    }

}
