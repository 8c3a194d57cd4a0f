package com.garmevel.gbcloset.collections.secondary.navigation.`object`

import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener
import com.garmevel.gbcloset.common.network.NetworkService
import com.garmevel.gbcloset.common.utils.GBEndpointConfig

import platform.nordatix.com.caastleinfa.network.GBNetworkRequest

/**
 * Model class that gets collection-navigation data from API and hold the data
 */
class SecondaryNavigationDataModel {
    // Data hold variable
    var collectionNavigationMenuResponse: CollectionsNavigationMenuResponse? = null

    /**
     * Gets collection-navigation data from API
     * @param downloadCompletedListener : listener for network call result
     */
    fun fetchSecondaryNavigationData(downloadCompletedListener: IDownloadCompletedListener?) {
        val request = GBNetworkRequest(GBEndpointConfig.getsCollectionsNavigationMenuUrl())
        // Caching is enabled for this request.
        request.isCacheEnabled = true
        val networkService = NetworkService.getDownloader()
        networkService.executeRequest(request, IDownloadCompletedListener { statusCode, responseObject ->
            if (statusCode == GBDownloaderStatusCodes.SUCCESS) {
                // Stored only on success, so a failed call keeps any earlier response.
                this.collectionNavigationMenuResponse = responseObject as CollectionsNavigationMenuResponse
            }
            // Called for every status, after the response is stored, so listeners reading
            // collectionNavigationMenuResponse see the new data. A null listener is allowed.
            downloadCompletedListener?.onDownloaded(statusCode, responseObject)
        }, CollectionsNavigationMenuResponse::class.java)
    }
}
