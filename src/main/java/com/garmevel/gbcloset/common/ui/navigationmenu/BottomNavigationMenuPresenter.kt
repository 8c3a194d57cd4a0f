/*
 * Routes taps on the bottom navigation bar to the app's top-level screens, toggles the
 * more-options fragment, and picks which one of the shop, rewards or subscribe items the bar
 * shows. Each open method first removes the more-options fragment and returns early when the
 * caller is already the target screen. Otherwise it starts the target with clear-top, new-task and
 * no-animation flags and logs an analytics event. Apart from home, it then finishes the calling
 * activity unless that activity is the home screen. The fragment is added, found and removed by
 * one shared tag, which keeps the open, close and visibility checks in step. Most methods cast the
 * context to GBActivity, so callers must pass one.
 */
package com.garmevel.gbcloset.common.ui.navigationmenu

import android.content.Context
import android.content.Intent

import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.Shop.ui.GbShopActivity
import com.garmevel.gbcloset.WebView.CustomTabActivityHelper
import com.garmevel.gbcloset.closet.ui.ClosetActivity
import com.garmevel.gbcloset.collections.ui.CollectionsActivity
import com.garmevel.gbcloset.common.ui.GBActivity
import com.garmevel.gbcloset.common.utils.GBAppConfig
import com.garmevel.gbcloset.common.utils.GBEndpointConfig
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics
import com.garmevel.gbcloset.common.utils.GBUtils
import com.garmevel.gbcloset.home.ui.HomeActivityV1
import com.garmevel.gbcloset.loyalty.ui.GBLoyaltyActivity

import platform.nordatix.com.caastleinfa.config.NordatixConfig

/**
 * Keeps the view only to change highlights and item visibility and holds no other state between
 * calls.
 */
class BottomNavigationMenuPresenter(val bottomNavigationView: INavigationMenuContract.View) : INavigationMenuContract.Presenter {

    override fun openHomeScreen(context: Context) {
        // The menu is closed first so it is dismissed even when the tap lands on the screen
        // already shown.
        closeMoreOptionsMenuIfOpened(context)
        if (context is HomeActivityV1) {
            return
        }
        // CLEAR_TOP reuses an existing home instance in the back stack and drops the activities
        // above it, while NO_ANIMATION suppresses the transition so switching tabs looks instant.
        val intent = Intent(context, HomeActivityV1::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }
        context.startActivity(intent)
        GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapOnHomeButton", "")
    }

    override fun openRewardsScreen(context: Context) {
        closeMoreOptionsMenuIfOpened(context)
        if (context is GBLoyaltyActivity) {
            return
        }
        val intent = Intent(context, GBLoyaltyActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }
        context.startActivity(intent)
        // Only this event sends the user UUID as its label; the other menu events send an empty
        // string.
        GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapMenuGBRewards", GBAppConfig.getUUID())
        finishActivityIfApplicable(context)

    }

    override fun openCollectionPage(context: Context) {
        closeMoreOptionsMenuIfOpened(context)
        if (context is CollectionsActivity) {
            // Tapping Collections while already there resets it to its default page instead of
            // restarting the activity.
            context.moveToDefaultPage()
            return
        }
        val intent = Intent(context, CollectionsActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }
        context.startActivity(intent)
        GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapMenuCollections", "")
        finishActivityIfApplicable(context)
    }

    override fun openClosetPage(context: Context) {
        closeMoreOptionsMenuIfOpened(context)
        if (context is ClosetActivity) {
            return
        }
        val intent = Intent(context, ClosetActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }
        context.startActivity(intent)
        GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapMenuMyCloset", "")
        finishActivityIfApplicable(context)
    }

    override fun openGBShop(context: Context) {
        closeMoreOptionsMenuIfOpened(context)

        // The cast runs before the shop check, so a context that is not a GBActivity throws here.
        val activity = context as GBActivity
        if (activity is GbShopActivity) {
            return
        }
        val intent = Intent(context, GbShopActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }
        activity.startActivity(intent)
        GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapMenuGBOutlet", "")

        finishActivityIfApplicable(context)
    }

