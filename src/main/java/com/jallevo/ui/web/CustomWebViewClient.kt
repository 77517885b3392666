package com.jallevo.ui.web

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Lets the screen take a url before the WebView loads it, and once a page has loaded hides the
 * progress bar, shows the page and injects the image and link tap script.
 */
open class CustomWebViewClient(private val page: IWebPageView) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return page.handleOverrideUrl(request.url)
    }

    @Suppress("OverridingDeprecatedMember", "DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return page.handleOverrideUrl(Uri.parse(url))
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        page.hideProgressBar()
        page.showWebView()
        page.addImageClickListener()
    }
}

/**
 * The same for WebFragment; a page that finishes while the fragment has no view (its tab is away)
 * is not passed on.
 */
class CustomWebViewClientFragment(private val fragment: WebFragment) : CustomWebViewClient(fragment) {

    override fun onPageFinished(view: WebView, url: String?) {
        if (fragment.view != null) super.onPageFinished(view, url)
    }
}
