/*
 * Binds the ProductInfo items inside one HomeAdapter row, using the item view type to choose
 * between item_home_inner (type 0) and item_home_vertical_inner (type 1). Each type sets the
 * title, the view count, a center-cropped thumbnail and a video or audio icon. Type 1 also sizes
 * the row and paints a blurred copy of the thumbnail as its background. After the type branch, a
 * shared step sets the lock badge from isVIP and isFree.
 */
package com.jallevo.ui.main.home

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.entity.ProductInfo
import com.dalnebex.architecture.core.image.GlideApp
import com.dalnebex.architecture.core.util.DisplayUtil
import jp.wasabeef.glide.transformations.BlurTransformation

class HomeInnerAdapter(data: MutableList<ProductInfo>)
    : BaseMultiItemQuickAdapter<ProductInfo, BaseViewHolder>(data) {

    /**
     * Registers the two layouts by item type; the type that each ProductInfo reports selects its
     * layout.
     */
    init {
        addItemType(0, R.layout.item_home_inner)
        addItemType(1, R.layout.item_home_vertical_inner)
    }

    override fun convert(holder: BaseViewHolder, item: ProductInfo) {
        // Both views are looked up before the branch, so every registered layout needs a tvTip and
        // an ivLock.
        val innerTip = holder.getView<TextView>(R.id.tvTip)
        val ivLock = holder.getView<ImageView>(R.id.ivLock)
        when (holder.itemViewType) {
            1 -> {
                val mInnerView = holder.getView<LinearLayout>(R.id.innerView)
                // This adapter adds no header, so adapterPosition is the index into data. The last
                // item gets 91 dp instead of 83 dp, which adds 8 dp at the end of the list;
                // DisplayUtil.dp2px converts the heights to pixels.
                if (holder.adapterPosition == data.size - 1) {
                    mInnerView.layoutParams.height = DisplayUtil.dp2px(context, 91.0f)
                } else {
                    mInnerView.layoutParams.height = DisplayUtil.dp2px(context, 83.0f)
                }
                holder.setText(R.id.tvInner, item.title)
                holder.setText(R.id.tvTip, item.viewCount.toString())
                val ivInner = holder.getView<ImageView>(R.id.ivInner)
                GlideApp.with(ivInner.context)
                    .load(item.imageSrcSmall)
                    .placeholder(R.drawable.bg_normal_img_card)
                    .apply(RequestOptions().centerCrop())
                    .into(ivInner)

                // Product type 1 gets the black video icon; any other type gets the black audio
                // icon.
                if (item.productType == 1) {
                    innerTip.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_small_black_video,
                        0,
                        0,
                        0
                    )
                } else {
                    innerTip.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_small_black_audio,
                        0,
                        0,
                        0
                    )
                }
                // blurred cover image as the item background
                // Tied to the row's view, so a rebind cancels the earlier blur load.
                val target = object : CustomViewTarget<LinearLayout, Drawable>(holder.getView(R.id.test)) {
                    // A failed load leaves the earlier background in place.
                    override fun onLoadFailed(errorDrawable: Drawable?) {}
                    // When Glide clears this target, the placeholder it passes in becomes the
                    // background.
                    override fun onResourceCleared(placeholder: Drawable?) {
                        view.background = placeholder
                    }
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        view.background = resource
                    }
                }
                // Loads the thumbnail at 80 px, center-crops it, then blurs it with radius 25 and
                // sampling 1; dontAnimate sets the background without a transition.
                GlideApp.with(context)
                    .load(item.imageSrcSmall)
                    .dontAnimate()
                    .apply(
                        RequestOptions()
                            .override(80)
                            .transform(CenterCrop(), BlurTransformation(25, 1))
                    )
                    .into(target)

            }
            0 -> {
                val mInnerView = holder.getView<LinearLayout>(R.id.innerView)
                // Only the first card gets an 8 dp left inset. Every other card has its padding
                // set to zero explicitly, so that a recycled view does not keep the inset.
                if (holder.adapterPosition != 0) {
                    mInnerView.setPadding(
                        DisplayUtil.dp2px(context, 0.0f),
                        DisplayUtil.dp2px(context, 0.0f),
                        DisplayUtil.dp2px(context, 0.0f),
                        DisplayUtil.dp2px(context, 0.0f)
                    )
                } else {
                    mInnerView.setPadding(
                        DisplayUtil.dp2px(context, 8.0f),
                        DisplayUtil.dp2px(context, 0.0f),
                        DisplayUtil.dp2px(context, 0.0f),
                        DisplayUtil.dp2px(context, 0.0f)
                    )
                }

                holder.setText(R.id.tvInner, item.title)
                holder.setText(R.id.tvTip, item.viewCount.toString())
                val ivInner = holder.getView<ImageView>(R.id.ivInner)
                GlideApp.with(ivInner.context)
                    .load(item.imageSrcSmall)
                    .placeholder(R.drawable.bg_normal_img_card)
                    .apply(RequestOptions().centerCrop())
                    .into(ivInner)
                // Type 0 uses the non-black video and audio icons, chosen by the same productType
                // 1 test.
                if (item.productType == 1) {
                    innerTip.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_small_video,
                        0,
                        0,
                        0
                    )
                } else {
                    innerTip.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_small_audio,
                        0,
                        0,
                        0
                    )
                }

            }
            else -> {
                // Any other type sets only the title, count, thumbnail and icon, with no sizing,
                // padding or blur.
                holder.setText(R.id.tvInner, item.title)
                holder.setText(R.id.tvTip, item.viewCount.toString())
                val ivInner = holder.getView<ImageView>(R.id.ivInner)
                GlideApp.with(ivInner.context)
                    .load(item.imageSrcSmall)
                    .placeholder(R.drawable.bg_normal_img_card)
                    .apply(RequestOptions().centerCrop())
                    .into(ivInner)
                if (item.productType == 1) {
                    innerTip.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_small_black_audio,
                        0,
                        0,
                        0
                    )
                } else {
                    innerTip.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_small_black_video,
                        0,
                        0,
                        0
                    )
                }
            }
        }
        when {
            // isVIP is checked first, so a VIP item shows the VIP badge even when isFree is also
            // true; free items hide the badge, and all other items show the lock icon.
            item.isVIP -> {
                holder.setVisible(R.id.ivLock, true)
                ivLock.setImageResource(R.drawable.ic_small_vip)
            }
            item.isFree -> {
                // setGone removes the badge from the layout instead of leaving blank space.
                holder.setGone(R.id.ivLock, true)
            }
            else -> {
                holder.setVisible(R.id.ivLock, true)
                ivLock.setImageResource(R.drawable.ic_small_lock)
            }
        }

    }
}
