package com.garmevel.gbcloset.Shop.navigationmenu.objects

import com.google.gson.annotations.SerializedName

/**
 * A top entry of the shop navigation menu, with its sub-menus; isExpanded is the screen's own
 * state (which entry is open), not part of the reply.
 */
class Menu {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("subMenus")
    var subMenus: ArrayList<SubMenu> = ArrayList()

    @Transient
    var isExpanded: Boolean? = false
}
