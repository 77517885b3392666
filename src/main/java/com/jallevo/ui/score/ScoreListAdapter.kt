/*
 * Binds each Product to one row: its name, its buy score followed by a unit suffix, and its small
 * image. Glide loads the image with a centre crop.
 */
package com.jallevo.ui.score

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.entity.Product
import com.dalnebex.architecture.core.image.GlideApp

class ScoreListAdapter : BaseQuickAdapter<Product, BaseViewHolder>(R.layout.item_score_list) {

    override fun convert(helper: BaseViewHolder, item: Product) {
        helper.setText(R.id.tvInner, item.productName)
        helper.setText(R.id.tvScore, "${item.buyScore}积分")

        // Glide takes its context from the row's own view.
        val imgNone = helper.getView<ImageView>(R.id.imgNone)
        GlideApp
                .with(imgNone.context)
                .load(item.imageSrcSmall)
                .apply(RequestOptions().centerCrop())
                .into(imgNone)
    }
}
