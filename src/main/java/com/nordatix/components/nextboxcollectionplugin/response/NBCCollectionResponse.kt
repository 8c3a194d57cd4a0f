/*
 * Wraps the product list from the collection JSON key; its element type is the data package's
 * NBCProduct, written out in full.
 */
package com.nordatix.components.nextboxcollectionplugin.response

import com.nordatix.components.nextboxcollectionplugin.OpenForTesting
import com.google.gson.annotations.SerializedName

import platform.nordatix.com.businessentity.common.GBResponse

@OpenForTesting
data class NBCCollectionResponse(@SerializedName("collection")
                                val collections: List<com.nordatix.components.nextboxcollectionplugin.data.NBCProduct>) : GBResponse()
