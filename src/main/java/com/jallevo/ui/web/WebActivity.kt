/*
 * Hosts a single WebView page inside an activity. The URL, optional title and decode flag come
 * from intent extras; a data URI on the intent is also loaded, both at creation and on a new
 * intent. initWebView configures the view, installs chrome and web clients that receive this
 * activity, adds a JavaScript bridge, then loads mUrl. The IWebPageView overrides are the hooks
 * those clients can call for progress, visibility, title, click-script injection and fullscreen
 * video. The back key unwinds fullscreen video first, then page history, then the activity, and
 * onDestroy tears the WebView down.
 */
package com.jallevo.ui.web

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.FrameLayout

import com.jallevo.R
import com.jallevo.extensions.hide
import com.jallevo.extensions.invisible
import com.jallevo.extensions.show
import com.dalnebex.architecture.core.base.view.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_web.*

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

@Suppress("DEPRECATION")
class WebActivity : BaseActivity(), IWebPageView {

    override val layoutId: Int = R.layout.activity_web

    private var mTitle: String ? = null
    private var mUrl: String? = null
    /**
     * When true, handleUrl URL-decodes the url extra as UTF-8 before storing it in mUrl.
     */
    private var mNeedDecodeUrl: Boolean = false

    private lateinit var mWebChromeClient: CustomWebChromeClient
    /**
     * Rebuilt on every fullViewAddView call; being lateinit, it is checked with isInitialized in
     * onDestroy.
     */
    private lateinit var mVideoFullView: FrameLayout //全屏时视频加载view

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // handleUrl must run before initWebView, which loads mUrl; without extras or with an empty
        // url, mUrl stays null.
        val bundle = intent.extras
        if (bundle != null) {
            val url = bundle.getString("url")
            mTitle = bundle.getString("extra_title")
            mNeedDecodeUrl = bundle.getBoolean("extra_need_decode", false)
            if (!url.isNullOrEmpty()) {
                handleUrl(url!!)
            }
        }
        initWebView()
        rlBack.setOnClickListener { finish() }
        // A data URI is loaded after mUrl, so it replaces that page.
        getDataFromBrowser(intent)
    }

    private fun initWebView() {
        val webSetting = webView!!.settings
        webSetting?.run {
            loadWithOverviewMode = false
            setSupportZoom(true)
            builtInZoomControls = true
            setDisplayZoomControls(false)
            setAppCacheEnabled(true)
            cacheMode = WebSettings.LOAD_DEFAULT
            useWideViewPort = true
            javaScriptEnabled = true
            blockNetworkImage = false
            domStorageEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            setSupportMultipleWindows(true)
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            builtInZoomControls = true
            // Used to decode pages that declare no charset.
            setDefaultTextEncodingName("GBK")
            textZoom = 100
        }

        webView.setInitialScale(100)
        webView.setBackgroundColor(Color.TRANSPARENT) // 设置背景色
        mWebChromeClient = CustomWebChromeClient(this@WebActivity)
        webView.webChromeClient = mWebChromeClient
        webView.webViewClient = CustomWebViewClient(this@WebActivity)
        // Exposes InjectedObject as window.injectedObject, which the injected scripts call through
        // imageClick and textClick.
        webView.addJavascriptInterface(InjectedObject(webView, null), "injectedObject")
        webView.loadUrl(mUrl)
    }

    private fun handleUrl(url: String) {
        // Example: "a%20b+c" decodes to "a b c"; if the charset is unsupported, the raw url is
        // kept.
        if (mNeedDecodeUrl) {
            var urlDe = url
            try {
                urlDe = URLDecoder.decode(url, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                urlDe = url
            }
            mUrl = urlDe
        } else {
            mUrl = url
        }
    }

    override fun hideProgressBar() {
        progressBar.hide()
    }

    override fun showWebView() {
        webView.show()
    }

    override fun hideWebView() {
        webView.invisible()
    }

    @SuppressLint("AddJavascriptInterface")
    override fun startProgress(newProgress: Int) {
        progressBar.setWebProgress(newProgress)
    }

    @SuppressLint("JavascriptInterface")
    override fun addImageClickListener() {
        // Each script sets onclick only on elements present when it runs, replacing any existing
        // handler; elements added later get none.
        loadImageClickJS()
        loadTextClickJS()
    }

    @SuppressLint("JavascriptInterface")
    private fun loadImageClickJS() {
        // Each image click sends its src and has_link attributes to the bridge.
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<objs.length;i++){" +
                "objs[i].onclick=function(){" +
                "window.injectedObject.imageClick(this.getAttribute(\"src\"),this.getAttribute(\"has_link\"));" +
                "}" +
                "}})()")
    }

    @SuppressLint("JavascriptInterface")
    private fun loadTextClickJS() {
        // Each link click sends its type and item_pk attributes to the bridge.
        webView.loadUrl("javascript:(function(){" +
                "var objs =document.getElementsByTagName(\"a\");" +
                "for(var i=0;i<objs.length;i++){" +
                "objs[i].onclick=function(){" +
                "window.injectedObject.textClick(this.getAttribute(\"type\"),this.getAttribute(\"item_pk\"));" +
                "}" +
                "}})()")
    }

    override fun fullViewAddView(view: View) {
        // The holder is added to the window's decor view, so the video covers the whole window,
        // toolbar included.
        val decor = window.decorView as FrameLayout
        mVideoFullView = FullscreenHolder(this@WebActivity)
        mVideoFullView.addView(view)
        decor.addView(mVideoFullView)
    }

    /**
     * 全屏
     */
    override fun showVideoFullView() {
        mVideoFullView.show()
    }

    /**
     * 退出全屏
     */
    override fun hideVideoFullView() {
        // Removing the holder leaves mVideoFullView initialized, so onDestroy can still clear it.
        mVideoFullView.hide()
        (window.decorView as FrameLayout).removeView(mVideoFullView)
    }

    /**
     * 标题
     */
    override fun setTitle(title: String) {
        // A title from the intent extra wins over the title reported by the page.
        if (mTitle.isNullOrEmpty()) {
            toolbarTitle.text = title
        } else {
            toolbarTitle.text = mTitle
        }
    }

    fun getVideoFullView(): FrameLayout {
        return mVideoFullView
    }

    //字体不随系统设置改变
    override fun getResources(): Resources {
        // Resetting the configuration to defaults on every call keeps fontScale at 1.0, so text
        // does not follow the system font size setting.
        val res = super.getResources()
        val config = Configuration()
        config.setToDefaults()//设置默认
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reading resources here runs the reset in getResources whenever the system font scale
        // changes.
        if (newConfig.fontScale != 1f)
            resources
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first leaves fullscreen video, then steps back in web history; only with neither
        // does the activity handle it, and the key is then still reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (::mWebChromeClient.isInitialized && mWebChromeClient.inCustomView()) {
                hideCustomView()
                return true
            } else if (webView.canGoBack()) {
                webView.goBack()
                return true
            } else {
                onBackPressed()
            }
        }
        return false
    }

    override fun handleOverrideUrl(url: Uri): Boolean {
        return false
    }

    /**
     * 全屏时按返回键执行退出全屏方法
     */
    private fun hideCustomView() {
        mWebChromeClient.onHideCustomView()
        // Portrait is forced after leaving fullscreen, whatever orientation the video used.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        getDataFromBrowser(intent)
    }

    private fun getDataFromBrowser(intent: Intent) {
        // The whole URI string is loaded as is; any exception is printed and ignored.
        val uri = intent.data
        if (uri != null) {
            val url = uri.toString()
            try {
                webView.loadUrl(url)
            } catch (er: Exception) {
                er.printStackTrace()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
        // resumeTimers restarts JavaScript timers for all WebViews in the process.
        webView.resumeTimers()
    }

    override fun onDestroy() {
        // The holder is only cleared here; it stays attached to the decor view if fullscreen was
        // never exited.
        if (::mVideoFullView.isInitialized) {
            mVideoFullView.clearAnimation() //清除动画
            mVideoFullView.removeAllViews()
        }
        if (webView != null){
            // A blank page is loaded before history is cleared and the view is detached, and
            // destroy is called last, after its clients are removed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView.clearHistory()
            val rootView = webView.parent as ViewGroup
            rootView.removeView(webView)
            webView.removeAllViews()
            webView.stopLoading()
            webView.webChromeClient = null
            webView.webViewClient = null
            webView.destroy()
            progressBar.reset()
        }
        super.onDestroy()
    }

}
