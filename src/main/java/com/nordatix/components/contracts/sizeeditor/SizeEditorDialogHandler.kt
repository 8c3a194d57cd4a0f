/*
 * Callback given a row position and its nullable updated SKU.
 */
package com.nordatix.components.contracts.sizeeditor

import platform.nordatix.com.businessentity.product.response.ProductInfo

interface SizeEditorDialogHandler {
    fun notifySizeUpdated(position: Int, sku: ProductInfo.SKU?)
}
