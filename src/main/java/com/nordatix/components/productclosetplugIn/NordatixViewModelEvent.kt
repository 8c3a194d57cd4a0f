package com.nordatix.components.productclosetplugin

/**
 * Used as a wrapper for data that represents an event.
 */
 open class NordatixViewModelEvent<out T>(private val content: T) {
    var hasBeenHandled = false
        private set // Allow external read but not write
     /**
      * Class names that have already received the content; each name gets it once, separately from
      * hasBeenHandled.
      */
     private val contentHandleSet = HashSet<String>()
    /**
     * Returns the content and prevents its use again.
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    /**
     * Returns the content once for each given class name.
     */
    fun getContentIfNotHandled(className: String): T? {
        // This overload never sets hasBeenHandled, and the no-argument overload never fills this
        // set.
        return if (contentHandleSet.contains(className)) {
            null
        } else {
            contentHandleSet.add(className)
            content
        }
    }


    /**
     * Returns the content, even if it's already been handled.
     */
    fun peekContent(): T = content
}
