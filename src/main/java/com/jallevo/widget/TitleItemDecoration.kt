/*
 * Draws a grey band with a letter above the first row and above each row whose letters value
 * differs from the row before. getItemOffsets reserves the band's height above such rows, and
 * onDraw paints into that space at each laid-out child's top. Both decide through hasHeader, so
 * they always agree on which rows get a band. The data list is read by adapter position, so it
 * must be in the adapter's order.
 */
package com.jallevo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jallevo.entity.SortModel

/**
 * A letter header above the first row of each letter.
 */
class TitleItemDecoration(context: Context?, private val data: List<SortModel>) : RecyclerView.ItemDecoration() {

    private val density = context!!.resources.displayMetrics.density
    private val height = (28 * density).toInt()
    private val background = Paint().apply { color = Color.parseColor("#EEEEEE") }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#616161")
        textSize = 14 * density
    }

    /**
     * Positions outside data, such as RecyclerView.NO_POSITION (-1) for a child being removed, get
     * no header.
     */
    private fun hasHeader(position: Int) =
        position in data.indices && (position == 0 || data[position].letters != data[position - 1].letters)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasHeader(parent.getChildAdapterPosition(view))) outRect.set(0, height, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!hasHeader(position)) continue
            val top = child.top - height
            c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(), child.top.toFloat(), background)
            // The baseline sits half the spare space plus 2dp above the row. For example, at
            // density 2 the height is 56 and the text size 28, so the baseline is child.top - 14 -
            // 4 = child.top - 18.
            c.drawText(data[position].letters, parent.paddingLeft + 16 * density, child.top - (height - text.textSize) / 2 - 2 * density, text)
        }
    }
}
