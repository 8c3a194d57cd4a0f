/*
 * Fetches the Leonardo home page tiles and routes the outcome to the view. loadData builds a
 * request with the UUID in the path and the user state as a query parameter. On a successful
 * download with status code 0 and a non-empty tile list, it hands the tiles to the view; every
 * other outcome shows the no-product text. The parsed response is kept for tileList, and
 * leoTileClickGAEvent formats tile taps for analytics.
 */
package com.garmevel.gbcloset.leonardo.ui

import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes
import com.garmevel.gbcloset.common.network.NetworkService
import com.garmevel.gbcloset.common.utils.GBAppConfig
import com.garmevel.gbcloset.common.utils.GBEndpointConfig
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics
import com.garmevel.gbcloset.common.utils.GBLogger
import com.garmevel.gbcloset.common.utils.GBTimingEvents
import com.garmevel.gbcloset.leonardo.objects.LeonardoHomePageResponse
import com.garmevel.gbcloset.leonardo.objects.LeonardoHomePageTileResponse
import java.lang.reflect.Type
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest

class LeonardoHomePagePresenter(private val view: ILeonardoHomePageContract.View) : ILeonardoHomePageContract.Presenter {

    /**
     * Starts empty so tileList returns null before any successful download.
     */
    private var leonardoTileListResponse = LeonardoHomePageResponse(status = null, tiles = null)
    private val gbLogger = GBLogger(LeonardoHomePagePresenter::class.java)

    override fun loadData() {
        val request = getLeonardoHomePageNetworkRequest()
        // The callback's stopTick passes this same key as its second argument.
        GBTimingEvents.startTick("LeonardoHomeAPI")
        NetworkService.getDownloader().executeRequest(request
                , { downloaderStatusCodes, response ->
            GBTimingEvents.stopTick("LoadLeonardoHome", "LeonardoHomeAPI")
            if (downloaderStatusCodes == GBDownloaderStatusCodes.SUCCESS) {
                // Replaced on every successful download, even when the status check below then
                // shows no products.
                leonardoTileListResponse = response as LeonardoHomePageResponse
                val statusCode = leonardoTileListResponse?.status?.statusCode
                // A missing status or any non-zero code, such as 1, means no products.
                if (statusCode == null || statusCode != 0) {
                    view.showNoProductText()
                } else {
                    val tileDataList = leonardoTileListResponse?.tiles
                    if (tileDataList != null && tileDataList.size > 0) {
                        view.populateData(tileDataList)
                        view.pushHomeOpenScreenEvent()
                        setTileList(leonardoTileListResponse)
                    } else {
                        view.showNoProductText()
                    }
                }
            } else {
                view.showNoProductText()
            }
        }, LeonardoHomePageResponse(status = null, tiles = null).javaClass as Type)
    }

    private fun setTileList(response: LeonardoHomePageResponse) {
        leonardoTileListResponse = response
    }

    private fun getLeonardoHomePageNetworkRequest(): GBNetworkRequest {
        var url = GBEndpointConfig.getLeonardoHomePageUrl()
        val uuid = GBAppConfig.getUUID()
        url = url.replace("{uuid}", uuid)
        val request = GBNetworkRequest(url)
        request.addParameter("userState", GBAppConfig.getUserState())
        request.addParameter("include", "rcm")
        gbLogger.info("URL to fetch Leonardo Tiles is " + request.getEncodedUrlWithQueryParameters())
        return request
    }

    fun tileList(): ArrayList<LeonardoHomePageTileResponse>? {
        return if (leonardoTileListResponse?.tiles == null) null else leonardoTileListResponse?.tiles
    }

    /**
     * For segment home, type R, position 2, size L and name X, the label is t=A, s=home, vtc=1,
     * vtl=[R-2-L-X]; a null argument prints as the text null.
     */
    override fun leoTileClickGAEvent(segmentTag: String, businessType: String?, tileSize: String?, contentName: String?, position: Int) {
        GBGoogleAnalytics.pushCustomEvent("Home Screen",
                "Home Screen",
                "TapOnTile",
                "t=A, s=" + segmentTag + ", vtc=1, vtl=[" + businessType + "-" + position +
                "-" + tileSize + "-" + contentName + "]")
    }
}
