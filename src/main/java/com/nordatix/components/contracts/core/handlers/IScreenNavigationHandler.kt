/*
 * Single back-press callback that returns a Boolean result to its caller.
 */
package com.nordatix.components.contracts.core.handlers

interface IScreenNavigationHandler {

    fun onBackPressed() : Boolean
}
