package com.jallevo.utils

import android.widget.TextView
import java.math.BigDecimal
import java.math.RoundingMode

object StringUtil {

    /** The text of a TextView without surrounding blanks; "" for a missing view. */
    fun getTrimmedString(tv: TextView?): String = tv?.text?.toString()?.trim() ?: ""

    /**
     * A count for display: with [capAtThousand] anything from 1000 up shows as "999+"; otherwise counts from
     * 10000 up show in 万 (or 亿 from 100000000) with one decimal.
     */
    fun formatNum(num: String, capAtThousand: Boolean): String {
        val n = num.toBigDecimalOrNull() ?: return "0"
        if (capAtThousand) return if (n >= BigDecimal(1000)) "999+" else num
        val wan = BigDecimal(10000)
        val yi = BigDecimal(100000000)
        return when {
            n < wan -> num
            n < yi -> n.divide(wan, 1, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + "万"
            else -> n.divide(yi, 1, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + "亿"
        }
    }
}
