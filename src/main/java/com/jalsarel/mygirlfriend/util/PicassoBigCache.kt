package com.jalsarel.mygirlfriend.util

import android.content.Context
import com.squareup.picasso.LruCache
import com.squareup.picasso.Picasso

/**
 * Installs a Picasso singleton with a larger memory cache (a quarter of the heap) so the
 * full-size pictures of the game and the wallpapers stay cached. Later `Picasso.with(context)`
 * calls return this instance. Calling init again does nothing.
 */
object PicassoBigCache {
    private var installed = false

    @JvmStatic
    @Synchronized
    fun init(context: Context) {
        if (installed) return
        // A quarter of the maximum heap, capped to the Int range. E.g. a 256 MB heap gives a 64 MB
        // cache.
        val cacheBytes = (Runtime.getRuntime().maxMemory() / 4).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        val picasso = Picasso.Builder(context.applicationContext ?: context)
            .memoryCache(LruCache(cacheBytes))
            .build()
        try {
            Picasso.setSingletonInstance(picasso)
        } catch (e: IllegalStateException) {
            // Picasso.with ran first and made its own singleton: keep that one.
            picasso.shutdown()
        }
        // Set even when the install fails, so init never tries again.
        installed = true
    }
}
