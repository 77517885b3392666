/*
 * Converts dp to rounded pixels: 3dp at density 1.5 gives 4.5+0.5, so 5.
 */
package com.dalnebex.architecture.core.util

import android.content.Context

object DisplayUtil {
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
