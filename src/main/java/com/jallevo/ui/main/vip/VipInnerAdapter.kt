/*
 * Binds each ProductInfo to an item_home_inner2 row, filling in the name, the view count, and a
 * center-cropped small image loaded with a placeholder. It also shows a badge chosen from the
 * product's flags.
 */
package com.jallevo.ui.main.vip

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.entity.ProductInfo
import com.dalnebex.architecture.core.image.GlideApp

class VipInnerAdapter (data:MutableList<ProductInfo>): BaseQuickAdapter<ProductInfo, BaseViewHolder>(R.layout.item_home_inner2,data) {

    override fun convert(helper: BaseViewHolder, item: ProductInfo) {
        val ivlock = helper!!.getView<ImageView>(R.id.ivLock)
        helper!!.setText(R.id.tvInner,item!!.productName)
        helper!!.setText(R.id.viewCnt,item!!.viewCount.toString())
        val imageView = helper!!.getView<ImageView>(R.id.image)
        GlideApp.with(imageView.context).load(item!!.imageSrcSmall).placeholder(R.drawable.bg_normal_img_card).apply(RequestOptions().centerCrop()).into(imageView)
        // isVIP is checked first, so a product flagged as both VIP and free shows the VIP badge.
        // Only non-VIP free products hide the badge, and all the rest show a lock.
        if(item!!.isVIP){ // 如果是vip 锁展示 vip
            helper!!.setVisible(R.id.ivLock,true)
            ivlock.setImageResource(R.drawable.ic_small_vip)
        }else if(item!!.isFree){
            helper!!.setGone(R.id.ivLock,true) // 免费不展示
        }else{
            helper!!.setVisible(R.id.ivLock,true)
            ivlock.setImageResource(R.drawable.ic_small_lock)
        }
    }
}
