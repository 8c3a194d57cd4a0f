/*
 * Fetches size-chart data from the size advisor endpoints and publishes results through three
 * LiveData fields. getAnchorData requests charts for a product type, and on a usable reply
 * initializeDataStructures groups them by brand into a brand-to-sizes list and a
 * brand-to-size-to-chart map, posted to anchorBrandSize and filterObjectMap. getNewRecommendedSize
 * requests a per-user, per-style recommendation and ranks the returned charts. It takes a size
 * from the top SKU and posts it to recommendedSize only when it matches one of the product's
 * available sizes, sending analytics events along the way. Both requests finish in downloader
 * callbacks, so results arrive through postValue rather than return values.
 */
package unnamed

import androidx.lifecycle.MutableLiveData

import com.nordatix.components.productclosetplugin.ProductAnalyticsEventsHandler

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

import platform.nordatix.com.businessentity.collection.MatchedProductsItem
import platform.nordatix.com.businessentity.product.ProductSizeChartInfo
import platform.nordatix.com.businessentity.product.TargetSizeCharts
import platform.nordatix.com.businessentity.product.response.InitialQueryParameters
import platform.nordatix.com.businessentity.product.response.ProductInfo
import platform.nordatix.com.caastleinfa.config.NordatixConfig
import platform.nordatix.com.caastleinfa.config.EndpointConfig
import platform.caastle.com.caastleinfa.network.GBDownloaderStatusCodes
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest
import platform.caastle.com.caastleinfa.network.NetworkService

class SizeAdvisorRepository {
    /**
     * Brand mapped to every chart size seen for it, in response order; a size repeated across
     * charts appears more than once.
     */
    val anchorBrandSize =
        MutableLiveData<HashMap<String, ArrayList<String>>>()
    /**
     * Brand mapped to size mapped to the first chart for that size whose subVendor does not end in
     * a version number.
     */
    val filterObjectMap =
        MutableLiveData<HashMap<String, HashMap<String, TargetSizeCharts>>>()

    /**
     * Pair of the top-ranked chart's type and the matched size as spelled in the product's
     * rtpAvailableSizes; posted only when such a match is found.
     */
    val recommendedSize = MutableLiveData<Pair<String?, String>>()

    private val FAVORITE_BRAND_KEY = "favourite_brand_size_per_collection_category"


    fun getAnchorData(productType: String) {
        val queryParams = InitialQueryParameters()
        queryParams.productType = productType

        var queryJSON = JSONObject()
        try {
            queryJSON.put("productType", productType)
        } catch (e: JSONException) {;
        }

        val jsonData = queryJSON.toString()

        val networkRequest = GBNetworkRequest(EndpointConfig.getSizeAdvisorUrl(false))
        // The body nests the JSON twice, e.g. productType "dress" gives
        // query={"query":{"productType":"dress"}}.
        networkRequest.addParameter("query", "{\"query\":" + jsonData + "}")

        NetworkService.getDownloader().executeRequest(networkRequest, { status, response ->
            if (status != GBDownloaderStatusCodes.SUCCESS || response == null) return@executeRequest
            val productSizeChartInfo = response as ProductSizeChartInfo

            // && binds tighter than ||, but the early return above already guarantees SUCCESS, so
            // statusCode 0 and 7 are accepted alike.
            if (status == GBDownloaderStatusCodes.SUCCESS && productSizeChartInfo.status.statusCode == 0
                    || productSizeChartInfo.status.statusCode == 7) {
                initializeDataStructures(productSizeChartInfo)
            }
        }, ProductSizeChartInfo::class.java)
    }

