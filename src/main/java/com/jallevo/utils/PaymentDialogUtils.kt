/*
 * One shared picker holds at most one bottom dialog at a time. show first dismisses any open one,
 * then builds the sheet, wires WeChat, Alipay and cancel, and stores the dialog so that
 * dismissMethod can close it.
 */
package com.jallevo.utils

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.jallevo.R

/**
 * The pay-method picker at the bottom of the screen: the first listener is WeChat Pay, the second
 * Alipay. The listeners close it with dismissMethod().
 */
class PaymentDialogUtils private constructor() {

    private var dialog: Dialog? = null

    fun show(activity: Activity, wxListener: View.OnClickListener, aliListener: View.OnClickListener) {
        dismissMethod()
        val view = activity.layoutInflater.inflate(R.layout.pay_dialog_payment, null)
        view.findViewById<TextView>(R.id.pay_dialog_wechat).setOnClickListener(wxListener)
        view.findViewById<TextView>(R.id.pay_dialog_alipay).setOnClickListener(aliListener)
        view.findViewById<TextView>(R.id.pay_dialog_cancel).setOnClickListener { dismissMethod() }
        dialog = Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(view)
            // Clears the field when the dialog closes some other way, such as Back or a tap
            // outside, unless a newer dialog has already taken its place.
            setOnDismissListener { if (dialog === this) dialog = null }
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            window?.setGravity(Gravity.BOTTOM)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            show()
        }
    }

    fun dismissMethod() {
        dialog?.dismiss()
        dialog = null
    }

    companion object {
        /**
         * One instance for the whole app, so every caller shares the same dialog field.
         */
        private val instance = PaymentDialogUtils()

        @JvmStatic
        fun getInstance(): PaymentDialogUtils = instance
    }
}
