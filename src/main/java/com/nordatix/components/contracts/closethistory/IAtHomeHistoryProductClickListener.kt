/*
 * Callback invoked with a ProductInfo, possibly null, when a product is clicked.
 */
package com.nordatix.components.contracts.closethistory

import platform.nordatix.com.businessentity.product.response.ProductInfo

interface IAtHomeHistoryProductClickListener {
    fun onProductClicked(productInfo: ProductInfo?)
}
