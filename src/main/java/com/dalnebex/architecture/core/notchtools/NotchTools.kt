/*
 * A single shared instance is reached through getFullScreenTools. Its method lays the activity's
 * content out under the status bar and makes the bar transparent. It then passes the bar's height
 * to the callback.
 */
package com.dalnebex.architecture.core.notchtools

import android.app.Activity
import android.view.View
import com.dalnebex.architecture.core.notchtools.core.NotchProperty
import com.dalnebex.architecture.core.notchtools.core.OnNotchCallBack

/**
 * Full screen under a transparent status bar; the callback gets the status bar's height.
 */
class NotchTools private constructor() {

    companion object {
        private val tools = NotchTools()
        fun getFullScreenTools() = tools
    }

    fun fullScreenUseStatusForActivityOnCreate(activity: Activity, callBack: OnNotchCallBack?) {
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        activity.window.statusBarColor = android.graphics.Color.TRANSPARENT
        val res = activity.resources
        // Reads the platform status_bar_height dimension; when the resource is missing, the id is
        // 0 and the height reported is 0.
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        callBack?.onNotchPropertyCallback(NotchProperty(if (id > 0) res.getDimensionPixelSize(id) else 0))
    }
}
