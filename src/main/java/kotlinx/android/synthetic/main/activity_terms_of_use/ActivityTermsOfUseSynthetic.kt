/*
 * Replaces the kotlin-android-extensions accessors that the Gradle plugin generated for
 * layout/activity_terms_of_use.xml.
 */
package kotlinx.android.synthetic.main.activity_terms_of_use

import android.app.Activity
import android.webkit.WebView
import android.widget.Button
import com.jalsarel.mygirlfriend.R

/**
 * Looked up on every access. Only valid while activity_terms_of_use is the content view, or the
 * getter throws.
 */
val Activity.webView: WebView get() = findViewById(R.id.webView)

val Activity.webView2: WebView get() = findViewById(R.id.webView2)

val Activity.okButton: Button get() = findViewById(R.id.okButton)
