package com.nordatix.components.nextboxcollectionplugin.ui

import androidx.lifecycle.LiveData
import com.nordatix.components.contracts.productCloset.AddClosetHandler

/**
 * ReserveClosetHandler
 *
 * This class handles the click events on closet buttons within the context of a collection fragment.
 * It implements the AddClosetHandler interface to define the behavior for closet button clicks.
 *
 * - **Closet Button Click:**
 *   - Handles the click event on the closet button, including updating the status code, setting the DBC flag, and reserving the product.
 *
 * @property fragment The collection fragment associated with this handler.
 */
class ReserveClosetHandler(
    private val fragment: NBCCollectionFragment
) : AddClosetHandler {

    /**
     * Handles the click event on the closet button.
     *
     * @param sku The SKU of the product to reserve.
     * @param isProductDetail A boolean indicating whether the click came from a product detail page.
     * @return LiveData containing the updated status code.
     */
    override fun onClosetButtonClick(
        sku: String,
        isProductDetail: Boolean
    ): LiveData<String> {
        // The status is reset to an empty string before the reservation call. Unlike the product
        // details path, the fragment's stored status is not posted afterwards.
        fragment.nbcCollectionViewModel?.statusCode?.value = ""
        NBCCollectionFragment.isDBC = true
        // The SKU is recorded on the DBC product before the reservation is requested.
        fragment.dbcCollection.dbcProduct.reservedSku = sku
        fragment.nbcCollectionViewModel?.reservation(sku)
        // The !! throws when the view model is null.
        return fragment.nbcCollectionViewModel!!.statusCode
    }
}
