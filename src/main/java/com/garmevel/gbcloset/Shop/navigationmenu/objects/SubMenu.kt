package com.garmevel.gbcloset.Shop.navigationmenu.objects

import com.google.gson.annotations.SerializedName

/**
 * A second-level entry of the shop navigation menu: a page of its own when it has no entries
 * under it, else a group of SubMenu2 entries. isExpanded is the screen's own state.
 */
class SubMenu {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("subMenus")
    var subMenus: ArrayList<SubMenu2> = ArrayList()

    @Transient
    var isExpanded: Boolean = false
}
