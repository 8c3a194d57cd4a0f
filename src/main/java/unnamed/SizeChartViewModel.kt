/*
 * Holds the size chart screen state: a visibility flag, the product type and brand to query, and
 * the LiveData that the repository fills. Callers set productType and productBrand, then call
 * loadSizeChartData, which hides the chart and starts the fetch. Results arrive in sizeChartData
 * and are null when the fetch fails. The other methods toggle visibility and send analytics events
 * whose labels come from string resources.
 */
package unnamed

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.nordatix.components.productclosetplugIn.R

import java.util.ArrayList
import java.util.HashMap

import platform.nordatix.com.businessentity.product.SizeCategoriesList
import platform.nordatix.com.businessentity.product.response.ProductInfo
import platform.caastle.com.caastleinfa.NordatixServices
import platform.nordatix.com.caastleinfa.analytics.IAnalyticsService
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.CustomEventBuilder

class SizeChartViewModel(applicationContext: Application) : AndroidViewModel(applicationContext) {

    /**
     * Starts with no value; loadSizeChartData gives it false.
     */
    var isSizeChartVisible: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Both query fields are sent as they are, so they should be set before loading.
     */
    var productType = ""
    var productBrand = ""
    private val sizeChartRepository = SizeChartRepository()
    /**
     * The LiveData is public and mutable, and getSizeChartData also exposes it as read-only.
     */
    val sizeChartData = MutableLiveData<HashMap<String, ArrayList<List<SizeCategoriesList>>>>()


    fun loadSizeChartData() {
        // setValue must run on the main thread.
        isSizeChartVisible.value = false
        sizeChartRepository.fetchSizeChartData(productType,productBrand,sizeChartData)
    }

    fun onSizeChartClicked() {
        // Before loadSizeChartData has run, the value is null and the !! throws.
        isSizeChartVisible.value = !isSizeChartVisible.value!!
        isSizeChartVisible.postValue(isSizeChartVisible.value)
    }

    /**
     * The sizeChartData property already generates a JVM getter named getSizeChartData, so this
     * function needs another JVM name to avoid a clash.
     */
    @JvmName("getSizeChartLiveData")
    fun getSizeChartData(): LiveData<HashMap<String, ArrayList<List<SizeCategoriesList>>>> {
        return sizeChartData;
    }


    fun onSizeChartCrossButtonTappedPushGA(productInfo: ProductInfo) {
        val brand = productInfo.brand
        // The SKU is split on "-". For "AB12-RED", style is "AB12" and color is "RED". An empty
        // skus list or a SKU without "-" gives null for the missing parts.
        val sku = productInfo.skus?.firstOrNull()?.sku?.split("-")?.getOrNull(0)
        val color = productInfo.skus?.firstOrNull()?.sku?.split("-")?.getOrNull(1)
        // Missing parts show up as the text "null", for example "brand=X, style=AB12, color=null".
        val details = "brand=$brand, style=$sku, color=$color"
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()
        analyticsService.send(CustomEventBuilder()
            .setEvent(getApplication<Application>().getString(R.string.analytics_open_screen_size_guide),
                getApplication<Application>().getString(R.string.analytics_custom_event_action_tap_cancel),
                details,null)
            .build())
    }

    /**
     * The expand and collapse events share a screen name, differ only in their action and carry no
     * details.
     */
    fun tapExpandSizeChartSection() {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()
        analyticsService.send(CustomEventBuilder()
            .setEvent(getApplication<Application>().getString(R.string.analytics_open_screen_dart_collection),
                getApplication<Application>().getString(R.string.analytics_custom_event_action_tap_expand_size_chart_section),
                null,null)
            .build())
    }

    fun tapCollapseSizeChartSection() {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()
        analyticsService.send(CustomEventBuilder()
            .setEvent(getApplication<Application>().getString(R.string.analytics_open_screen_dart_collection),
                getApplication<Application>().getString(R.string.analytics_custom_event_action_tap_collapse_size_chart_section),
                null,null)
            .build())
    }


}
