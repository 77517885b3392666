package com.jallevo.ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing between the cells of a grid. The first headerCount positions (the adapter's
 * headers) get no spacing. With includeEdge the outer edges get the same space as the gaps. The
 * columns are the grid layout manager's span count when there is one, else spanCount.
 */
class SpaceItemDecoration(
    private val space: Int,
    private val headerCount: Int,
    private val includeEdge: Boolean,
    private val spanCount: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < headerCount) return
        val spans = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: spanCount
        val index = position - headerCount
        val column = index % spans
        if (includeEdge) {
            outRect.left = space - column * space / spans
            outRect.right = (column + 1) * space / spans
            if (index < spans) outRect.top = space
            outRect.bottom = space
        } else {
            outRect.left = column * space / spans
            outRect.right = space - (column + 1) * space / spans
            if (index >= spans) outRect.top = space
        }
    }
}
