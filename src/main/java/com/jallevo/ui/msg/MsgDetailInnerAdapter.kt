package com.jallevo.ui.msg

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.entity.MsgInfoItem
import com.jallevo.utils.DateUtils

class MsgDetailInnerAdapter : BaseQuickAdapter<MsgInfoItem, BaseViewHolder>(R.layout.item_msg_detail_child) {
    override fun convert(helper: BaseViewHolder, item: MsgInfoItem) {
        val dateView = helper.getView<TextView>(R.id.date)
        val contentView = helper.getView<TextView>(R.id.content)
        contentView.text = item.noticeContent
        // CreatedDate is parsed, and its time value is passed to formatMillis as a string for display.
        val date = DateUtils.dataDate(item.createdDate)
        dateView.text =  DateUtils.formatMillis(date.time.toString())
    }
}
