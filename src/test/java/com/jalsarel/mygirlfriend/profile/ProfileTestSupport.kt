package com.jalsarel.mygirlfriend.profile

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.time.Duration

/** A small PNG, for the image the screens fetch. */
internal fun png(): ByteArray = ByteArrayOutputStream().also {
    // An 8×8 ARGB bitmap. For PNG the quality argument is ignored, since the format is lossless.
    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
}.toByteArray()

/** Runs the main looper, clock and all, until [done] holds; fails after 10 s of wall time. */
internal fun waitUntil(what: String, done: () -> Boolean) {
    val until = System.currentTimeMillis() + 10000
    while (System.currentTimeMillis() < until) {
        // Unlike idle(), idleFor moves the looper clock forward 100 ms each round, so delayed
        // posts also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}

/** Taps [button]; a second later no wallpaper is set and nothing was said. */
internal fun assertTapSetsNoWallpaper(button: View) {
    button.performClick()
    // One second of looper time lets any delayed work finish before nothing is asserted.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    assertNull(ShadowToast.getTextOfLatestToast())
    assertNull(shadowOf(WallpaperManager.getInstance(button.context)).getBitmap(WallpaperManager.FLAG_SYSTEM))
}
