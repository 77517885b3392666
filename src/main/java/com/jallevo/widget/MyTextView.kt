package com.jallevo.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.jallevo.R

/**
 * An amount in a record list: income in one colour, spending in another.
 */
class MyTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    fun setAmountColor(positive: Boolean) {
        setTextColor(ContextCompat.getColor(context, if (positive) R.color.wallet_amount_income else R.color.wallet_amount_expense))
    }
}
