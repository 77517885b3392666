/*
 * Shows task groups as rows, each binding a List<ItemChild> into its own nested RecyclerView
 * backed by TaskInnerAdapter.
 */
package com.jallevo.ui.score

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.entity.ItemChild

class TaskAdapter() : BaseQuickAdapter<List<ItemChild>, BaseViewHolder>(R.layout.item_task) {
    override fun convert(helper: BaseViewHolder, item: List<ItemChild>) {
        // The title depends only on position: row 0 gets one fixed header and every later row gets
        // the other.
        helper.setText(R.id.title, if (helper.layoutPosition == 0) "每日任务" else "常规任务")
        val childList = helper.getView<RecyclerView>(R.id.recycle)

        // A new inner adapter is built on every bind, so a recycled row drops its old items.
        val mInnerAdapter = TaskInnerAdapter()
        childList.adapter = mInnerAdapter
        mInnerAdapter.setNewData(item.toMutableList())
        childList.setHasFixedSize(true)
    }

}
