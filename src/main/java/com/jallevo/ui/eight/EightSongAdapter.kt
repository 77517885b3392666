/*
 * Binds each EightSongDataItem row to its own nested list of products, marking the first product
 * TOP and the rest NORMAL. Lists of more than three products show three plus a footer that adds or
 * removes the rest. A tap on an inner product goes to itemClick. Free products go back through the
 * OnJumpListener; paid ones go to a VIP, order-confirm or pay screen, depending on how many
 * payment options they allow. setJumpCallBack must run before any free product is tapped.
 */
package com.jallevo.ui.eight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.entity.EightSongDataItem
import com.jallevo.entity.EightSongItemType
import com.jallevo.entity.ProductDetail
import com.jallevo.http.service.bean.PayModel

class EightSongAdapter: BaseQuickAdapter<EightSongDataItem, BaseViewHolder> (R.layout.item_select_song) {
    /**
     * Reading this before setJumpCallBack has run throws UninitializedPropertyAccessException,
     * which happens on the first tap of a free product.
     */
    private lateinit var mOnJumpListener: OnJumpListener
    fun setJumpCallBack(mOnJumpListener: OnJumpListener){
        this.mOnJumpListener=mOnJumpListener
    }
    override fun convert(helper: BaseViewHolder, item: EightSongDataItem) {
        val recyclerView = helper.getView<RecyclerView>(R.id.item_eight_recycler)
        // A fresh inner adapter is made on every bind, so a row that is rebound starts collapsed
        // again.
        val innerAdapter=EightSongInnerAdapter()//内部适配器
        recyclerView.adapter = innerAdapter
        // Touches on the inner list are handed to the row view, and its result decides whether the
        // event counts as consumed.
        recyclerView.setOnTouchListener { _, event ->
            helper.itemView.onTouchEvent(event)
        }
        item.productDetailList.forEachIndexed { index, it ->
            it.type= if (index==0) EightSongItemType.TOP else EightSongItemType.NORMAL
        }
        //最多显示3个,超过3个的折叠起来
        val size = item.productDetailList.size
        // Example: with 5 products, items 0 to 2 are shown and the footer reads that 2 remain.
        if (size > 3) {//大于3
            val footView =
                LayoutInflater.from(recyclerView.context).inflate(R.layout.item_song_btn_inner, null) as RelativeLayout
            innerAdapter.addFooterView(footView)
            val arrow = footView.findViewById<ImageView>(R.id.arrows)//箭头
            val text = footView.findViewById<TextView>(R.id.title)//文字
            // This flag is captured by the footer's click lambda and lives only as long as this
            // bind.
            var isOpen = false
            text.text = "余下${size - 3}篇"
            //按钮的点击事件
            footView.setOnClickListener {
                if (isOpen) {// 折叠
                    // Index 3 is removed size minus 3 times, because each removal shifts the next
                    // item into index 3. With 5 products, two removals leave three.
                    for (i in 3 until size) {
                        innerAdapter.remove(3)
                    }
                    isOpen = false
                    arrow.rotation = 0f
                    text.text = "余下${size - 3}篇"
                } else {// 展示全部
                    // Items 3 up to size minus 1 are appended in order, so the shown list stays a
                    // prefix of productDetailList.
                    for (i in 3 until size) {
                        innerAdapter.addData(innerAdapter.data.size,item.productDetailList[i])
                    }
                    isOpen = true
                    arrow.rotation = 180f
                    text.text = "收起"
                }
            }
            //只添加3个
            innerAdapter.addData(0,item.productDetailList[0])
            innerAdapter.addData(1,item.productDetailList[1])
            innerAdapter.addData(2,item.productDetailList[2])
        } else innerAdapter.setNewData(item.productDetailList)//不超过3个，直接展示
        // position maps straight into productDetailList because the shown items are always a
        // prefix of it in the same order.
        innerAdapter.setOnItemClickListener { adapter, view, position ->
            itemClick(position, item.productDetailList[position],item.productDetailList,helper.itemView)
        }

    }

    private fun itemClick(position: Int, item: ProductDetail, audioList: List<ProductDetail>, view: View) {
            if (item.isFree){//免费,直接回调跳转
                mOnJumpListener.onJumpClick(audioList, position)
            }else {
            //只有一种支付方式时直接跳转，否则跳转到购买页
                val payTypeList = ArrayList<String>()
                // Options are gathered in the order VIP, MONEY, SCORE.
                if (item.isVipLimit) payTypeList.add("VIP")
                if (item.lightSpot > 0) payTypeList.add("MONEY")
                if (item.buyScore > 0) payTypeList.add("SCORE")
                // Example: not VIP-limited, lightSpot 10, buyScore 0 gives only MONEY, so confirm
                // gets channel "4". Zero options, or two or more, go to the pay page with the
                // product.
                if (payTypeList.size == 1) {
                    when (payTypeList[0]) {
                        "VIP" -> {
                            Navigation.findNavController(view).navigate(R.id.openVipFragment)
                        }
                        "SCORE" -> {
                            confirm("5", item.productId,view)
                        }
                        "MONEY" -> {
                            confirm("4", item.productId,view)
                        }
                    }
                } else {
                    val bundle = Bundle()
                    bundle.putSerializable("product", item)
                    Navigation.findNavController(view)
                        .navigate(R.id.action_eight_fragment_to_pay_fragment, bundle)
                }
            }


    }
    private fun confirm(channelCode:String,productId:String,view: View){
        // channelCode arrives from itemClick as "4" for MONEY and "5" for SCORE.
        var payModel = PayModel(channelCode, productId, "1")
        var bundle=Bundle()
        bundle.putSerializable("payModel",payModel)
        Navigation.findNavController(view).navigate(R.id.confirmOrderFragment, bundle)
    }


}
