/*
 * Shows two server-hosted legal pages, a privacy page and a clause page, in two WebViews with
 * JavaScript enabled, and closes the screen when the OK button is tapped.
 */
package com.jalsarel.mygirlfriend.termsof

import android.os.Bundle
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.jalsarel.mygirlfriend.R

import kotlinx.android.synthetic.main.activity_terms_of_use.*

class TermsOfUseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_terms_of_use)

        // A plain WebViewClient keeps link navigation inside each WebView instead of handing the
        // URL to an external browser.
        webView.webViewClient = WebViewClient()
        webView2.webViewClient = WebViewClient()

        webView.settings.javaScriptEnabled = true
        webView2.settings.javaScriptEnabled = true

        webView.loadUrl("https://terms.example/WhatToDayServer/woo_privacy.jsp")
        webView2.loadUrl("https://terms.example/WhatToDayServer/woo_clause.jsp")

        okButton.setOnClickListener {
            finish()
        }
    }
}
