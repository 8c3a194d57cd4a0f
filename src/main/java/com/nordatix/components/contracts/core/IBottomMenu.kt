/*
 * Contract to show or hide the bottom menu, with animation off by default.
 */
package com.nordatix.components.contracts.core

interface IBottomMenu {
    fun configureBottomMenu(toShowBottomMenu : Boolean, animateBottomMenu : Boolean = false)
}
