/*
 * Connects a bottom navigation bar's views to a presenter and exposes the View side of
 * INavigationMenuContract. Each item's click is forwarded to the presenter along with the bar's
 * context, and the show and highlight methods change item visibility and colors. Highlighting an
 * item stores its id in a companion-object field, so the selection is shared by every instance and
 * highlightLastActiveMenuItem can restore it. Construction wires the click listeners and fills in
 * the closet count from GBAppConfig. showMenu slides the bar in or out and uses isAnimating to
 * ignore calls while a slide is running.
 */
package com.garmevel.gbcloset.common.ui.navigationmenu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.common.utils.GBAppConfig

/**
 * For Navigation menu at the bottom on a screen
 */
class BottomNavigationMenu(val navigationMenu: ViewGroup) : INavigationMenuContract.View {

    /**
     * GONE rather than INVISIBLE, so a hidden item takes no space in the bar's layout;
     * showSubscribeMenu and showGBShopMenu follow the same rule.
     */
    override fun showGBRewards(toShow: Boolean) {
        navigationMenu.findViewById<RelativeLayout>(R.id.menuItemGbRewards).visibility =
            if (toShow) View.VISIBLE
            else View.GONE
    }

    override fun showSubscribeMenu(toShow: Boolean) {
        navigationMenu.findViewById<RelativeLayout>(R.id.menuItemSubscribe).visibility =
            if (toShow) View.VISIBLE
            else View.GONE
    }

    override fun showGBShopMenu(toShow: Boolean) {
        navigationMenu.findViewById<RelativeLayout>(R.id.menuItemGbShop).visibility =
            if (toShow) View.VISIBLE
            else View.GONE
    }

    override fun closeBottomMenuIfOpened() {
        mPresenter.closeMoreOptionsMenuIfOpened(navigationMenu.context)
    }

    /**
     * Item ids stored in currentlyHighlightedItem and compared in highlightLastActiveMenuItem:
     * CLOSET 0, COLLECTION 1, HOME 2, GBREWARDS 3, SHOP 4, SUBSCRIBE 5, MOREMENU 6.
     */
    var CLOSET = 0
        private set
    val COLLECTION = 1
    val HOME = 2
    val GBREWARDS = 3
    val SHOP = 4
    val SUBSCRIBE = 5
    val MOREMENU = 6

    /**
     * Kotlin runs initializers in declaration order, so this is set before the init block wires
     * listeners, and the presenter receives this before construction finishes. The lambdas read
     * the property at click time, so they use whichever presenter is assigned then.
     */
    var mPresenter: INavigationMenuContract.Presenter = BottomNavigationMenuPresenter(this)
    /**
     * True from the start of an animated slide in showMenu until its onAnimationEnd runs.
     */
    var isAnimating = false

    init {

        navigationMenu.findViewById<RelativeLayout>(R.id.menuItemCollection).setOnClickListener({
            mPresenter.openCollectionPage(navigationMenu.context)
        })

        navigationMenu.findViewById<RelativeLayout>(R.id.menuItemCloset).setOnClickListener({
            mPresenter.openClosetPage(navigationMenu.context)
        })

        navigationMenu.findViewById<RelativeLayout>(R.id.menuItemMoreOption).setOnClickListener({
            mPresenter.openMoreOptionMenu(navigationMenu.context)
        })

        navigationMenu.findViewById<RelativeLayout>(R.id.menuItemGbShop).setOnClickListener({
            mPresenter.openGBShop(navigationMenu.context)
        })

        navigationMenu.findViewById<RelativeLayout>(R.id.menuItemHome).setOnClickListener({
            mPresenter.openHomeScreen(navigationMenu.context)
        })

        navigationMenu.findViewById<RelativeLayout>(R.id.menuItemGbRewards).setOnClickListener({
            mPresenter.openRewardsScreen(navigationMenu.context)
        })

        navigationMenu.findViewById<RelativeLayout>(R.id.menuItemSubscribe).setOnClickListener {
            mPresenter.openSubscriptionScreen(navigationMenu.context)
        }

        // getClosetCount may return null; the safe call then passes null, and updateClosetCount
        // leaves the label untouched.
        val closetCount = GBAppConfig.getClosetCount()
        updateClosetCount(closetCount?.onRackCount)
    }

    /**
     * Passing false never writes currentlyHighlightedItem, so after this call
     * highlightLastActiveMenuItem can still restore the previous selection.
     */
    override fun unhighlightAll() {
        highlightMoreOptionMenuItem(false)
        highlightClosetMenuItem(false)
        highlightCollectionMenuItem(false)
        highlightGBShopMenuItem(false)
        highlightHomeMenuItem(false)
        highlightGBRewardsMenuItem(false)
        highlightSubscribeMenuItem(false)
    }

