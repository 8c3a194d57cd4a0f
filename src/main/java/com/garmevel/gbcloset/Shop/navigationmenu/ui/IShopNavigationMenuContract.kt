/*
 * Contract pairing a presenter that loads shop navigation data with a view that shows the menus,
 * an empty-state text or an error toast.
 */
package com.garmevel.gbcloset.Shop.navigationmenu.ui

import com.garmevel.gbcloset.Shop.navigationmenu.objects.Menu

interface IShopNavigationMenuContract {
    interface View {
        fun showNoProductText()
        fun showErrorToast()
        fun populateShopNavigationMenuData(menu: List<Menu>)
    }

    interface Presenter {
        fun loadShopNavigationData()
    }
}
