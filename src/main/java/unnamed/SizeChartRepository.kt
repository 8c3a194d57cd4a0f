/*
 * Fetches size chart data for a product type and brand and publishes it, grouped by size type,
 * into a LiveData supplied by the caller. fetchSizeChartData builds the request with
 * buildSizeChartUrl and runs it through the shared downloader. An accepted response goes to
 * setUpSizeChartData, and any other outcome posts null. Grouping reuses one map kept by the
 * repository, which is cleared on each success before a copy of it is posted.
 */
package unnamed

import androidx.lifecycle.MutableLiveData

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

import platform.nordatix.com.businessentity.product.SizeCategoriesList
import platform.nordatix.com.businessentity.product.SizeChartResponse
import platform.nordatix.com.caastleinfa.config.EndpointConfig
import platform.caastle.com.caastleinfa.network.GBDownloaderStatusCodes
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest
import platform.caastle.com.caastleinfa.network.NetworkService

class SizeChartRepository {

    /**
     * Keyed by size type; each value holds one size category list per vendor whose first size has
     * that type.
     */
    private val sizeChartMap: HashMap<String, ArrayList<List<SizeCategoriesList>>> by lazy {
        HashMap<String, ArrayList<List<SizeCategoriesList>>>()
    }
    fun fetchSizeChartData(
        productType: String, productBrand: String,
        sizeChartData: MutableLiveData<HashMap<String, ArrayList<List<SizeCategoriesList>>>>
    )  {
        val request = buildSizeChartUrl(productType, productBrand)
        // A response is accepted only when the downloader reports SUCCESS, the body is non-null
        // and its status code is 0 or 7.
        NetworkService.getDownloader().executeRequest(request, { code, response ->
            val sizeChartResponse = response as SizeChartResponse?
            if ((code == GBDownloaderStatusCodes.SUCCESS) && (sizeChartResponse != null) &&
                (sizeChartResponse.status.statusCode == 0 || sizeChartResponse.status.statusCode == 7)
            ) {

                setUpSizeChartData(sizeChartResponse, sizeChartData)
            } else {
                // Observers receive a failed fetch as a null map, so they must handle null.
                sizeChartData.postValue(null)
            }
        }, SizeChartResponse::class.java)
    }

    // Groups each vendor's size category lists by size type, taken from the first size of the
    // vendor's first sub-vendor.
    private fun setUpSizeChartData(
        productSizeChartInfo: SizeChartResponse,
        sizeChartData: MutableLiveData<HashMap<String, ArrayList<List<SizeCategoriesList>>>>
    ) {
        // This single map lives as long as the repository and a copy of it is posted, so each fetch
        // empties it before regrouping.
        if(sizeChartMap.isNotEmpty()){sizeChartMap.clear()}
        // The index is used only to reach each vendor. A vendor is keyed by the type of the first
        // size in the first size group of the first category of its first sub-vendor, so every
        // list on that path is assumed non-empty.
        for ((k,_) in productSizeChartInfo.vendorsList.withIndex()) {
            // Example: vendors A (type "S"), B ("N") and C ("S") give {"S": [A's categories, C's
            // categories], "N": [B's categories]}.
            if (sizeChartMap[productSizeChartInfo.vendorsList[k].subVendorsList[0].sizeCategoriesList[0].sizeGroupsList[0].sizeCharts.sizes[0].type] != null) {
                val value = (sizeChartMap[productSizeChartInfo.vendorsList[k].subVendorsList[0].sizeCategoriesList[0].sizeGroupsList[0].sizeCharts.sizes[0].type])!!
                value.add(productSizeChartInfo.vendorsList[k].subVendorsList[0].sizeCategoriesList)
                // The list was changed in place, so this put stores the same object again.
                sizeChartMap[productSizeChartInfo.vendorsList[k].subVendorsList[0].sizeCategoriesList[0].sizeGroupsList[0].sizeCharts.sizes[0].type] = value
            } else {
                // The first vendor with a new type starts that type's list.
                val value: ArrayList<List<SizeCategoriesList>> = ArrayList()
                value.add(productSizeChartInfo.vendorsList[k].subVendorsList[0].sizeCategoriesList)
                sizeChartMap[productSizeChartInfo.vendorsList[k].subVendorsList[0].sizeCategoriesList[0].sizeGroupsList[0].sizeCharts.sizes[0].type] = value
            }
        }
        // Posting a copy means the clear on the next fetch removes entries only from the
        // repository's map, not from the map observers already hold.
        sizeChartData.postValue(HashMap(sizeChartMap))
    }

    /**
     * All filters are encoded as one JSON object and sent as the single "query" parameter.
     */
    private fun buildSizeChartUrl(productType: String,productBrand: String): GBNetworkRequest {

        val url = EndpointConfig.getsSizeChartURL()
        val request = GBNetworkRequest(url)

        val query = JSONObject()

        // If a put throws, the remaining keys are skipped and the partly filled query is still
        // sent.
        try {

            query.put("includeSizeMeasure","true")
            query.put("structuredResponse","true")
            query.put("categorizeByProductType","false")
            query.put("carryInventory","all")
            query.put("targetBrand",productBrand)
            query.put("productType",productType)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        request.addParameter("query", query.toString())

        return request
    }


}
