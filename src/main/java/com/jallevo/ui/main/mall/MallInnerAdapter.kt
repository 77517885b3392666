/*
 * Binds a list of ProductInfo rows into two card layouts, a short card and a long card, picked by
 * each item's view type; each bind fills the texts and loads a center-cropped thumbnail with
 * Glide. Both card kinds send clicks to confirm. For items flagged isFree, confirm shows a short
 * toast. Otherwise it builds a PayModel and navigates to the order-confirmation destination with
 * it. Short cards also get padding based on their adapter position, so the outer edges of the row
 * are wider.
 */
package com.jallevo.ui.main.mall

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.navigation.Navigation

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.entity.Orientation
import com.jallevo.entity.ProductInfo
import com.jallevo.http.service.bean.PayModel
import com.dalnebex.architecture.core.image.GlideApp
import com.dalnebex.architecture.core.util.DisplayUtil

class MallInnerAdapter(data: MutableList<ProductInfo>) :
    BaseMultiItemQuickAdapter<ProductInfo, BaseViewHolder>(data) {

    /**
     * View type ORIENTATION_H is the short layout and ORIENTATION_V the long one; they must match
     * the item type each ProductInfo reports, or convert falls through to the else branch.
     */
    init {
        this.addItemType(Orientation.ORIENTATION_H, R.layout.item_mall_inner_short)
        this.addItemType(Orientation.ORIENTATION_V, R.layout.item_mall_inner_long)
    }

    /**
     * Holders are reused, so each branch sets its texts, image and click listener again on every
     * bind. The short-card branch also sets all four paddings every time, so a recycled view keeps
     * nothing from its previous item.
     */
    override fun convert(helper: BaseViewHolder, item: ProductInfo) {
        when (helper.itemViewType) {
            Orientation.ORIENTATION_H -> {
                val layout = helper.getView<LinearLayout>(R.id.innerView)
                val position = helper.adapterPosition
                // Example: the first card gets 10dp on the left, the last card 10dp on the right,
                // and the rest 5dp on every side. In a one-item list, position 0 matches the first
                // branch before the last-item branch, so only the left edge widens.
                when (position) {
                    0 -> {
                        layout.setPadding(
                            DisplayUtil.dp2px(context, 10f),
                            DisplayUtil.dp2px(context, 5f),
                            DisplayUtil.dp2px(context, 5f),
                            DisplayUtil.dp2px(context, 5f)
                        )
                    }
                    data.size - 1 -> {
                        layout.setPadding(
                            DisplayUtil.dp2px(context, 5f),
                            DisplayUtil.dp2px(context, 5f),
                            DisplayUtil.dp2px(context, 10f),
                            DisplayUtil.dp2px(context, 5f)
                        )
                    }
                    else -> {
                        layout.setPadding(
                            DisplayUtil.dp2px(context, 5f),
                            DisplayUtil.dp2px(context, 5f),
                            DisplayUtil.dp2px(context, 5f),
                            DisplayUtil.dp2px(context, 5f)
                        )
                    }
                }
                val img = helper.getView<ImageView>(R.id.ivImg)
                helper.setText(R.id.tvInner, item.name)
                helper.setText(R.id.tvScore, item.priceText)
                // Loading into the same ImageView replaces any earlier request on it, so a
                // recycled view does not end up showing the old item's image.
                GlideApp.with(img.context)
                    .load(item.imageSrcSmall)
                    .apply(RequestOptions().centerCrop())
                    .into(img)

                val contentView = helper.getView<View>(R.id.contentView)
                // The lambda captures the item bound right now, and it is reassigned on each bind.
                contentView.setOnClickListener {
                    confirm(item, "5", "1", contentView)
                }
            }
            Orientation.ORIENTATION_V -> {
                helper.setText(R.id.tvTitle, item.title)
                helper.setText(R.id.tvProductTitle, item.name)
                helper.setText(R.id.tvPrice, item.priceText)
                val btn = helper.getView<TextView>(R.id.ivLock)
                btn.setOnClickListener {
                    // Long cards pass channel "4", so confirm orders giftId. Short cards pass "5"
                    // and so order productId.
                    confirm(item, "4", "5", btn)
                }
                val img = helper.getView<ImageView>(R.id.ivImg)
                GlideApp.with(img.context)
                    .load(item.imageSrcSmall)
                    .apply(RequestOptions().centerCrop())
                    .into(img)
            }
            else -> {
                // Handles any view type other than the two registered in init.
                helper.setText(R.id.tvInner, item.title)
                helper.setText(R.id.tvViewCount, item.viewCount.toString())
                val img = helper.getView<ImageView>(R.id.ivImg)
                GlideApp.with(img.context)
                    .load(item.imageSrcSmall)
                    .apply(RequestOptions().centerCrop())
                    .into(img)
            }
        }
    }

    private fun confirm(item: ProductInfo, channelCode: String, productType: String, view: View) {
        // Returns before any PayModel is built, so no navigation happens for these items.
        if (item.isFree) {
            Toast.makeText(
                BaseApplication.INSTANCE,
                "\u8be5\u8bfe\u7a0b\u5df2\u8d2d\u4e70",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // Channel "4" orders the gift, other channels the product itself
        val productId = if (channelCode == "4") {
            item.giftId
        } else {
            item.productId
        }
        val model = PayModel(
            channelCode,
            productId,
            productType
        )
        val bundle = Bundle()
        // putSerializable requires PayModel to be Serializable. The model is stored under the key
        // "payModel".
        bundle.putSerializable("payModel", model)
        // findNavController walks up from the clicked view to find the controller. If the view is
        // not inside a navigation host, it throws IllegalStateException.
        Navigation.findNavController(view).navigate(
            R.id.confirmOrderFragment,
            bundle
        )
    }
}
