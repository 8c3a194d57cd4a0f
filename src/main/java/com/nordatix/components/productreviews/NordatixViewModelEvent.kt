package com.nordatix.components.productreviews

open class NordatixViewModelEvent<out T>(private val content: T) {

    var hasBeenHandled = false
        private set // Allow external read but not write

    /**
     * Returns the content and prevents its use again.
     */
    fun getContentIfNotHandled(): T? {
        // After the first call, later calls return null; peekContent() still reads the content.
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }




    /**
     * Returns the content, even if it's already been handled.
     */
    fun peekContent(): T = content




}
