/*
 * Draws a filled rectangle whose width follows the page's load percentage; setWebProgress moves it
 * and makes the view visible, and reset empties it again.
 */
package com.jallevo.ui.web

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.jallevo.R

/**
 * The thin bar above the page that fills from left to right as the page loads (0..100).
 */
class WebProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.public_color_1D90F3)
    }

    private var progress = 0

    fun setWebProgress(newProgress: Int) {
        // Values outside 0..100 are clamped, so the bar never runs past the view's width or goes
        // negative.
        progress = newProgress.coerceIn(0, 100)
        visibility = VISIBLE
        invalidate()
    }

    fun reset() {
        progress = 0
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Float division keeps small steps: at width 1080 and progress 37 the bar ends at 399.6
        // px.
        canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), paint)
    }
}
