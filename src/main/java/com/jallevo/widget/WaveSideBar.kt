/*
 * Splits its height into 27 equal cells, one per letter, and highlights the cell under the finger.
 * onTouchEvent maps the touch's y to a cell and tells the listener only when the cell changes. It
 * clears the highlight on release or cancel, and onDraw repaints from selected.
 */
package com.jallevo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The letters A to Z and #, top to bottom; touching one reports it.
 */
class WaveSideBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnTouchLetterChangeListener {
        fun onLetterChange(s: String?)
    }

    private val letters = ('A'..'Z').map { it.toString() } + "#"
    private var listener: OnTouchLetterChangeListener? = null
    private var selected = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 11 * resources.displayMetrics.density
        textAlign = Paint.Align.CENTER
    }

    fun setOnTouchLetterChangeListener(listener: OnTouchLetterChangeListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        val cell = height.toFloat() / letters.size
        letters.forEachIndexed { i, s ->
            paint.color = if (i == selected) Color.parseColor("#1D90F3") else Color.parseColor("#757575")
            canvas.drawText(s, width / 2f, cell * i + (cell + paint.textSize) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The y value is scaled to a cell and clamped, so drags above or below the view pick A or
        // #. For example, with height 540 and y 100, 100/540*27 = 5, which is F.
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> selected = -1
            else -> if (index != selected) {
                selected = index
                listener?.onLetterChange(letters[index])
            }
        }
        invalidate()
        // Returning true keeps the rest of the gesture coming to this view, so moves and the
        // release arrive here.
        return true
    }
}