    /**
     * A null count keeps whatever text the label already shows rather than clearing it.
     */
    override fun updateClosetCount(count: Int?) {
        if (null != count) {
            navigationMenu.findViewById<TextView>(R.id.tv_closet_count).text = count.toString()
        }
    }

    /**
     * Each highlight method uses the same pattern: when selected, the label is white and the icon
     * is tinted purple, and when deselected, both use the inactive color. Only a true argument
     * records the item as current.
     */
    override fun highlightSubscribeMenuItem(toHighlight: Boolean) {
        val textColor = if (toHighlight) R.color.white else R.color.bottom_navigation_inactive
        val iconColor = if (toHighlight) R.color.bottom_menu_purple else R.color.bottom_navigation_inactive

        navigationMenu.findViewById<ImageView>(R.id.iv_subscribe)
            .setColorFilter(ContextCompat.getColor(navigationMenu.context, iconColor))
        navigationMenu.findViewById<TextView>(R.id.tv_subscribe)
            .setTextColor(ContextCompat.getColor(navigationMenu.context, textColor))
        if (toHighlight) {
            currentlyHighlightedItem = SUBSCRIBE
        }
    }

    override fun highlightGBRewardsMenuItem(toHighlight: Boolean) {
        val textColor = if (toHighlight) R.color.white else R.color.bottom_navigation_inactive
        val iconColor = if (toHighlight) R.color.bottom_menu_purple else R.color.bottom_navigation_inactive

        navigationMenu.findViewById<ImageView>(R.id.iv_gbRewards)
            .setColorFilter(ContextCompat.getColor(navigationMenu.context, iconColor))
        navigationMenu.findViewById<TextView>(R.id.tv_gb_rewards)
            .setTextColor(ContextCompat.getColor(navigationMenu.context, textColor))
        if (toHighlight) {
            currentlyHighlightedItem = GBREWARDS
        }
    }

    override fun highlightCollectionMenuItem(toHighlight: Boolean) {
        val textColor = if (toHighlight) R.color.white else R.color.bottom_navigation_inactive
        val iconColor = if (toHighlight) R.color.bottom_menu_purple else R.color.bottom_navigation_inactive

        navigationMenu.findViewById<ImageView>(R.id.iv_collection)
            .setColorFilter(ContextCompat.getColor(navigationMenu.context, iconColor))
        navigationMenu.findViewById<TextView>(R.id.tv_collection)
            .setTextColor(ContextCompat.getColor(navigationMenu.context, textColor))
        if (toHighlight) {
            currentlyHighlightedItem = COLLECTION
        }
    }

    override fun highlightClosetMenuItem(toHighlight: Boolean) {
        val textColor = if (toHighlight) R.color.white else R.color.bottom_navigation_inactive
        val iconColor = if (toHighlight) R.color.bottom_menu_purple else R.color.bottom_navigation_inactive

        navigationMenu.findViewById<ImageView>(R.id.iv_closet)
            .setColorFilter(ContextCompat.getColor(navigationMenu.context, iconColor))
        navigationMenu.findViewById<TextView>(R.id.tv_mycloset)
            .setTextColor(ContextCompat.getColor(navigationMenu.context, textColor))
        if (toHighlight) {
            currentlyHighlightedItem = CLOSET
        }
    }

    override fun highlightGBShopMenuItem(toHighlight: Boolean) {
        val textColor = if (toHighlight) R.color.white else R.color.bottom_navigation_inactive
        val iconColor = if (toHighlight) R.color.bottom_menu_purple else R.color.bottom_navigation_inactive

        navigationMenu.findViewById<ImageView>(R.id.iv_gbshop)
            .setColorFilter(ContextCompat.getColor(navigationMenu.context, iconColor))
        navigationMenu.findViewById<TextView>(R.id.tv_gb_shop)
            .setTextColor(ContextCompat.getColor(navigationMenu.context, textColor))
        if (toHighlight) {
            currentlyHighlightedItem = SHOP
        }
    }

    override fun highlightHomeMenuItem(toHighlight: Boolean) {
        val textColor = if (toHighlight) R.color.white else R.color.bottom_navigation_inactive
        val iconColor = if (toHighlight) R.color.bottom_menu_purple else R.color.bottom_navigation_inactive

        navigationMenu.findViewById<ImageView>(R.id.iv_home)
            .setColorFilter(ContextCompat.getColor(navigationMenu.context, iconColor))
        navigationMenu.findViewById<TextView>(R.id.tv_home)
            .setTextColor(ContextCompat.getColor(navigationMenu.context, textColor))
        if (toHighlight) {
            currentlyHighlightedItem = HOME
        }
    }

