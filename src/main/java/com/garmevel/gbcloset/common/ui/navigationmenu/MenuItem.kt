/*
 * Describes one entry of the more-options menu: an icon resource, a label, a click code, an
 * analytics action, and optional children for expandable rows.
 */
package com.garmevel.gbcloset.common.ui.navigationmenu

class MenuItem(val drawableId: Int, val name: String, val clickFrom: Int = 0, val gaAction: String?) {


    var isExpandable: Boolean = false
    var description: String = ""
    var childItems : ArrayList<MenuItem> = ArrayList()

    companion object {
        // Special entries use negative codes, which never clash with the default clickFrom of 0.
        const val MENUITEM_LOGOUT = -1
        const val MENUITEM_GBREWARDS = -2
        const val MENUITEM_GIVE_A_GIFT = -3
        const val MENUITEM_REDEEM_A_GIFT = -5
        const val MENUITEM_SUBSCRIBE = -6
        const val MENUITEM_NOTIFICATION_CENTER = -7
        const val MENUITEM_REFER_A_FRIEND = -8
    }

    /**
     * Compares description, drawableId, clickFrom and the child list element by element through
     * this same method. Name, gaAction and isExpandable are not compared.
     */
    override fun equals(other: Any?): Boolean {
        return other is MenuItem && description == other.description && other.drawableId == drawableId && other.clickFrom == clickFrom && other.childItems==childItems
    }

    override fun toString(): String {
        return "drwableId : $drawableId , Name : $name, clickFrom : $clickFrom, childItems : $childItems"
    }
}
