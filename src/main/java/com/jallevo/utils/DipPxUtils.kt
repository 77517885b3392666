/*
 * Scales dp by the screen density: 10 dp at density 3 gives 30 px.
 */
package com.jallevo.utils

import android.content.Context

object DipPxUtils {
    fun dip2px(context: Context?, dpValue: Float): Float = dpValue * context!!.resources.displayMetrics.density
}
