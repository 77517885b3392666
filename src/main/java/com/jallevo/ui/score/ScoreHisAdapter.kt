/*
 * Binds score history rows: each shows a title, a date and a signed score change whose colour
 * depends on the sign.
 */
package com.jallevo.ui.score

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.entity.Item
import com.jallevo.widget.MyTextView

class ScoreHisAdapter : BaseQuickAdapter<Item, BaseViewHolder>(R.layout.item_score_his) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Item) {
        helper.setText(R.id.title, item.name)
        helper.setText(R.id.date, item.createdDate)

        val payText: MyTextView = helper.getView(R.id.pay)
        var pay = item.score.toString()
        // A plus sign is added to values without a minus, so 5 shows "+5" and -3 stays "-3"; zero
        // becomes "+0" and is coloured as a gain.
        if (!pay.contains("-")) pay = "+$pay"
        payText.text = pay
        payText.setAmountColor(pay.contains("+"))
    }
}
