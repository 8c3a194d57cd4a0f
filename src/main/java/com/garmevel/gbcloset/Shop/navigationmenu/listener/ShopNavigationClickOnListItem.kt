/*
 * Receives a navigation menu click as a section plus menu, submenu and second-level submenu
 * positions.
 */
package com.garmevel.gbcloset.Shop.navigationmenu.listener

interface ShopNavigationClickOnListItem {
    fun itemClickListener(
        section: Int,
        menuPos: Int,
        subMenuPos: Int,
        subMenu2Pos: Int
    )
}
