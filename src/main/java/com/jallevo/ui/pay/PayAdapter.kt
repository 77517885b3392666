/*
 * Renders one row per purchase option for a single product. Each row's string key picks which of
 * three price layouts to show, and the layout's text is filled from the product. The row's buttons
 * first leave the current screen and then open the next one: VIP opens the VIP screen, while buy
 * and score open order confirmation with a serialized PayModel. The caller supplies the option
 * keys, and the adapter only reads the product.
 */
package com.jallevo.ui.pay

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.Navigation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.entity.ProductDetail
import com.jallevo.http.service.bean.PayModel

class PayAdapter(val product: ProductDetail) :BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_fragment_pay){
    override fun convert(helper: BaseViewHolder, item: String) {
        val btnVip = helper.getView<View>(R.id.btnVip)
        val btnBuy = helper.getView<View>(R.id.btnBuy)
        val btnScore = helper.getView<View>(R.id.btnScore)
        val linVip = helper.getView<LinearLayout>(R.id.linVip)//vip价格布局
        val linMoney = helper.getView<LinearLayout>(R.id.linMoney)//金额价格布局
        val linScore = helper.getView<LinearLayout>(R.id.linScore)//积分价格布局
        val tvScore = helper.getView<TextView>(R.id.tvScore)//积分兑换全集
        val tvMoney = helper.getView<TextView>(R.id.tvMoney)//购买收听全集
        val line = helper.getView<View>(R.id.line)//item底部分割线

        //将3个类型全设置为不显示
        linVip.visibility = View.GONE
        linMoney.visibility = View.GONE
        linScore.visibility = View.GONE

        // Only the exact keys VIP, MONEY and SCORE reveal a layout, so any other string yields a
        // row with no price shown.
        when (item) {
            "VIP" -> {//vip价格
                linVip.visibility = View.VISIBLE
            }
            "MONEY" -> {//金额价格
                linMoney.visibility = View.VISIBLE
                // The price is read from lightSpot, the same field PayFragment checks before
                // adding MONEY.
                tvMoney.text = "￥"+product.lightSpot+"购买收听全集"
            }
            "SCORE" -> {//积分价格
                linScore.visibility = View.VISIBLE
                tvScore.text = "使用"+product.buyScore+"积分兑换全集"
            }
        }

        //根据当前的position判断当前是不是底部，底部则不显示分割线
        if (helper.layoutPosition == data.size-1){
            line.visibility = View.GONE
        }else{
            line.visibility = View.VISIBLE
        }

        //vip订阅事件
        btnVip.setOnClickListener {
            // navigateUp pops this screen before navigating, so the target replaces it on the back
            // stack instead of stacking over it.
            Navigation.findNavController(btnVip).navigateUp()
            Navigation.findNavController(btnVip).navigate(R.id.openVipFragment)
        }

        //购买收听全集事件
        btnBuy.setOnClickListener {
            // The buy and score buttons differ only in the channel code they pass to confirm.
            confirm("4",it)
        }

        //使用积分兑换全集
        btnScore.setOnClickListener {
            confirm("5",it)
        }

    }

    /**
     * The receiving screen must read the model under the key payModel. Leaving this screen before
     * opening confirmation keeps it off the back stack.
     */
    private fun confirm(channelCode:String,view:View){
        val model = PayModel(channelCode,product.productId,"1")
        val bundle = Bundle()
        bundle.putSerializable("payModel",model)
        Navigation.findNavController(view).navigateUp()
        Navigation.findNavController(view).navigate(R.id.confirmOrderFragment, bundle)
    }
}
