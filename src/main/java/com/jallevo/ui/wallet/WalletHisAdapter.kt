/*
 * Binds purchase-history rows. Title and date come straight from WalletItem, and the price is
 * shown as text whose colour depends on whether it contains a plus sign.
 */
package com.jallevo.ui.wallet

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.entity.WalletItem
import com.jallevo.widget.MyTextView

class WalletHisAdapter : BaseQuickAdapter<WalletItem, BaseViewHolder>(R.layout.item_wallet_his) {

    override fun convert(helper: BaseViewHolder, item: WalletItem) {
        helper.setText(R.id.title, item.orderName)
        helper.setText(R.id.date, item.createdDate)
        helper.getView<MyTextView>(R.id.pay).let {
            val salePrice: CharSequence = item.salePrice.toString()
            it.text = salePrice
            // For example, "+98" gives setAmountColor(true), while "-98" or "98" gives false.
            it.setAmountColor(salePrice.contains("+"))
        }
    }
}
