/*
 * Binds Gifts entries to the item_mall_gift_item layout, showing the name, subtitle, price and a
 * Glide-loaded thumbnail. Clicks on the send button of a row are passed to one listener set
 * through setOnGiftClickListener, together with this adapter and the row's layout position.
 */
package com.jallevo.ui.gift

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.entity.Gifts
import com.dalnebex.architecture.core.image.GlideApp
import android.widget.ImageView
import android.widget.TextView

class GiftAdapter() :
        BaseQuickAdapter<Gifts, BaseViewHolder>(R.layout.item_mall_gift_item) {

    /**
     * Holds the send-button listener, and while it is null, taps on the button do nothing.
     */
    private var mOnItemListener: OnItemClickListener? = null

    fun setOnGiftClickListener(
            listener: OnItemClickListener?
    ) {
        this.mOnItemListener = listener
    }


    /**
     * Called for each bound row, so the click handler is set again every time a holder is reused
     * for another gift.
     */
    override fun convert(helper: BaseViewHolder, item: Gifts) {
        val imageView = helper.getView<ImageView>(R.id.ivContentImg)
        val tvTitle = helper.getView<TextView>(R.id.title)
        val tvContent = helper.getView<TextView>(R.id.content)
        val tvPrice = helper.getView<TextView>(R.id.tvPrice)
        val sendBtn = helper.getView<TextView>(R.id.sendBtn)
        tvTitle.text = item.giftName
        tvContent.text = item.giftTitle
        // The sale price is shown with a fullwidth currency sign in front of it.
        tvPrice.text = "\uFFE5${item.salePrice.toString()}"
        // A placeholder card shows until the small image loads, and the image is then
        // center-cropped into the view.
        GlideApp.with(imageView.context)
                .load(item.imageSrcSmall)
                .placeholder(R.drawable.bg_normal_img_card)
                .apply(RequestOptions().centerCrop())
                .into(imageView)
        // Only the send button, not the whole row, reports a click, and the position is read when
        // the tap happens.
        sendBtn.setOnClickListener {
            mOnItemListener?.onItemClick(this, it, helper.layoutPosition)
        }
    }

}
