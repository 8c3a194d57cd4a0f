/*
 * Talks to the reactivation status endpoint for the current user. fetchUserAccountStatus reads the
 * status with a GET, and reactivateUserAccount sends a PUT that clears the paused flag. Both build
 * the same URL by putting the app's UUID in place of the {UUID} placeholder and turn caching off.
 * Each hands the parsed result to the optional listener once the downloader calls back.
 */
package com.garmevel.gbcloset.one.click.reactivation.objects

import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener
import com.garmevel.gbcloset.common.network.NetworkService
import com.garmevel.gbcloset.common.utils.GBAppConfig
import com.garmevel.gbcloset.common.utils.GBEndpointConfig

import platform.caastle.com.caastleinfa.network.GBHttpClient
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest

open class ReactivationDataModel {
    /**
     * Last successful results, written from the download callbacks.
     */
    private var userAccountStatusResponse: ReactivationUserAccountStatusResponse? = null
    private var reactivationResponse: ReactivationResponse? = null

    open fun fetchUserAccountStatus(downloadCompletedListener: IDownloadCompletedListener?) {
        var url: String = GBEndpointConfig.getsReactivationStatusUrl()
        val uuid: String = GBAppConfig.getUUID()
        // For example, a URL ending in /users/{UUID}/status becomes /users/abc/status for UUID
        // abc; a URL without the placeholder is used unchanged.
        url = url.replace("{UUID}", uuid)

        val request = GBNetworkRequest(url)
        request.cacheEnabled = false
        request.setType(GBHttpClient.GBRequestType.GET)
        NetworkService.getDownloader()
                .executeRequest(request, { status, object_ ->
                    if (status == GBDownloaderStatusCodes.SUCCESS) {
                        userAccountStatusResponse = object_ as ReactivationUserAccountStatusResponse
                    }
                    // Runs after the result is stored and for every status, so callers also see
                    // failures; with a null listener nobody is told.
                    downloadCompletedListener?.onDownloaded(status, object_)
                }, ReactivationUserAccountStatusResponse::class.java)
    }

    open fun reactivateUserAccount(downloadCompletedListener: IDownloadCompletedListener?) {
        var url: String = GBEndpointConfig.getsReactivationStatusUrl()
        val uuid: String = GBAppConfig.getUUID()
        url = url.replace("{UUID}", uuid)

        val request = GBNetworkRequest(url)
        request.cacheEnabled = false
        request.setType(GBHttpClient.GBRequestType.PUT)
        request.contentType = "application/json"

        // The JSON body sets isPaused to false, which is the change this request makes; the reply
        // is parsed as ReactivationResponse.
        val postData = "{\n\t\"isPaused\": false\n}"
        request.postData = postData

        NetworkService.getDownloader()
                .executeRequest(request, { status, object_ ->
                    if (status == GBDownloaderStatusCodes.SUCCESS) {
                        reactivationResponse = object_ as ReactivationResponse
                    }
                    downloadCompletedListener?.onDownloaded(status, object_)
                }, ReactivationResponse::class.java)
    }
}
