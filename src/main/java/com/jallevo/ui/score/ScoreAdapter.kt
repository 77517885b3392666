/*
 * Binds recharge options to tiles that show the coin amount and its price with unit suffixes,
 * using an outlined background for the selected option and a plain one otherwise.
 */
package com.jallevo.ui.score

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.models.RechargeAmountModel

class ScoreAdapter : BaseQuickAdapter<RechargeAmountModel, BaseViewHolder>(R.layout.item_wallet_amount) {
    override fun convert(helper: BaseViewHolder, item: RechargeAmountModel) {
        helper.setText(R.id.tvWugeCoin, "${item.lightSpot}吴歌币")
        helper.setText(R.id.tvWugeCoinPrice, "${item.rechargeAmount}元")
        helper.setBackgroundResource(R.id.walletLayout,if (item.isSelect) R.drawable.gray_5dp_with_line_bg else R.drawable.gray_5dp_bg)
    }

}
