package com.jallevo.ui.web

import android.net.Uri
import android.view.View

/**
 * What the web chrome and view clients drive on the screen that shows the page.
 */
interface IWebPageView {

    fun hideProgressBar()

    fun showWebView()

    fun hideWebView()

    fun startProgress(newProgress: Int)

    /**
     * Called once the page has loaded: injects the script that reports taps on images and links.
     */
    fun addImageClickListener()

    /**
     * Puts the page's full-screen view (an HTML5 video) on top of the window.
     */
    fun fullViewAddView(view: View)

    fun showVideoFullView()

    fun hideVideoFullView()

    fun setTitle(title: String)

    /**
     * true when the screen handled the url itself, false to let the WebView load it.
     */
    fun handleOverrideUrl(url: Uri): Boolean
}
