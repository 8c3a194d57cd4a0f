/*
 * Declares the two roles of the more-options menu. The presenter loads items and handles clicks
 * given a context, while the view lists, refreshes and closes the menu and updates notification
 * counts.
 */
package com.garmevel.gbcloset.common.ui.navigationmenu

import android.content.Context

interface IMoreOptionsMenuContract {

    interface Presenter {
        fun onMenuItemClicked(context: Context, menuItem: MenuItem)
        fun loadMenu()
    }

    interface View {
        fun populateListItems(menuItems: List<MenuItem>)
        fun updateNotificationBadgeCount(toCleareBadgeCount: Boolean = true)
        fun updateNotificationCount()
        fun refreshList()
        fun closeMenu()

    }
}
