package com.jallevo.ui.main.vip

import com.bumptech.glide.request.RequestOptions
import com.dalnebex.architecture.core.image.GlideApp
import com.jallevo.R
import com.jallevo.entity.BannerInfo
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * The banner's pages: one picture per BannerInfo, from its imgUrl. Typed on Any, as the banners
 * that hold it are (Banner<Any, ImageAdapter>).
 */
class ImageAdapter(list: List<BannerInfo>) : BannerImageAdapter<Any>(list) {

    /**
     * Shows this list from now on; it may be the very list the adapter already holds.
     */
    fun updateData(list: List<BannerInfo>) {
        setDatas(list)
    }

    override fun onBindView(holder: BannerImageHolder, data: Any, position: Int, size: Int) {
        GlideApp.with(holder.imageView)
            .load((data as BannerInfo).imgUrl)
            .placeholder(R.drawable.bg_normal_img_card)
            .apply(RequestOptions().centerCrop())
            .into(holder.imageView)
    }
}
