/*
 * Shows the details of one gift order, looked up by the "orderId" argument. binds sets up the
 * toolbar and click handlers, observes the order detail and load state from PayViewModel, then
 * starts the lookup. searchOrder fills the views once a successful result arrives and keeps it in
 * orderDetail. The image and share handlers read that field, so they act on real data only after
 * the first successful result.
 */
package com.jallevo.ui.order

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.jallevo.R
import com.jallevo.base.BaseViewState
import com.jallevo.constant.Constant
import com.jallevo.entity.OrderDetail
import com.jallevo.http.service.bean.OrderDetailModel
import com.jallevo.ui.main.eveningUser.UserViewModel
import com.jallevo.ui.main.user.userKodeinModule
import com.jallevo.utils.JumpCourseUtil
import com.jallevo.utils.ShareUtils
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import com.dalnebex.architecture.core.image.GlideApp
import com.umeng.socialize.bean.SHARE_MEDIA
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class GiftProgressFragment : BaseFragment() {

    /**
     * Both view models below are resolved from this container, so it has to import both the pay
     * and the user module.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(payKodeinModule)
        import(userKodeinModule)
    }

    override val layoutId: Int = R.layout.fragment_gift_progress

    val mViewModel: PayViewModel by instance()

    private val mUserViewModel: UserViewModel by instance()

    /**
     * Stays null until searchOrder gets a successful result, and a failed result never clears it.
     */
    private var orderDetail: OrderDetail? = null


    override fun initView(view: View) {
        super.initView(view)
        binds()
    }

    private fun binds() {
        // If the argument is missing, the !! in the request below throws a NullPointerException.
        val orderId = arguments?.getString("orderId")
        requireView().findViewById<RelativeLayout>(R.id.toolbarBack).setOnClickListener {
            findNavController().navigateUp()
        }
        requireView().findViewById<TextView>(R.id.toolbarTitle).text = "赠送详情"
        observe(this, mViewModel.orderDetail, ::searchOrder)
        observe(this, mViewModel.loadState, ::changeLoadState)
        mViewModel.searchOrder(OrderDetailModel(orderId!!))
        requireView().findViewById<ImageView>(R.id.image).setOnClickListener {
            // The run block reads productType from the field, not from its receiver. Before the
            // details load it yields null, and toString turns that into the text "null".
            JumpCourseUtil.jump(this, orderDetail?.run {
                this@GiftProgressFragment.orderDetail?.productType
            }.toString(), orderDetail?.productId)
        }
        requireView().findViewById<LinearLayout>(R.id.share).setOnClickListener {
            // Sharing does nothing until the details have loaded, since the title and picture come
            // from them. The link carries the order id, as the one from the finished screen does.
            if (orderDetail != null) {
                // The base share URL with the raw order id appended.
                val url = Constant.urlShareGift() + orderId
                ShareUtils.shareWeb(activity, url, "赠送礼包-" + orderDetail?.productName, "收下这份礼物，放松心情我一起听书吧", orderDetail?.productImageSrcSmall, SHARE_MEDIA.WEIXIN);
                // Runs right after shareWeb is called, on every tap made once the details are
                // loaded.
                mUserViewModel.setEveryDayShare();
            }
        }
    }

    /**
     * Only a successful state changes anything. A failed one leaves the stored detail and the
     * views as they were.
     */
    private fun searchOrder(data: BaseViewState<OrderDetail?>) {
        if (data.success) {
            orderDetail = data.data
            GlideApp.with(this).load(orderDetail?.productImageSrcSmall).dontAnimate().apply(RequestOptions().transform(CenterCrop())).into(requireView().findViewById<ImageView>(R.id.image))
            requireView().findViewById<TextView>(R.id.title).text = orderDetail?.productName
            requireView().findViewById<TextView>(R.id.size).text = "${orderDetail?.productDetailCount}讲"
            requireView().findViewById<TextView>(R.id.price).text = "¥${orderDetail?.shouldAmount}"
            // A status of 1 shows the in-progress row. Any other value, or null when the data is
            // null, takes the finished branch and fills in the receiver's details.
            if (orderDetail?.giftSendStatus == 1) {
                requireView().findViewById<TextView>(R.id.status).text = "赠送中..."
                requireView().findViewById<LinearLayout>(R.id.underwayLin).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.status).text = "赠送完成"
                requireView().findViewById<TextView>(R.id.userName).text = orderDetail?.getGiftUserName
                requireView().findViewById<TextView>(R.id.date).text = orderDetail?.getGiftTime
                requireView().findViewById<LinearLayout>(R.id.finishLin).visibility = View.VISIBLE
                // Crops the receiver's icon to the view, then rounds its corners with radius 100
                // and margin 0.
                GlideApp.with(this).load(orderDetail?.getGiftUserIcon).dontAnimate().apply(RequestOptions().transform(CenterCrop(), RoundedCornersTransformation(100, 0))).into(requireView().findViewById<ImageView>(R.id.avatar))
            }
            requireView().findViewById<TextView>(R.id.orderId).text = "订单号：${orderDetail?.orderNo}"
            requireView().findViewById<TextView>(R.id.orderWay).text = "支付方式：${orderDetail?.payChannelName}"
            requireView().findViewById<TextView>(R.id.orderCreateTime).text = "创建时间：${orderDetail?.orderCreateDate}"
            requireView().findViewById<TextView>(R.id.orderFinishTime).text = "付款时间：${orderDetail?.orderPayDate}"
        }
    }

    /**
     * Any state other than Loading hides the dialog.
     */
    private fun changeLoadState(loadState: LoadState) {
        if (loadState is LoadState.Loading) {
            showLoadDialog()
        } else {
            hideLoadDialog()
        }
    }
}