    private fun initializeDataStructures(productSizeChartInfo: ProductSizeChartInfo) {
        val filterObjectMap = HashMap<String, HashMap<String, TargetSizeCharts>>()
        val chartIterator = productSizeChartInfo.targetSizeChart.listIterator()

        val brandSizeHashMap = HashMap<String, ArrayList<String>>()

        while (chartIterator.hasNext()) {

            // The element is read by nextIndex() and the cursor only moves at chartIterator.next() below;
            // dropping that call loops forever.
            val targetSizeChart = productSizeChartInfo.targetSizeChart[chartIterator.nextIndex()]
            var brandSizeList: ArrayList<String>? = null

            // Only one of these two blocks runs per chart: after the first appends to an existing
            // brand's list, the brand is present, so the second, which creates the list for a new
            // brand, is skipped.
            if (brandSizeHashMap[targetSizeChart.brand] != null) {
                brandSizeList = brandSizeHashMap[targetSizeChart.brand]!!
                brandSizeList.add(targetSizeChart.sizeChartSize)

                brandSizeHashMap[targetSizeChart.brand!!] = brandSizeList
            }

            if (brandSizeHashMap[targetSizeChart.brand] == null) {
                brandSizeList = ArrayList()
                brandSizeList.add(targetSizeChart.sizeChartSize)
                brandSizeHashMap[targetSizeChart.brand!!] = brandSizeList
            }

            // Every chart, a brand's first included, goes through the brand's size map.
            var sizeSubVendorMap = filterObjectMap[targetSizeChart.brand]

            if (sizeSubVendorMap == null) {
                sizeSubVendorMap = HashMap()
                filterObjectMap[targetSizeChart.brand!!] = sizeSubVendorMap
            }

            // Only the first qualifying chart per size is kept; a chart with a versioned subVendor
            // is skipped, leaving the slot free for a later chart of the same size.
            if (sizeSubVendorMap[targetSizeChart.sizeChartSize] == null) {
                if (!containsVersionSuffix(targetSizeChart.subVendor))
                    sizeSubVendorMap[targetSizeChart.sizeChartSize!!] = targetSizeChart

            }

            chartIterator.next()
        }


        // postValue lets the callback thread publish; if two posts to one field land before the
        // main thread runs, only the later value is delivered.
        this.anchorBrandSize.postValue(brandSizeHashMap)
        this.filterObjectMap.postValue(filterObjectMap)
    }

    /**
     * Returns true when the last space-separated word looks like a dotted number: "Acme 2.1" and
     * "Acme .5" match, "Acme 2" and "Acme 1.2.3" do not. A null, empty or blank subvendor gives
     * false.
     */
    private fun containsVersionSuffix(subvendor: String?): Boolean {
        return subvendor?.split(" ".toRegex())?.dropLastWhile { it.isEmpty() }
            ?.toTypedArray()?.lastOrNull()?.matches(("^(\\d*\\.)\\d+\$").toRegex()) ?: return false
    }

