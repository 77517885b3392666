/*
 * Fills each row of item_mall_his_item_item from a HisItem: name, date, price text and an image
 * loaded through Glide. The price colour is chosen from the wording of priceText.
 */
package com.jallevo.ui.mallhistory

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.entity.HisItem
import com.dalnebex.architecture.core.image.GlideApp

class MallHisItemAdapter : BaseQuickAdapter<HisItem, BaseViewHolder>(R.layout.item_mall_his_item_item) {
    override fun convert(helper: BaseViewHolder, item: HisItem) {
        val image = helper.getView<ImageView>(R.id.imageView)
        val name = helper.getView<TextView>(R.id.title)
        val createdDate = helper.getView<TextView>(R.id.createdDate)
        val price = helper.getView<TextView>(R.id.price)
        name.text = item.orderName
        createdDate.text = item.createdDate
        price.text = item.priceText

        // The two substring checks are case-sensitive and either match is enough; any other text
        // is shown in opaque white.
        if (item.priceText.contains("未领取") || item.priceText.contains("朋友赠送")) {
            price.setTextColor(Color.parseColor("#FFACD2FF"))
        } else {
            price.setTextColor(Color.parseColor("#FFffffff"))
        }

        // The placeholder shows until the image loads, and centerCrop fills the ImageView while
        // keeping the image's proportions.
        GlideApp.with(image.context)
            .load(item.imageSrc)
            .placeholder(R.drawable.bg_normal_img_card)
            .apply(RequestOptions().centerCrop())
            .into(image)
    }
}
