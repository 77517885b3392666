package com.jallevo.ui.web

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout

/**
 * Passes the page's progress and title to the screen, and shows an HTML5 video full screen, in
 * landscape, in the screen's FullscreenHolder until the page or Back leaves full screen.
 */
open class CustomWebChromeClient internal constructor(
    private val page: IWebPageView,
    private val activity: () -> Activity?,
    private val videoFullView: () -> FrameLayout
) : WebChromeClient() {

    constructor(activity: WebActivity) : this(activity, { activity }, activity::getVideoFullView)

    private var mCustomView: View? = null
    private var mCustomViewCallback: CustomViewCallback? = null

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        page.startProgress(newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        page.setTitle(title ?: "")
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        if (mCustomView != null) {
            callback.onCustomViewHidden()
            return
        }
        activity()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        page.hideWebView()
        page.fullViewAddView(view)
        mCustomView = view
        mCustomViewCallback = callback
        page.showVideoFullView()
    }

    override fun onHideCustomView() {
        val customView = mCustomView ?: return
        activity()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        page.hideVideoFullView()
        videoFullView().removeView(customView)
        mCustomView = null
        mCustomViewCallback?.onCustomViewHidden()
        mCustomViewCallback = null
        page.showWebView()
    }

    fun inCustomView(): Boolean = mCustomView != null
}

/**
 * The same for WebFragment; while the fragment has no view (its tab is away) the page's calls
 * are not passed on.
 */
class CustomWebChromeClientFragment(private val fragment: WebFragment) :
    CustomWebChromeClient(fragment, { fragment.activity }, fragment::getVideoFullView) {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (fragment.view != null) super.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        if (fragment.view != null) super.onReceivedTitle(view, title)
    }
}