    override fun openMoreOptionMenu(context: Context) {
        val activity = context as GBActivity

        // The tag string is also used by isMoreOptionMenuCurrentlyVisible and
        // closeMoreOptionsMenuIfOpened, so changing it in only one place breaks the toggle.
        val moreOptionsFragment = activity.supportFragmentManager.findFragmentByTag("MoreOptionsMenuFragment")
        // Acts as a toggle. With no fragment present, the method opens the menu and highlights
        // only the more item; with one present, it closes the menu.
        if (moreOptionsFragment == null) {
            activity.addFragment(R.id.more_menu_container, activity.supportFragmentManager, MoreOptionsMenuFragment(), "MoreOptionsMenuFragment")
            bottomNavigationView.unhighlightAll()
            bottomNavigationView.highlightMoreOptionMenuItem(true)
            GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapMenuMoreItems", "")
        } else {
            closeMoreOptionsMenuIfOpened(context)
        }
    }

    override fun isMoreOptionMenuCurrentlyVisible(context: Context): Boolean {
        val moreOptionsFragment = (context as GBActivity).supportFragmentManager.findFragmentByTag("MoreOptionsMenuFragment")
        // A fragment can be found by tag and still not be added, so both conditions are needed for
        // true.
        if (moreOptionsFragment != null && moreOptionsFragment.isAdded) {
            return true
        }
        return false
    }

    fun finishActivityIfApplicable(context: Context) {
        // Home is never finished when leaving it, so it stays as the root. Any other screen is
        // finished after the target starts, so screens reached from the bar do not stack up.
        if (!(context is HomeActivityV1)) {
            (context as GBActivity).finish()
        }
    }

    override fun closeMoreOptionsMenuIfOpened(context: Context) {
        (context as GBActivity).removeFragmentInclusive("MoreOptionsMenuFragment", context.supportFragmentManager)
    }

    /**
     * Hides all three items, then shows at most one. The state sets are disjoint and compared
     * case-sensitively. For example, "PAUSED" shows only the shop, "DELINQUENT" only rewards and
     * "GUEST" only subscribe, while any other string, such as "paid", shows none.
     */
    override fun updateBottomMenuItemVisibility(userState: String) {
        bottomNavigationView.showGBShopMenu(false)
        bottomNavigationView.showGBRewards(false)
        bottomNavigationView.showSubscribeMenu(false)
        if (isGBShopMenuItemVisible(userState)) {
            bottomNavigationView.showGBShopMenu(true)
        } else if (isGBRewardsMenuItemVisible(userState)) {
            bottomNavigationView.showGBRewards(true)
        } else if (isSubscribeMenuItemVisible(userState)) {
            bottomNavigationView.showSubscribeMenu(true)
        }
    }

    override fun isGBRewardsMenuItemVisible(userState: String) = ("PAID PAST DUE" == userState || "DELINQUENT" == userState)

    override fun isGBShopMenuItemVisible(userState: String) = (userState == "PAID" || userState == "FREE TRIAL" || userState == "PAUSED")

    override fun isSubscribeMenuItemVisible(userState: String) = (userState == "GUEST" || userState == "CANCELLED")

    override fun openSubscriptionScreen(context: Context) {
        closeMoreOptionsMenuIfOpened(context)
        // The cluster parameter and the session cookie name and value from NordatixConfig are
        // appended after the guest activation URL built below.
        val url = appendAdditionalQueryParameters() + "?cluster=app.android&" +
                NordatixConfig.getUserConfig().cookieName + "=" + NordatixConfig.getUserConfig().cookieValue
        CustomTabActivityHelper().openCustomTab(context, url, true)
    }

    fun appendAdditionalQueryParameters(): String {
        // A HashMap keeps no insertion order, so these four parameters may reach updateQueryParam
        // in any order.
        val queryParams = HashMap<String, String>()
        queryParams.put("utm_source", "app.android")
        queryParams.put("utm_medium", "mobile_app")
        queryParams.put("utm_campaign", "guest_login")
        queryParams.put("returnTo", "/home")

        return GBUtils.updateQueryParam(GBEndpointConfig.getGuestActivationFlowInitiationUrl() + "?cluster=app.android&", queryParams)
    }
}
