/*
 * Contract for opening a size editor dialog anchored to a view for one tapped product; the row
 * position and nullable handler accompany the request.
 */
package com.nordatix.components.contracts.sizeeditor

import android.content.Context
import android.view.View

import platform.nordatix.com.businessentity.product.response.ProductInfo

interface ISizeEditorDialogComponent {
    fun launchSizeEditorDialog(
        context: Context,
        mAnchor: View,
        productInfo: ProductInfo?,
        tappedProductSize: String,
        layoutPosition: Int,
        userPreferenceData: String,
        tappedProductSku: String,
        sizeEditorHandler: SizeEditorDialogHandler?
    )
}