    /**
     * Unlike the other highlight methods, this one never writes currentlyHighlightedItem, so the
     * item stored earlier stays the one that highlightLastActiveMenuItem restores.
     */
    override fun highlightMoreOptionMenuItem(toHighlight: Boolean) {
        val textColor = if (toHighlight) R.color.white else R.color.bottom_navigation_inactive
        val iconColor = if (toHighlight) R.color.bottom_menu_purple else R.color.bottom_navigation_inactive

        navigationMenu.findViewById<ImageView>(R.id.iv_more_option)
            .setColorFilter(ContextCompat.getColor(navigationMenu.context, iconColor))
        navigationMenu.findViewById<TextView>(R.id.tv_more_option)
            .setTextColor(ContextCompat.getColor(navigationMenu.context, textColor))
    }

    // Shows or hides the menu, optionally with a slide animation.
    override fun showMenu(toShow: Boolean, performAnimation: Boolean) {
        // Returns at once during a running slide, or when the bar is already in the requested
        // state. For example, showMenu(false, true) on a bar that is GONE does nothing.
        if (isAnimating ||
            (!toShow && navigationMenu.visibility == View.GONE) ||
            (toShow && navigationMenu.visibility == View.VISIBLE)
        ) {
            return
        }

        // translationY is in pixels: 0 puts the bar at its laid-out position, and 200 pushes it
        // 200 px down.
        val value = if (toShow) 0 else 200

        if (!performAnimation) {
            // The animator keeps its listener across animate() calls, so the listener is cleared
            // here to stop an earlier animated call's onAnimationEnd from firing on this short
            // move and setting a stale visibility. Visibility is then applied immediately.
            navigationMenu.animate().setListener(null).translationY(value.toFloat()).duration = 10
            navigationMenu.visibility = if (toShow) View.VISIBLE else View.GONE
            return
        }

        // The animated path is skipped entirely while the presenter reports the more-options menu
        // as visible, so the bar stays where it is.
        if (mPresenter.isMoreOptionMenuCurrentlyVisible(navigationMenu.context)) {
            return
        }

        // Showing makes the bar visible before the slide so the upward movement can be seen;
        // hiding sets GONE only after the slide ends.
        if (toShow) {
            navigationMenu.visibility = View.VISIBLE
        }

        isAnimating = true
        navigationMenu.animate()
            .translationY(value.toFloat())
            .setDuration(500)
            .setListener(object : AnimatorListenerAdapter() {
                // Clears the guard flag and applies the final visibility. Visibility is set again
                // when showing, which is harmless because the bar is already VISIBLE.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    isAnimating = false
                    navigationMenu.visibility = if (toShow) View.VISIBLE else View.GONE
                }
            })
    }

    fun isMoreOptionMenuCurrentlyVisible(): Boolean {
        return mPresenter.isMoreOptionMenuCurrentlyVisible(navigationMenu.context)
    }

    // This method updates menu based on user state
    fun updateMenuContentItem() {

        // The presenter decides each item's visibility from the user state read here.
        val userState = GBAppConfig.getUserState()
        mPresenter.updateBottomMenuItemVisibility(userState)
    }

    /**
     * Maps the stored id back to its highlight method. For example, highlightGBShopMenuItem(true)
     * stores 4, a later unhighlightAll keeps 4, and this call re-highlights the shop item. Any id
     * not listed here highlights nothing.
     */
    override fun highlightLastActiveMenuItem() {
        if (currentlyHighlightedItem == CLOSET) {
            highlightClosetMenuItem(true)
        } else if (currentlyHighlightedItem == HOME) {
            highlightHomeMenuItem(true)
        } else if (currentlyHighlightedItem == GBREWARDS) {
            highlightGBRewardsMenuItem(true)
        } else if (currentlyHighlightedItem == SHOP) {
            highlightGBShopMenuItem(true)
        } else if (currentlyHighlightedItem == SUBSCRIBE) {
            highlightSubscribeMenuItem(true)
        } else if (currentlyHighlightedItem == MOREMENU) {
            highlightMoreOptionMenuItem(true)
        } else if (currentlyHighlightedItem == COLLECTION) {
            highlightCollectionMenuItem(true)
        }
    }

    /**
     * Visibility is worked out from the current user state by the presenter, not read from the
     * item views, so the answer can differ from what is on screen until updateMenuContentItem
     * runs.
     */
    fun isGBRewardMenuItemVisible(): Boolean {
        return mPresenter.isGBRewardsMenuItemVisible(GBAppConfig.getUserState())
    }

    fun isGBShopItemVisible(): Boolean {
        return mPresenter.isGBShopMenuItemVisible(GBAppConfig.getUserState())
    }

    fun isSubscribeMenuItemVisible(): Boolean {
        return mPresenter.isSubscribeMenuItemVisible(GBAppConfig.getUserState())
    }

    companion object {

        /**
         * Held in the companion object, so the selection outlives any one bar and a bar created
         * later starts from it. The initial 2 matches HOME.
         */
        var currentlyHighlightedItem = 2
    }

}
