/*
 * Shows one web page inside a fragment and lets the page drive the native screen. initView reads
 * the url, title and decode flag from the arguments and resolves the url into mUrl. It then sets
 * up the WebView with chrome and view clients that are given this fragment, and with a JavaScript
 * bridge named injectedObject. Finally it loads any data URI on the activity's intent. The
 * IWebPageView overrides update the progress bar, the title, the WebView's visibility and a
 * fullscreen video holder. Teardown is split in two: onDestroyView keeps the root view in
 * pageView, and onDestroy uses it to blank, detach and destroy the WebView.
 */
package com.jallevo.ui.web

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import com.jallevo.R
import com.jallevo.extensions.hide
import com.jallevo.extensions.invisible
import com.jallevo.extensions.show
import com.jallevo.utils.JumpCourseUtil
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import org.kodein.di.Kodein

class WebFragment : BaseFragment(), IWebPageView {

    override val kodein: Kodein = Kodein.lazy(false) { extend(parentKodein) }
    override val layoutId = R.layout.fragment_web

    /**
     * Set only by fullViewAddView, so showVideoFullView, hideVideoFullView and getVideoFullView
     * throw UninitializedPropertyAccessException if they are called before it.
     */
    private lateinit var mVideoFullView: FrameLayout

    /**
     * When true, handleUrl URL-decodes the incoming url before it is stored in mUrl.
     */
    private var mNeedDecodeUrl = false

    private var mTitle:String? = null

    private var mUrl:String? = null

    private lateinit var mWebChromeClient:CustomWebChromeClientFragment

    override fun initView(view: View) {
        super.initView(view)

        val url = arguments?.getString("url","")

        mTitle = arguments?.getString("extra_title", "")

        // If there is no arguments bundle this throws, so the fragment must be opened with
        // arguments.
        mNeedDecodeUrl = arguments?.getBoolean("extra_need_decode", false) ?: throw NullPointerException()

        // This must run before initWebView, because initWebView loads mUrl; an empty or missing
        // url leaves mUrl null.
        if (!url.isNullOrEmpty()) {
            handleUrl(url)
        }

        initWebView()

        requireView().findViewById<RelativeLayout>(R.id.toolbarBack)
            .setOnClickListener { findNavController().navigateUp() }

        // This runs after initWebView, so a data URI on the activity's intent is loaded on top of
        // mUrl. A fragment with no activity or intent throws here.
        activity?.intent?.let {
            getDataFromBrowser(it)
        } ?: throw NullPointerException()
    }

    private fun initWebView() {

        requireView().findViewById<WebView>(R.id.webView).settings?.apply {
            loadWithOverviewMode = false
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            setAppCacheEnabled(true)
            cacheMode = WebSettings.LOAD_DEFAULT
            useWideViewPort = true
            javaScriptEnabled = true
            blockNetworkImage = false
            domStorageEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            setSupportMultipleWindows(true)
            // An https page will not load http images or scripts.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            builtInZoomControls = true
            // This charset is used only for pages that do not declare their own.
            defaultTextEncodingName = "GBK"
            textZoom = 100
        }

        requireView().findViewById<WebView>(R.id.webView).setInitialScale(100)
        requireView().findViewById<WebView>(R.id.webView).setBackgroundColor(Color.TRANSPARENT)

        mWebChromeClient = CustomWebChromeClientFragment(this)
        requireView().findViewById<WebView>(R.id.webView).webChromeClient = mWebChromeClient
        requireView().findViewById<WebView>(R.id.webView).webViewClient = CustomWebViewClientFragment(this)
        // The page reaches the bridge as window.injectedObject; the lambda sends a type and id to
        // JumpCourseUtil.jump with this fragment.
        requireView().findViewById<WebView>(R.id.webView).addJavascriptInterface(InjectedObject(requireView().findViewById(R.id.webView)) { type, id -> JumpCourseUtil.jump(this, type, id) }, "injectedObject")

        requireView().findViewById<WebView>(R.id.webView).loadUrl(mUrl)
    }

    private fun handleUrl(url: String) {
        if (mNeedDecodeUrl){
            var paramsUrl = url
            try {
                paramsUrl = URLDecoder.decode(url, "utf-8")
            } catch (e: UnsupportedEncodingException) {}
            mUrl = paramsUrl
        } else {
            mUrl = url
        }
    }

    override fun hideProgressBar() {
        requireView().findViewById<WebProgress>(R.id.progressBar).hide()
    }

    override fun showWebView() {
        requireView().findViewById<WebView>(R.id.webView).show()
    }

