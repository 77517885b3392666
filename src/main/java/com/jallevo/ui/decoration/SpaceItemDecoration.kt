package com.jallevo.ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps of [space] px between the cells of a grid. The first [headerCount] adapter positions
 * (header rows) get none; with [includeEdge] the outer edges get the gap too. [step] is how many
 * columns one cell spans.
 */
class SpaceItemDecoration(
    private val space: Int,
    private val headerCount: Int,
    private val includeEdge: Boolean,
    private val step: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapterPosition = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount ?: 0
        val layoutManager = parent.layoutManager as? GridLayoutManager
        if (adapterPosition < headerCount || layoutManager == null) return
        val spanCount = layoutManager.spanCount / step
        val position = adapterPosition - headerCount
        // Footer rows (full-span views after the grid) get no gap either.
        if (layoutManager.spanSizeLookup.getSpanSize(adapterPosition) == layoutManager.spanCount && spanCount > 1) return
        if (position >= itemCount) return
        val column = position % spanCount
        if (includeEdge) {
            outRect.left = space - column * space / spanCount
            outRect.right = (column + 1) * space / spanCount
            if (position < spanCount) outRect.top = space
            outRect.bottom = space
        } else {
            outRect.left = column * space / spanCount
            outRect.right = space - (column + 1) * space / spanCount
            if (position >= spanCount) outRect.top = space
        }
    }
}
