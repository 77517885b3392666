/*
 * Binds each message-summary item into a list row: name, title and date go to three text views, a
 * dot shows only for new items, and the icon is chosen by matching the name against one exact
 * string.
 */
package com.jallevo.ui.msg

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.entity.MsgItemData

class MsgAdapter : BaseQuickAdapter<MsgItemData, BaseViewHolder>(R.layout.item_msg) {
    override fun convert(helper: BaseViewHolder, item: MsgItemData) {
        val typeImg = helper.getView<ImageView>(R.id.typeImg)
        val bluePoint = helper.getView<View>(R.id.bluePoint)
        val titleView = helper.getView<TextView>(R.id.title)
        val contentView = helper.getView<TextView>(R.id.content)
        val dateView = helper.getView<TextView>(R.id.date)
        bluePoint.visibility = if (item.isNewMessage) View.VISIBLE else View.GONE
        titleView.text = item.messageName
        contentView.text = item.messageTitle
        dateView.text = item.recentDate
        // Exact text match only; any other name, including null or differently spelled text, gets
        // the notice icon.
        if(item.messageName == "赞和评论"){
            typeImg.setImageResource(R.mipmap.icon_coment)
        } else {
            typeImg.setImageResource(R.mipmap.icon_notice)
        }
    }
}
