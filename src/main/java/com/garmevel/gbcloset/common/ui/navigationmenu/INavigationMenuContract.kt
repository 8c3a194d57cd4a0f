/*
 * Declares the two sides of the bottom navigation bar. The presenter handles taps, taking a
 * context for every screen change, and judges item visibility from a user-state string. The view
 * only shows, hides and highlights items and shows the closet count. The three visibility checks
 * feed updateBottomMenuItemVisibility, which drives showGBShopMenu, showGBRewards and
 * showSubscribeMenu.
 */
package com.garmevel.gbcloset.common.ui.navigationmenu

import android.content.Context

interface INavigationMenuContract {

    interface Presenter {
        fun openHomeScreen(context: Context)
        fun openClosetPage(context: Context)
        fun openCollectionPage(context: Context)
        fun openMoreOptionMenu(context: Context)
        fun openGBShop(context: Context)
        fun openRewardsScreen(context: Context)
        fun openSubscriptionScreen(context: Context)
        fun isMoreOptionMenuCurrentlyVisible(context: Context) : Boolean
        fun closeMoreOptionsMenuIfOpened(context: Context)
        fun updateBottomMenuItemVisibility(userState: String)
        fun isGBShopMenuItemVisible(userState: String) : Boolean
        fun isGBRewardsMenuItemVisible(userState: String) : Boolean
        fun isSubscribeMenuItemVisible(userState: String) : Boolean
    }

    interface View {
        fun showMenu(toShow: Boolean,performAnimation: Boolean)
        fun closeBottomMenuIfOpened()
        fun highlightMoreOptionMenuItem(toHighlight: Boolean)
        fun highlightHomeMenuItem(toHighlight: Boolean)
        fun highlightCollectionMenuItem(toHighlight: Boolean)
        fun highlightClosetMenuItem(toHighlight: Boolean)
        fun highlightGBShopMenuItem(toHighlight: Boolean)
        fun highlightGBRewardsMenuItem(toHighlight: Boolean)
        fun highlightSubscribeMenuItem(toHighlight: Boolean)
        fun unhighlightAll()
        fun highlightLastActiveMenuItem()
        /**
         * The count is nullable, so implementations must handle the case where no count is known.
         */
        fun updateClosetCount(count : Int?)
        fun showGBRewards(toShow: Boolean)
        fun showSubscribeMenu(toShow: Boolean)
        fun showGBShopMenu(toShow: Boolean)
    }
}