    /**
     * A null styleColors list renders as the text null in the label.
     */
    fun getEventLabelBrandStyleColor(productInfo: MatchedProductsItem): String {
        return "brand=${productInfo.brand}, style=${productInfo.styleColors?.get(
            0
        )}, color=${productInfo.color}"
    }

    /**
     * A SKU needs to be unretired and in stock; subscribers additionally need it closetable, while
     * any other userStatus skips that check.
     */
    fun isSkuEnabled(sku: ProductInfo.SKU): Boolean =
        (!sku.isRetired
                && sku.isInventoryAvailable
                && (sku.isClosetable
                || NordatixConfig.userConfig.userStatus != "SUBSCRIBER")
                )


    val SCREEN_SRC_COLLECTION = "collection"
    val SCREEN_SRC_PRODUCT = "product"
    val SCREEN_SRC_SIZE_GUIDE = "page.size-advisor"
    val SCREEN_SRC_ON_RACK = "on-rack"
    fun getNewRecommendedSize(
        productInfo: MatchedProductsItem,
        productInfoSku: List<ProductInfo.SKU>?,
        productAnalyticsEventsHandler: ProductAnalyticsEventsHandler,
        pageSource: String = SCREEN_SRC_SIZE_GUIDE,
        GBPageView: String
    ) {
        // The start time feeds loadTime, in milliseconds, reported with the QC-modal events.
        var requestStartTime = Date()
        lateinit var responseTime: Date

        val style = when {
            productInfo.styleColors != null -> productInfo.styleColors!![0]
            else -> ""
        }
        // The {UUID} and {style} placeholders take the user's uuid and the first style color, or
        // an empty string when styleColors is null.
        val url = EndpointConfig.getsizeAdvisorNewUrl().replace("{UUID}", NordatixConfig.userConfig.uuid).replace("{style}", style ?: "")
        val networkRequest = GBNetworkRequest(url)

        try {
            networkRequest.addParameter("cluster", "app.android")
            networkRequest.addParameter("sourceEventId", NordatixConfig.appConfig.currentSourceEventId)
        } catch (e: JSONException) {
            // A JSONException here abandons the call before any request or event is sent.
            return
        }

        NetworkService.getDownloader().executeRequest(networkRequest, { status, response ->
            val productSizeChartInfo = response as ProductSizeChartInfo?
                if ((status == GBDownloaderStatusCodes.SUCCESS && productSizeChartInfo != null && productSizeChartInfo.status.statusCode == 0)) {
                    // The let block yields Unit whether or not it sorts, so the run branch after
                    // it fires only when targetSizeChart is null.
                    productSizeChartInfo.targetSizeChart?.let {
                        if (it.size > 1) {
                            // Sorts ascending by ranking so the top-ranked chart comes first;
                            // compareValues places null rankings before any value.
                            it.sortWith(kotlin.Comparator { a, b ->
                                return@Comparator compareValues(a.ranking, b.ranking)
                            })
                        }
                    }?: run {
                        responseTime = Date()
                        val loadTime = responseTime.time - requestStartTime.time
                        productAnalyticsEventsHandler.sendNonInteractiveEventWhenSysDisplayQCModal("status=success, recommendedSize=None,recommendedSizeStatus=false,GBRecommendedSizeStatus=false,loadTime=${loadTime}", "Dart Collection")
                    }

                    // A null or empty chart list reports false, since isEmpty() != false is true
                    // for both.
                    productAnalyticsEventsHandler.sendCustomEventWhenSysSizeAdviseGenerated((if (productSizeChartInfo.targetSizeChart?.isEmpty() != false) "SysSizeAdviseGenerated=false" else "SysSizeAdviseGenerated=true"), pageSource)

                    productSizeChartInfo.targetSizeChart?.let { targetSizeCharts ->
                        val systemAdvisedSku = targetSizeCharts.firstOrNull()?.skus?.firstOrNull()?.toString() ?: return@executeRequest
                        // The size is the third dash-separated part of the top chart's first SKU,
                        // e.g. "AB12-RED-m" gives "m"; fewer than three parts ends the callback
                        // with no further events.
                        val systemAdvisedSkuArr = systemAdvisedSku.split("-")
                        val skuSize = systemAdvisedSkuArr.getOrNull(2) ?: return@executeRequest
                        for (size in productInfo.rtpAvailableSizes!!.filterNotNull()) {
                            // Matching ignores case, so skuSize "m" matches available size "M",
                            // and "M" is what gets posted.
                            if (skuSize.equals(size, ignoreCase = true)) {
                                productAnalyticsEventsHandler.sizeAdvisorySuccessEngineeringEvent(productSizeChartInfo, true, skuSize, size, GBPageView, true)
                                this@SizeAdvisorRepository.recommendedSize.postValue(Pair(
                                    productSizeChartInfo.targetSizeChart!![0].type,
                                    size
                                ))
                                responseTime = Date()
                                val loadTime = (responseTime.time - requestStartTime.time)
                                productAnalyticsEventsHandler.sendNonInteractiveEventWhenSysDisplayQCModal("status=$status, recommendedSize=$size,recommendedSizeStatus=true,GBRecommendedSizeStatus=true,loadTime=${loadTime}", "Dart Collection")

                                return@executeRequest
                            }
                        }
                        // Without a match, availability comes from the product SKU whose size
                        // equals skuSize exactly, case included; no size is posted on this path.
                        val skuInventoryAvailable =
                            if (productInfoSku != null && productInfoSku.size > 0)
                                productInfoSku.firstOrNull{ skuSize == it.size }?.isInventoryAvailable?:false
                            else
                                false
                        productAnalyticsEventsHandler.sizeAdvisorySuccessEngineeringEvent(
                            productSizeChartInfo,
                            skuInventoryAvailable,
                            skuSize,
                            skuSize,
                            GBPageView, false
                        )
                    }?: run {
                        // No size advised
                        val message = productSizeChartInfo?.status?.message
                        // Reached when targetSizeChart is null, after the first run branch already
                        // sent its no-recommendation event; the failure event also needs a status
                        // message.
                        if (message != null) {
                            productAnalyticsEventsHandler.sizeAdvisoryFailureEngineeringEvent(
                                productSizeChartInfo,
                                GBPageView
                            )
                        }
                    }
                } else {
                    // No size advised
                    productSizeChartInfo?.let { productSizeChartInfo ->
                        productSizeChartInfo.status?.message
                            ?.let {
                                // Covers a non-SUCCESS status, a null response or a non-zero
                                // statusCode; both events are sent only when the response carries
                                // a status message.
                                productAnalyticsEventsHandler.sizeAdvisoryFailureEngineeringEvent(
                                    productSizeChartInfo,
                                    GBPageView
                                )
                                productAnalyticsEventsHandler.sendNonInteractiveEventWhenAutoAdvisedSizeNotFound(
                                    getEventLabelBrandStyleColor(productInfo)
                                )
                            }
                    }
                }
        }, ProductSizeChartInfo::class.java)
    }
}