    override fun hideWebView() {
        requireView().findViewById<WebView>(R.id.webView).invisible()
    }

    override fun startProgress(newProgress: Int) {
        requireView().findViewById<WebProgress>(R.id.progressBar).setWebProgress(newProgress)
    }

    override fun addImageClickListener() {
        //这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
        loadImageClickJS()

        loadTextClickJS()
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface")
    private fun loadImageClickJS() {
        // Handlers are attached only to img elements that exist when this runs, so images added to
        // the page later get none. Each click passes the image's src and has_link attributes.
        requireView().findViewById<WebView>(R.id.webView).loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\");"
                + "for(var i=0;i<objs.length;i++)" + "{"
                + "objs[i].onclick=function()" + "{"
                + "window.injectedObject.imageClick(this.getAttribute(\"src\"),this.getAttribute(\"has_link\"));"
                + "}" + "}" + "})()")
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface")
    private fun loadTextClickJS() {
        // Each link click is routed to the bridge with the link's type and item_pk attributes
        // instead of following its href.
        requireView().findViewById<WebView>(R.id.webView).loadUrl("javascript:(function(){" +
                "var objs =document.getElementsByTagName(\"a\");"
                + "for(var i=0;i<objs.length;i++)" + "{"
                + "objs[i].onclick=function()" + "{"
                + "window.injectedObject.textClick(this.getAttribute(\"type\"),this.getAttribute(\"item_pk\"));"
                + "}" + "}" + "})()")
    }

    override fun fullViewAddView(view: View) {
        (activity?.window?.decorView as FrameLayout).run {
            // The view is wrapped in a FullscreenHolder and added to the activity's decor view, so
            // it covers the whole window, toolbar included.
            mVideoFullView = FullscreenHolder(requireContext()).apply { addView(view) }
            addView(mVideoFullView)
        }
    }

    override fun showVideoFullView() {
        mVideoFullView.show()
    }

    override fun hideVideoFullView() {
        // The holder is taken out of the decor view but kept in mVideoFullView; the next
        // fullViewAddView replaces it with a new holder.
        mVideoFullView.hide()
        (activity?.window?.decorView as FrameLayout).removeView(mVideoFullView)
    }

    override fun setTitle(title: String) {

        requireView().findViewById<TextView>(R.id.toolbarTitle).run {
                // The argument title wins when given: with extra_title "News", a page titled
                // "Home" still shows "News".
                if (mTitle.isNullOrEmpty())
                    text = title
                else
                    text = mTitle
        }
    }

    fun getVideoFullView(): FrameLayout = mVideoFullView

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.fontScale != 1f)
            resources
    }

    /**
     * Returns false for every URI.
     */
    override fun handleOverrideUrl(url: Uri) = false

    private fun getDataFromBrowser(intent: Intent) {
        val uri = intent.data
        uri?.let {
            val url = uri.toString()

            try {
                requireView().findViewById<WebView>(R.id.webView).loadUrl(url)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<WebView>(R.id.webView).onPause()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<WebView>(R.id.webView).onResume()
        // resumeTimers restarts JavaScript timers for every WebView in the process, not only this
        // one.
        requireView().findViewById<WebView>(R.id.webView).resumeTimers()
    }

    override fun onDestroyView() {
        // The holder exists only after fullscreen video was shown, so this is guarded by
        // isInitialized.
        run { if (::mVideoFullView.isInitialized) {
            mVideoFullView.clearAnimation()
            mVideoFullView.removeAllViews()
        } }

        // This is stored before super.onDestroyView so that onDestroy can still reach the WebView
        // after the view is gone.
        pageView = requireView()
        super.onDestroyView()
    }

    /** The page's views, which BaseFragment keeps while the fragment waits in a back stack or a hidden tab. */
    private var pageView: View? = null

    // The WebView is torn down only when the fragment itself goes, so that Back shows the page again
    override fun onDestroy() {
        pageView?.findViewById<WebView>(R.id.webView)?.run {
            // Loading empty HTML blanks the page and stops its scripts before the history is
            // cleared.
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            clearHistory()

            // Once detached, the WebView can no longer be found by id, so keep using this reference
            (parent as ViewGroup).removeView(this)
            removeAllViews()
            stopLoading()

            // The clients are cleared before destroy so they make no calls back into this fragment
            // during teardown.
            webChromeClient = null
            webViewClient = null
            destroy()
            pageView?.findViewById<WebProgress>(R.id.progressBar)?.reset()
        }

        super.onDestroy()
    }
}
