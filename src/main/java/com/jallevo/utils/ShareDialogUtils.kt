package com.jallevo.utils

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.jallevo.R

/**
 * The share sheet at the bottom of the screen: WeChat, Moments and cancel. The callers' listeners
 * close it with dismissMethod() before sharing.
 */
class ShareDialogUtils private constructor() {

    private var dialog: Dialog? = null

    fun show(activity: Activity?, wechatListener: View.OnClickListener, momentsListener: View.OnClickListener) {
        if (activity == null) return
        dismissMethod()
        val view = LayoutInflater.from(activity).inflate(R.layout.course_share_dialog, null)
        view.findViewById<View>(R.id.course_share_wechat).setOnClickListener(wechatListener)
        view.findViewById<View>(R.id.course_share_moments).setOnClickListener(momentsListener)
        view.findViewById<View>(R.id.course_share_cancel).setOnClickListener { dismissMethod() }
        dialog = Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(view)
            window?.setGravity(Gravity.BOTTOM)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // A tap outside closes it too; then the activity is no longer held here.
            setOnDismissListener { if (dialog === it) dialog = null }
            show()
        }
    }

    fun dismissMethod() {
        dialog?.dismiss()
        dialog = null
    }

    companion object {
        private val instance = ShareDialogUtils()

        fun getInstance() = instance
    }
}
