/*
 * Fragment base that inflates the subclass layout once and wraps it in a FrameLayout with a
 * hidden, centered loading GIF. The same root is reused when the view is recreated. onViewCreated
 * runs initView, initData and the first-visibility callback only on the first call. After that,
 * setUserVisibleHint reports visibility changes, firing onFragmentFirstVisible at most once.
 * showLoadDialog and hideLoadDialog toggle the GIF, so they need onCreateView to have run first.
 */
package com.dalnebex.architecture.core.base.view.fragment

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.NetworkUtils
import com.cunoraz.gifview.library.GifView
import com.dalnebex.architecture.R

/**
 * View 层 Fragment 基类
 */
abstract class BaseFragment : InjectionFragment() {

    /**
     * Set after the first onViewCreated; later calls skip setup and super.onViewCreated, since the
     * cached root keeps its earlier state.
     */
    private var isNavigationViewInit: Boolean = false

    /**
     * Shared by onViewCreated and setUserVisibleHint so onFragmentFirstVisible fires once,
     * whichever sees visibility first.
     */
    private var isFirstEnter = true
    /**
     * Last reported visibility; a hidden callback is sent only after a visible one.
     */
    private var isFragmentVisible: Boolean = false

    /**
     * Cached wrapper root returned by every onCreateView call after the first.
     */
    private var mRootView: View? = null
    /**
     * lateinit: touching it before the first onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var gifView: GifView

    //Fragment第一次对用户可见的回调
    open fun onFragmentFirstVisible() {

    }

    //绑定布局
    abstract val layoutId: Int

    //初始化View
    open fun initView(view: View) {

    }

    open fun initData() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        when {
            mRootView == null -> {
                // Not attached to container because it is placed inside the wrapper frame instead.
                var view = inflater.inflate(layoutId, container, false)
                val layout = FrameLayout(context!!)
                gifView = GifView(context!!)
                gifView.setGifResource(R.mipmap.loading)
                gifView.visibility = View.GONE
                layout.addView(view)
                // Added after the content so it draws on top; its layout params exist only after
                // addView, so gravity is set afterwards.
                layout.addView(gifView)
                (gifView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
                mRootView = layout
            }
            // The cached root is still attached to its old container; detach it before returning,
            // or re-adding throws.
            mRootView?.parent != null -> {
                val parent = mRootView?.parent as ViewGroup
                parent.removeViewInLayout(mRootView)
            }
        }

        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!isNavigationViewInit) {
            super.onViewCreated(view, savedInstanceState)

            initView(view)
            initData()

            // A true hint that arrived before the view existed was ignored by setUserVisibleHint,
            // so it is delivered here.
            if (userVisibleHint) {
                if (isFirstEnter) {
                    onFragmentFirstVisible()
                    isFirstEnter = false
                }
                onFragmentVisibleChange(true)
                isFragmentVisible = true
            }
            isNavigationViewInit = true
        }
    }

    open fun showLoadDialog() {
        // Offline, the GIF stays hidden even when requested.
        if (NetworkUtils.isConnected()) {
            gifView.visibility = View.VISIBLE
        }
    }

    open fun hideLoadDialog() {
        gifView.visibility = View.GONE
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the view exists, callbacks are deferred to onViewCreated.
        if (mRootView == null) {
            return
        }

        if (isFirstEnter && isVisibleToUser) {
            onFragmentFirstVisible()
            isFirstEnter = false
        }

        if (isVisibleToUser) {
            isFragmentVisible = true
            onFragmentVisibleChange(true)
            return
        }

        // Repeated true hints each report visible, but a false hint reports hidden only once.
        if (isFragmentVisible) {
            isFragmentVisible = false
            onFragmentVisibleChange(false)
        }
    }

    //Fragment对用户可见性变化的回调
    open fun onFragmentVisibleChange(isVisible: Boolean) {}

    val versionName: String
        get() {
            try {
                // Falls back to "1.0.0" when package info or its version name is null, or the
                // lookup throws NameNotFoundException.
                val packageInfo = context?.packageManager?.getPackageInfo(context?.packageName!!, 0)
                if (packageInfo?.versionName != null) {
                    return packageInfo.versionName!!
                }
                return "1.0.0"
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                return "1.0.0"
            }

        }

    val versionCode: Int
        get() {
            try {
                val packageInfo = context?.packageManager?.getPackageInfo(context?.packageName!!, 0)
                // Gives 0 when package info is null or the package name is not found.
                return packageInfo?.versionCode ?: 0
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                return 0
            }

        }
}
