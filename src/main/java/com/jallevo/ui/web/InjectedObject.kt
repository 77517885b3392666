package com.jallevo.ui.web

import android.webkit.JavascriptInterface
import android.webkit.WebView

/**
 * The object the script injected after each page load calls as window.injectedObject. A tap on an
 * image that is not a link opens the image in the page; a tap on a link that names an item (its
 * type and item_pk) hands them to openItem, when the screen gives one. The page calls in on a
 * background thread, so the work is posted to the WebView's thread.
 */
class InjectedObject(
    private val webView: WebView,
    private val openItem: ((type: String?, itemPk: String) -> Unit)?
) {

    @JavascriptInterface
    fun imageClick(src: String?, hasLink: String?) {
        if (src.isNullOrEmpty() || !hasLink.isNullOrEmpty()) return
        webView.post { webView.loadUrl(src) }
    }

    @JavascriptInterface
    fun textClick(type: String?, itemPk: String?) {
        if (itemPk.isNullOrEmpty()) return
        val open = openItem ?: return
        webView.post { open(type, itemPk) }
    }
}
