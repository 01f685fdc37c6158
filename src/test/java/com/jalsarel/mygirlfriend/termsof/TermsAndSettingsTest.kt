/*
 * Checks that the terms screen loads its privacy and clause pages over https into its two web
 * views and closes on OK, and that the settings screen opens with its title.
 */
package com.jalsarel.mygirlfriend.termsof

import android.webkit.WebView
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.activity.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TermsAndSettingsTest {

    @Test
    fun termsShowBothPagesAndOkCloses() {
        // Only the URLs each web view was given are checked, through lastLoadedUrl; no page
        // content is tested.
        val activity = Robolectric.buildActivity(TermsOfUseActivity::class.java).setup().get()

        assertTrue(shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl.endsWith("woo_privacy.jsp"))
        assertTrue(shadowOf(activity.findViewById<WebView>(R.id.webView2)).lastLoadedUrl.endsWith("woo_clause.jsp"))
        // over HTTPS only, as the pages run script
        assertTrue(listOf(R.id.webView, R.id.webView2).all { shadowOf(activity.findViewById<WebView>(it)).lastLoadedUrl.startsWith("https://") })
        activity.findViewById<android.view.View>(R.id.okButton).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun settingsOpens() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

        // The title must match the title_activity_settings string resource.
        assertEquals(activity.getString(R.string.title_activity_settings), activity.title)
    }
}
