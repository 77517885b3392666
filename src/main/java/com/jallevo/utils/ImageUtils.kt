/*
 * Resizes an ImageView to the full display width while keeping its bitmap's aspect ratio, by
 * rewriting the view's layout params.
 */
package com.jallevo.utils

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView

object ImageUtils {

    fun setImageMatchScreenWidth(imageView: ImageView,context : Activity) {
        // 获得图片资源
        val draw = imageView.drawable as BitmapDrawable
        val bitmap = draw.bitmap
        if (bitmap != null) {
            // 获得屏幕宽度
            val disp = context.windowManager.defaultDisplay
            // 获得控件显示时 图片的 宽度
            val dispWidth = disp.width
            // 计算ImageView控件的高度
            val scale = dispWidth.toFloat() / bitmap.width
            // For example, a 540x300 bitmap on a 1080-wide display gives a scale of 2.0 and a
            // height of 600.
            val dispHeight = Math.round(bitmap.height * scale)
            val lp = imageView.layoutParams
            lp.width = dispWidth
            lp.height = dispHeight
            imageView.layoutParams = lp
        }
    }
}
