/*
 * Wraps one value so contentIfNotHandled returns it only on the first read and null afterwards,
 * while peekContent always returns it.
 */
package com.nordatix.components.nextboxcollectionplugin

open class NordatixViewModelEvent<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    val contentIfNotHandled: T? get() {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    fun peekContent(): T = content

}
