/*
 * Fetches the shop's collection list over the network and reports one of three outcomes to the
 * view: the populated collections, an empty-state text, or an error toast together with the
 * empty-state text. loadData hides the empty-state text first, then the downloader callback
 * chooses the outcome from the transport status, the response status and the list size. The two
 * analytics methods push fixed-category events and do not depend on loadData.
 */
package com.garmevel.gbcloset.Shop.ui

import com.garmevel.gbcloset.collections.objects.CollectionType
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes
import com.garmevel.gbcloset.common.network.NetworkService
import com.garmevel.gbcloset.common.utils.GBEndpointConfig
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics
import com.garmevel.gbcloset.home.objects.response.CollectionsListResponse

import platform.nordatix.com.caastleinfa.network.GBNetworkRequest

class ShopHomePagePresenter(private val view: IShopHomePageContract.View) :
    IShopHomePageContract.Presenter {
    override fun loadData() {
        view.hideNoProductText()
        NetworkService.getDownloader().executeRequest(
            GBNetworkRequest(GBEndpointConfig.getShopCollectionListUrl()),
            { statusCode, response ->
                if (statusCode === GBDownloaderStatusCodes.SUCCESS) {
                    val collectionsResponse: CollectionsListResponse = response as CollectionsListResponse
                    // A non-zero status code counts as failure even when the transport succeeded,
                    // and so does a missing status, because the safe call then yields null, which
                    // is not equal to 0.
                    if (collectionsResponse.status?.getStatusCode() != 0) {
                        showErrorToUser()
                    } else {
                        val collections = collectionsResponse.collections
                        // A null or empty list shows the empty-state text instead of calling
                        // populateData, so the view only ever receives a non-empty list.
                        if (collections != null && collections.size > 0) {
                            view.populateData(collections)
                        } else {
                            view.showNoProductText()
                        }
                    }
                } else {
                    showErrorToUser()
                }
            },
            CollectionsListResponse().javaClass
        )
    }

    private fun showErrorToUser() {
        view.showErrorToast()
        view.showNoProductText()
    }

    /**
     * The label joins the tile title and its index with a comma, for example "Sale,2". Position
     * must be a valid index into collections, or the lookup throws.
     */
    override fun sendGAEventCollectionClick(collections: ArrayList<CollectionType>, position: Int) {
        GBGoogleAnalytics.pushCustomEvent("Outlet Home page", "Outlet Home page",
            "TapCollectionTile", collections[position].title + "," + position)
    }

    override fun sendGAEventCartClick() {
        GBGoogleAnalytics.pushCustomEvent("Outlet Home page", "Outlet Home page",
            "TapGBOutletCart","")
    }
}
