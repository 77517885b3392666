package com.jallevo.utils

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Asks how to pay: the first listener is WeChat Pay, the second Alipay.
 */
class PaymentDialogUtils private constructor() {

    private var dialog: AlertDialog? = null

    fun show(activity: Activity, wxListener: View.OnClickListener, aliListener: View.OnClickListener) {
        dismissMethod()
        val pad = DipPxUtils.dip2px(activity, 16f).toInt()
        val layout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(row(activity, "微信支付", pad, wxListener))
            addView(row(activity, "支付宝支付", pad, aliListener))
        }
        dialog = AlertDialog.Builder(activity)
            .setTitle("选择支付方式")
            .setView(layout)
            .setNegativeButton("取消", null)
            .show()
    }

    fun dismissMethod() {
        dialog?.dismiss()
        dialog = null
    }

    private fun row(activity: Activity, text: String, pad: Int, listener: View.OnClickListener) =
        TextView(activity).apply {
            this.text = text
            textSize = 16f
            setPadding(pad * 2, pad, pad * 2, pad)
            setOnClickListener(listener)
        }

    companion object {
        private val instance by lazy { PaymentDialogUtils() }

        @JvmStatic
        fun getInstance(): PaymentDialogUtils = instance
    }
}
