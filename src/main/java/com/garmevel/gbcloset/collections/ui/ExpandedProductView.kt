/*
 * Builds a product URL from the id, wraps it in a network request and runs it through the shared
 * downloader, whose callback receives a status and a deserialized ProductContainerNodeResponse and
 * pulls out the product info.
 */
package com.garmevel.gbcloset.collections.ui

import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes
import com.garmevel.gbcloset.common.network.NetworkService
import com.garmevel.gbcloset.common.network.URLBuilder
import com.garmevel.gbcloset.product.objects.response.ProductContainerNodeResponse
import com.garmevel.gbcloset.product.objects.response.ProductInfo
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest

class ExpandedProductView {

    /**
     * Fetches the detailed product info for the given product id.
     * Returns null when the request fails or the server reports an error status.
     */
    fun fetchProductDetails(productId: Long): ProductInfo? {
        val productInfoURL = URLBuilder.buildProductURL(productId)
        val currentNetworkRequest = GBNetworkRequest(productInfoURL)
        var productInfo: ProductInfo? = null
        // The callback writes into productInfo, so the returned value is whatever the callback
        // assigned before executeRequest returned, and null otherwise.
        NetworkService.getDownloader().executeRequest(currentNetworkRequest, { statusCode, response ->
            var info: ProductInfo? = null
            if (statusCode == GBDownloaderStatusCodes.SUCCESS) {
                // A null response stays null here; a response of another type would throw
                // ClassCastException.
                var productContainerNodeResponse = response as ProductContainerNodeResponse?
                if (productContainerNodeResponse != null) {
                    // Only server status codes 0 and 7 yield the product info; any other code
                    // leaves the result null.
                    if (productContainerNodeResponse.status.statusCode == 0 || productContainerNodeResponse.status.statusCode == 7) {
                        info = productContainerNodeResponse.productInfo
                    }
                }
            }
            productInfo = info
        }, ProductContainerNodeResponse::class.java)
        return productInfo
    }

}
