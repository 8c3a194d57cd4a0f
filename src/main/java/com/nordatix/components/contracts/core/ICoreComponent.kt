/*
 * Gives access to the bottom menu controller through one read-only property.
 */
package com.nordatix.components.contracts.core

interface ICoreComponent {
    val bottomMenu : IBottomMenu
}
