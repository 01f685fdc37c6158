/*
 * Robolectric tests of the intro screen, launched as the app's launcher entry. On a first run it
 * shows a dialog, and the dialog's ok button stores a permission flag in the pref preferences.
 * When that flag is already set, no dialog appears. Either way the screen opens sign-in after a
 * delay, which waitForDelay polls for.
 */
package com.jalsarel.mygirlfriend.intro

import android.content.Context
import android.content.Intent
import android.os.Looper
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.auth.SignInActivity
import com.jalsarel.myactress.IntroActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IntroTest {

    private fun launch() = Robolectric.buildActivity(IntroActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()

    /** Waits out the intro's delay, which sleeps on the io scheduler and then posts to the main looper. */
    private fun waitForDelay(activity: IntroActivity): Intent? {
        // Advances the main looper 100 ms at a time for at most 5 seconds. It also sleeps 20 ms of
        // real time between steps so the background thread gets time to finish.
        val until = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        // Null means nothing started within 5 seconds, which the caller's assertEquals reports as
        // a mismatch.
        return null
    }

    @Test
    fun firstRunAsksPermissionThenOpensSignIn() {
        val activity = launch()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        dialog.findViewById<android.view.View>(R.id.ok_button).performClick()

        assertTrue(activity.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("permission", false))
        assertEquals(SignInActivity::class.java.name, waitForDelay(activity)?.component?.className)
    }

    @Test
    fun laterStartSkipsTheDialog() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // commit() writes synchronously, so the flag is in place before the intro reads it.
        context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putBoolean("permission", true).commit()

        val activity = launch()

        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(SignInActivity::class.java.name, waitForDelay(activity)?.component?.className)
    }
}
