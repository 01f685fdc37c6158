package com.jalsarel.mygirlfriend.util

/**
 * Wraps a value that should be handled once, e.g. a LiveData event that opens a dialog.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    /** The content the first time it is read, null afterwards. */
    val contentIfNotHandled: T?
        get() = if (hasBeenHandled) {
            null
        } else {
            // Marked before returning, so any later read, even of the same event, gets null.
            hasBeenHandled = true
            content
        }

    /** The content, whether or not it has been handled. */
    fun peekContent(): T = content
}
