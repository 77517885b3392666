/*
 * Binds each product entry to a grid card: its name, its view count, a center-cropped cover loaded
 * through Glide with a placeholder, and a corner badge chosen from the entry's access flags.
 */
package com.jallevo.ui.teacher

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.entity.ProductDetailData
import com.dalnebex.architecture.core.image.GlideApp

class TeaAdapter : BaseQuickAdapter<ProductDetailData, BaseViewHolder>(R.layout.item_tea_detail) {

    override fun convert(helper: BaseViewHolder, item: ProductDetailData) {
        val ivLock = helper.getView<ImageView>(R.id.ivLock)
        helper.setText(R.id.tvInner, item.name)
        helper.setText(R.id.tvViewCount, item.viewCount.toString())
        val cover = helper.getView<ImageView>(R.id.ivCover)
        GlideApp.with(cover.context).load(item.imageSrcSmall).placeholder(R.drawable.bg_normal_img_card)
                .apply(RequestOptions().centerCrop())
                .into(cover)
        // The VIP flag is checked before isFree, so a VIP-limited item shows the VIP badge even if
        // it is also free. Only free non-VIP items hide the badge, and every other item shows the
        // lock.
        if (item.isVipLimit) {
            helper.setVisible(R.id.ivLock,true)
            ivLock.setImageResource(R.drawable.ic_small_vip)
        } else {
            if (item.isFree) {
                helper.setGone(R.id.ivLock,true)
            } else {
                helper.setVisible(R.id.ivLock,true)
                ivLock.setImageResource(R.drawable.ic_small_lock)
            }
        }
    }

}
