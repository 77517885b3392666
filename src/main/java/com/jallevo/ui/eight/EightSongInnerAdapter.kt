/*
 * Binds ProductDetail items into a header card or a track row, chosen by item type. The header
 * shows the title, the summed view count of every item in the list and a center-cropped background
 * image. Each row shows a divider depending on its position, a lock-style icon for tracks that are
 * not free and a circular cover loaded by Glide into its background.
 */
package com.jallevo.ui.eight

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.entity.EightSongItemType
import com.jallevo.entity.ProductDetail
import com.jallevo.utils.StringUtil
import com.dalnebex.architecture.core.image.GlideApp

/**
 * Item type TOP is drawn as the header card; any other type is drawn as a track row.
 */
class EightSongInnerAdapter : BaseMultiItemQuickAdapter<ProductDetail, BaseViewHolder>() {

    init {
        // The layout is picked from each item's type, and convert switches on the same TOP
        // constant.
        addItemType(EightSongItemType.TOP, R.layout.item_song_top)
        addItemType(EightSongItemType.NORMAL, R.layout.item_song_inner)
    }


    override fun convert(helper: BaseViewHolder, item: ProductDetail) {
        if (helper.itemViewType == EightSongItemType.TOP) {
            val topContent: RelativeLayout = helper.getView(R.id.topContent)
            val title: TextView = helper.getView(R.id.title)
            val tvClick: TextView = helper.getView(R.id.tvClick)
            title.text = item.productDetailName
            // Sums viewCount over all items, including the header's own. For counts 120, 30 and 50
            // the total is 200, passed as the string "200" to formatNum with false. Each count
            // must be non-null.
            data.map { it.viewCount!! }.sum().run {
                tvClick.text = StringUtil.formatNum(this.toString(), false)
            }
            // The loaded image becomes the card background; clearing the load leaves the current
            // background.
            val resource = object : CustomTarget<Drawable>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    topContent.background = resource.current
                }
            }
            // A placeholder shows while loading, then the image is center-cropped with no fade.
            GlideApp.with(topContent.context).load(item.imageSrc).placeholder(R.drawable.bg_normal_img_card)
                    .apply(RequestOptions()
                            .transform(CenterCrop()))
                    .dontAnimate().into(resource)
        } else {
            // layoutPosition counts adapter positions, so the divider is hidden at positions 0 and
            // 1 and shown from position 2 onward.
            val position = helper.layoutPosition
            val lineSong: View = helper.getView(R.id.lineSong)
            val icon: ImageView = helper.getView(R.id.icon)
            val coverRela: View = helper.getView(R.id.coverRela)
            lineSong.visibility = if (position > 1) View.VISIBLE else View.GONE
            // The icon is shown only for tracks that are not free.
            icon.visibility = if (!item.isFree) View.VISIBLE else View.GONE
            helper.setText(R.id.title, item.productDetailName)

            // Tied to the row's view, so a rebind cancels the earlier cover load and shows the
            // placeholder until the new cover arrives.
            val resource = object : CustomViewTarget<View, Drawable>(coverRela) {
                override fun onResourceLoading(placeholder: Drawable?) {
                    coverRela.background = placeholder
                }

                override fun onResourceCleared(placeholder: Drawable?) {
                    coverRela.background = placeholder
                }

                // A failed load keeps whatever background was set last, usually the placeholder.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    coverRela.background = resource
                }

            }
            // Uses the small image: CenterCrop makes it square, then CircleCrop cuts it to a
            // circle.
            GlideApp.with(helper.itemView.context).load(item.imageSrcSmall).placeholder(R.drawable.bg_normal_img_card)
                    .dontAnimate()
                    .apply(RequestOptions()
                            .transform(CenterCrop(), CircleCrop()))
                    .into(resource)
        }
    }

}
