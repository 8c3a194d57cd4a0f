package com.garmevel.gbcloset.Shop.navigationmenu.objects

import com.google.gson.annotations.SerializedName

/**
 * A third-level entry of the shop navigation menu: a title and the page it opens.
 */
class SubMenu2 {
    @SerializedName("title")
    var title: String = ""

    @SerializedName("url")
    var url: String = ""
}
