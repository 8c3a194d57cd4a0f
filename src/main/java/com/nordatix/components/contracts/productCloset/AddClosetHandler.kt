package com.nordatix.components.contracts.productCloset

import androidx.lifecycle.LiveData

/**
 * onClosetButtonClick returns nullable LiveData, so callers must allow for no result stream.
 */
interface AddClosetHandler {

    /**
     * To handle when closet button pressed
     */
    fun onClosetButtonClick(sku : String,isProductDetails: Boolean): LiveData<String>?
}
