/*
 * Binds each invitation record to one list row: name, mobile and creation date text, a divider on
 * every row but the last, and the record's icon loaded through Glide as a centre-cropped rounded
 * avatar.
 */
package com.jallevo.ui.invite

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.entity.InvitationRecordModel
import com.dalnebex.architecture.core.image.GlideApp

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class InviteAdapter : BaseQuickAdapter<InvitationRecordModel, BaseViewHolder>(R.layout.item_invite_his) {
    override fun convert(helper: BaseViewHolder, item: InvitationRecordModel) {
        val line = helper.getView<View>(R.id.line)
        val userName = helper.getView<TextView>(R.id.userName)
        val phone = helper.getView<TextView>(R.id.phone)
        val time = helper.getView<TextView>(R.id.time)
        val imgView = helper.getView<ImageView>(R.id.imgView)

        // The divider is hidden under the last item
        if (helper.layoutPosition == data.size - 1) {
            line.visibility = View.GONE
        } else {
            // Rows are recycled, so the divider is restored explicitly; without this, a row once
            // bound as the last would stay hidden when reused.
            line.visibility = View.VISIBLE
        }

        userName.text = item.userName
        phone.text = item.mobile
        time.text = item.createdDate

        // dontAnimate swaps the placeholder for the image without a fade, and the transform
        // centre-crops first, then rounds with radius 100 and margin 0.
        GlideApp.with(line.context)
            .load(item.iconPath)
            .placeholder(R.mipmap.img_head_default)
            .dontAnimate()
            .apply(RequestOptions().transform(CenterCrop(), RoundedCornersTransformation(100, 0)))
            .into(imgView)

    }

}
