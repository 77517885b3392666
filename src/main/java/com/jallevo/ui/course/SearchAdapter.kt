/*
 * Binds each course search result to a row: the name, an episode count formatted from a string
 * resource, and a cover image loaded through Glide.
 */
package com.jallevo.ui.course

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.entity.SearchItem
import com.dalnebex.architecture.core.image.GlideApp

/**
 * One row per course found: its cover, name and number of episodes.
 */
class SearchAdapter : BaseQuickAdapter<SearchItem, BaseViewHolder>(R.layout.search_item_result) {

    override fun convert(holder: BaseViewHolder, item: SearchItem) {
        holder.setText(R.id.search_name, item.productName)
        // The count is placed into the search_detail_count resource string, so the wording around
        // the number comes from resources.
        holder.setText(R.id.search_count, context.getString(R.string.search_detail_count, item.detailCount))
        val cover = holder.getView<ImageView>(R.id.search_cover)
        // The placeholder shows until imageSrcSmall loads, and the loaded image is then
        // center-cropped to fill the cover view.
        GlideApp.with(cover.context)
            .load(item.imageSrcSmall)
            .placeholder(R.drawable.bg_normal_img_card)
            .apply(RequestOptions().centerCrop())
            .into(cover)
    }
}
