package com.nordatix.components.contracts.productCloset

import androidx.lifecycle.LiveData

interface AddClosetHandler {

    /**
     * To handle when closet button pressed
     */
    fun onClosetButtonClick(sku : String,isProductDetails: Boolean): LiveData<String>
}
