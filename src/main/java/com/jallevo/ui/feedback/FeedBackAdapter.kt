/*
 * Renders each feedback picture path as a center-cropped tile loaded from the local file, and
 * renders an empty path as the add-picture tile.
 */
package com.jallevo.ui.feedback

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.dalnebex.architecture.core.image.GlideApp
import java.io.File

class FeedBackAdapter:BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_feed_back) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val imgFeedback=helper.getView<ImageView>(R.id.img_feedback)
        // Empty entries show the layout's add icon, also on a recycled tile that showed a picture.
        if (item.isNotEmpty()){
            // A non-empty item is taken as a local file path and loaded through Glide with
            // CenterCrop and no fade animation.
            GlideApp.with(imgFeedback.context)
                .load( Uri.fromFile(File(item)))
                .dontAnimate()
                .apply(
                    RequestOptions().transform(CenterCrop())

                )
                .into(imgFeedback)
        } else {
            // Clearing first cancels any pending load for this view, so a late load cannot replace
            // the add icon.
            GlideApp.with(imgFeedback.context).clear(imgFeedback)
            imgFeedback.setImageResource(R.drawable.feedback_ic_add)
        }
    }
}
