/*
 * Fetches the shop navigation menu from its endpoint and caches it in a companion field, where
 * ShopNavMenuFragment reads it when its view is created.
 */
package com.garmevel.gbcloset.Shop.navigationmenu.ui

import com.garmevel.gbcloset.Shop.navigationmenu.objects.Menu
import com.garmevel.gbcloset.Shop.navigationmenu.objects.ShopNavigationMenuResponse
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes
import com.garmevel.gbcloset.common.network.NetworkService
import com.garmevel.gbcloset.common.utils.GBEndpointConfig
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest

class ShopNavigationMenuPresenter : IShopNavigationMenuContract.Presenter {
    companion object{
        /**
         * Shared by every instance; stays null until a successful fetch, and a failed or empty
         * fetch keeps the previous list.
         */
        var mNavigationListMenu: ArrayList<Menu>? = null
    }

    override fun loadShopNavigationData() {
            var navDataRequest = GBNetworkRequest(GBEndpointConfig.getsShopNavigationListUrl())
            NetworkService.getDownloader()
                .executeRequest(navDataRequest,
                    { code, resp ->
                        if (code == GBDownloaderStatusCodes.SUCCESS) {
                            // The downloader is given ShopNavigationMenuResponse's class as the
                            // type to parse into, and the result is cast to it.
                            val response = resp as (ShopNavigationMenuResponse)
                            // Only a status code equal to 0 together with a non-empty menu updates
                            // the cache.
                            if (response.status?.statusCode == 0) {
                                if (response.menu != null && response.menu!!.size > 0) {
                                    mNavigationListMenu = response.menu!!
                                }
                            }
                        }
                    }, ShopNavigationMenuResponse().javaClass)

    }
}
