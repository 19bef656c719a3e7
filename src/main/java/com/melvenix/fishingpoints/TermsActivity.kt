/*
 * Displays a fixed web page in a WebView, with a loading overlay and an error text switched by the
 * WebViewClient callbacks. Each page start shows the overlay and the WebView and hides the error.
 * A finished page hides the overlay, and a main-frame error replaces the WebView with the error
 * text. Every link the page tries to open is handed to another app instead of loading inside the
 * WebView.
 */
package com.melvenix.fishingpoints

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat

/**
 * Shows the terms of use page, the same page that the sign-in screen links to. Links on it open
 * in another app.
 */
class TermsActivity : BaseActionBarActivity() {
    private lateinit var webView: WebView
    private lateinit var errorText: TextView
    private lateinit var loadingContainer: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        webView = ActivityCompat.requireViewById(this, R.id.webview)
        loadingContainer = ActivityCompat.requireViewById(this, R.id.flLoadingScreen)
        errorText = ActivityCompat.requireViewById(this, R.id.tvErrorText)

        // The client is set before loadUrl, so the first load already drives the overlay and error
        // views.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Resetting the error text and the WebView here lets a new load recover from an
                // earlier error, which had hidden the WebView.
                errorText.visibility = View.GONE
                loadingContainer.visibility = View.VISIBLE
                webView.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                // onPageFinished is also called after a failed load, so the overlay is hidden on
                // both paths.
                loadingContainer.visibility = View.GONE
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                // Only a failed page shows the error; a failed image or script does not.
                if (request.isForMainFrame) {
                    loadingContainer.visibility = View.GONE
                    errorText.visibility = View.VISIBLE
                    webView.visibility = View.GONE
                }
            }

            // Returning true stops the WebView from loading any link itself, whether or not
            // another app accepted it.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, request.url))
                } catch (e: ActivityNotFoundException) {
                    // no app for the link: the tap is ignored
                }
                return true
            }
        }
        webView.loadUrl(TERMS_URL)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow only finishes this screen; it does not build a parent screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val TERMS_URL = "https://vendor.example/terms"
    }
}
