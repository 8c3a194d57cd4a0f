/*
 * Event that carries an integer type code alongside the base class's description and Bundle
 * arguments.
 */
package com.nordatix.components.contracts.core.handlers

import android.os.Bundle

class BottomNavigationMenuEvent(val eventType: Int,
                                eventDescription: String, eventArguments: Bundle)
    : InterComponentCommunicationEvent(eventDescription,eventArguments) {

    companion object {

        /**
         * The three type codes 0, 1 and 2 are plain vals, not const.
         */
        val EVENT_TYPE_BOTTOM_MENU_PRE_LOAD = 0

        val EVENT_TYPE_BOTTOM_MENU_LOADED = 1

        val EVENT_TYPE_BOTTOM_MENU_ITEM_CLICKED = 2
    }


}
