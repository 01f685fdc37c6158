/*
 * Forwards log calls to android.util.Log under the single tag in TAG, prefixing each message with
 * the caller's tag and a dot. While DEBUG is false, every method returns without logging anything.
 */
package com.jalsarel.mygirlfriend.util

object Log {

    val TAG = "WOO"
    private const val DEBUG = false

    fun v(tag: String, msg: String) {
        if (DEBUG) {
            // For tag "Main" and msg "start", the logged text is "Main.start".
            android.util.Log.v(TAG, tag + "." + msg)
        }
    }

    fun i(tag: String, msg: String) {
        if (DEBUG) {
            android.util.Log.i(TAG, tag + "." + msg)
        }
    }

    fun w(tag: String, msg: String) {
        if (DEBUG) {
            android.util.Log.w(TAG, tag + "." + msg)
        }
    }

    fun d(tag: String, msg: String) {
        if (DEBUG) {
            android.util.Log.d(TAG, tag + "." + msg)
        }
    }

    fun e(tag: String, msg: String) {
        if (DEBUG) {
            android.util.Log.e(TAG, tag + "." + msg)
        }
    }

    /**
     * The Throwable overloads pass the exception along, so its stack trace is logged as well.
     */
    fun w(tag: String, msg: String, ex: Throwable) {
        if (DEBUG) {
            android.util.Log.w(TAG, tag + "." + msg, ex)
        }
    }

    fun d(tag: String, msg: String, ex: Throwable) {
        if (DEBUG) {
            android.util.Log.d(TAG, tag + "." + msg, ex)
        }
    }

    fun e(tag: String, msg: String, ex: Throwable) {
        if (DEBUG) {
            android.util.Log.e(TAG, tag + "." + msg, ex)
        }
    }
}
