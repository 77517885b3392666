/*
 * Binds each ranking entry to a row. The top three positions show a medal image in place of the
 * rank text, and later rows show the rank taken from the data. Every row shows the name, the score
 * and a rounded avatar loaded through Glide with a default head placeholder.
 */
package com.jallevo.ui.score

import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.entity.SortData
import com.dalnebex.architecture.core.image.GlideApp
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class RankAdapter : BaseQuickAdapter<SortData, BaseViewHolder>(R.layout.item_rank) {


    override fun convert(helper: BaseViewHolder, item: SortData) {
        // The first three places show a medal icon instead of the rank number
        if (helper.layoutPosition > 2) {
            helper.setGone(R.id.typeImg, true)
            helper.setGone(R.id.sortNum, false)
            helper.setText(R.id.sortNum, item.sort)
        } else {
            helper.setGone(R.id.typeImg, false)
            helper.setGone(R.id.sortNum, true)
            when (helper.layoutPosition) {
                0 -> helper.setImageResource(R.id.typeImg, R.mipmap.icon_first)
                1 -> helper.setImageResource(R.id.typeImg, R.mipmap.icon_second)
                2 -> helper.setImageResource(R.id.typeImg, R.mipmap.icon_third)
            }
        }
        helper.setText(R.id.nickname, item.name)
        helper.setText(R.id.score, "${item.scoreCount}")

        // Center-crop followed by a corner radius of 100 with zero margin rounds the avatar, and
        // dontAnimate turns off the load transition.
        val imageView = helper.getView<ImageView>(R.id.headImage)
        GlideApp.with(imageView.context)
                .load(item.iconPath)
                .placeholder(R.mipmap.img_head_default)
                .dontAnimate()
                .apply(
                        RequestOptions()
                                .transform(CenterCrop(), RoundedCornersTransformation(100, 0))
                )
                .into(imageView)
    }

}
