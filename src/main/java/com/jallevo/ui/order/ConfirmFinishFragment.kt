/*
 * Shows the screen for a finished gift order. initView reads an OrderInfo from the fragment
 * arguments, then binds fills the nickname, price, title and cover image. It also wires three
 * actions: close, a WeChat share of a gift link, and opening the gift progress screen. binds reads
 * the stored orderInfo, so it must run after that field is set. Each share tap also reports a
 * daily share through the injected UserViewModel.
 */
package com.jallevo.ui.order

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.jallevo.R
import com.jallevo.constant.Constant
import com.jallevo.entity.OrderInfo
import com.jallevo.manager.UserManager
import com.jallevo.ui.main.eveningUser.UserViewModel
import com.jallevo.ui.main.user.userKodeinModule
import com.jallevo.utils.DipPxUtils
import com.jallevo.utils.ShareUtils
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.image.GlideApp
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.fragment_confirm_finish.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class ConfirmFinishFragment : BaseFragment() {

    private var orderInfo: OrderInfo? = null

    /**
     * Built lazily from the parent container plus userKodeinModule, which is where the injected
     * mUserViewModel below is resolved.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(userKodeinModule)
    }

    private val mUserViewModel: UserViewModel by instance()

    override val layoutId: Int = R.layout.fragment_confirm_finish

    override fun initView(view: View) {
        super.initView(view)
        // The "orderInfo" argument is expected to hold a Serializable OrderInfo, and it is stored
        // before binds runs.
        orderInfo = arguments?.getSerializable("orderInfo") as OrderInfo
        binds()
    }

    private fun binds() {
        toolbarBack.setOnClickListener {
            findNavController().navigateUp()
        }

        toolbarTitle.text = ""
        toolbarBackImg.setImageResource(R.mipmap.icon_cancel)
        // 40dp is converted to pixels for the current screen density. For example, at density 2
        // this gives 80px for both height and width.
        toolbarBackImg.layoutParams.height = DipPxUtils.dip2px(context!!, 40f).toInt()
        toolbarBackImg.layoutParams.width = DipPxUtils.dip2px(context!!, 40f).toInt()
        toolbarBackImg.background = resources.getDrawable(R.drawable.cancel_img_bg)

        name.text = UserManager.INSTANCE.nickName
        price.text = "￥" + orderInfo?.shouldAmount
        title.text = orderInfo?.goodsName

        share.setOnClickListener {
            // Falls back to a default share text when the user entered nothing
            val desc = if (edit.text.toString().isEmpty()) "收下这份礼物，放松心情我一起听书吧" else edit.text.toString()
            // The order id is appended directly to the share base URL, with no separator added
            // here.
            val url = Constant.urlShareGift() + orderInfo?.orderId
            ShareUtils.shareWeb(
                activity,
                url,
                orderInfo?.goodsName,
                desc,
                orderInfo?.imageSrcSmall,
                SHARE_MEDIA.WEIXIN
            )
            // Runs on every tap of share, right after the share call.
            mUserViewModel.setEveryDayShare()
        }

        progress.setOnClickListener {
            val bundle = Bundle()
            // The progress screen receives only the order id, under the key "orderId".
            bundle.putString("orderId", orderInfo?.orderId)
            findNavController().navigate(R.id.giftProgressFragment, bundle)
        }

        // The small cover image is loaded without animation and center-cropped to fill the view.
        GlideApp.with(this)
            .load(orderInfo?.imageSrcSmall)
            .dontAnimate()
            .apply(
                RequestOptions()
                    .transform(CenterCrop())
            )
            .into(image)
    }
}
