/*
 * Holds the Context passed to initialize; it is null before the first call, and each later call
 * replaces it.
 */
package com.jalsarel.mygirlfriend.util

import android.content.Context

object DataManager {
    var context: Context? = null
        private set

    @JvmStatic
    fun initialize(context: Context) {
        this.context = context
    }
}
