package com.garmevel.gbcloset.Shop.navigationmenu.objects

import com.garmevel.gbcloset.common.objects.response.GBResponse
import com.google.gson.annotations.SerializedName

/**
 * Reply of the shop navigation endpoint: the status and the menu entries.
 */
class ShopNavigationMenuResponse : GBResponse() {
    @SerializedName("menu")
    var menu: ArrayList<Menu>? = null
}
