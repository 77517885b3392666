package com.jallevo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * A code field drawn as one box per character. Its length is the layout's android:maxLength (6 when
 * unset); the listener hears each change and, once every box is filled, the completed text.
 */
class SeparatedEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) :
    AppCompatEditText(context, attrs, defStyleAttr) {

    interface TextChangedListener {
        fun textChanged(changeText: CharSequence?)
        fun textCompleted(text: CharSequence?)
    }

    private var listener: TextChangedListener? = null

    private val maxLength: Int =
        filters.filterIsInstance<InputFilter.LengthFilter>().firstOrNull()?.max ?: 6

    private val density = resources.displayMetrics.density
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = density
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val box = RectF()

    init {
        if (filters.none { it is InputFilter.LengthFilter }) filters = filters + InputFilter.LengthFilter(maxLength)
        inputType = InputType.TYPE_CLASS_NUMBER
        isCursorVisible = false
        background = null
    }

    fun setTextChangedListener(listener: TextChangedListener) {
        this.listener = listener
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        listener?.textChanged(text)
        if (text != null && text.length == maxLength) listener?.textCompleted(text)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val count = maxLength
        val gap = 8 * density
        val size = minOf((width - paddingLeft - paddingRight - gap * (count - 1)) / count, (height - paddingTop - paddingBottom).toFloat())
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2
        val content = text?.toString() ?: ""
        boxPaint.color = currentTextColor
        textPaint.color = currentTextColor
        textPaint.textSize = textSize
        for (i in 0 until count) {
            val left = paddingLeft + i * (size + gap)
            box.set(left, top, left + size, top + size)
            boxPaint.strokeWidth = if (i == content.length && isFocused) 2 * density else density
            canvas.drawRoundRect(box, 4 * density, 4 * density, boxPaint)
            if (i < content.length) {
                val baseline = box.centerY() - (textPaint.descent() + textPaint.ascent()) / 2
                canvas.drawText(content[i].toString(), box.centerX(), baseline, textPaint)
            }
        }
    }
}
