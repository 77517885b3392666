/*
 * Shows an order confirmation screen. It reads a PayModel from the arguments and asks PayViewModel
 * to create the order on every resume. When the order info arrives it fills the views, then
 * requests the user's balance to set up the payment-option checkboxes. Confirming sends a
 * ConfirmModel whose channel code depends on which checkbox is ticked. WeChat payment sends a
 * PayReq on a worker thread and finishes through an EventBus PayEvent; Alipay's blocking result is
 * passed to a main-looper Handler. The orderInfo field is set by the orderInfo handler and read
 * later by the click listeners, loadUser and loadData.
 */
package com.jallevo.ui.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.entity.OrderInfo
import com.jallevo.entity.OrderInfoData
import com.jallevo.entity.PayOrderDataInfo
import com.jallevo.entity.UserViewState
import com.jallevo.event.ConfirmOrderEvent
import com.jallevo.extensions.hide
import com.jallevo.extensions.show
import com.jallevo.http.service.bean.ConfirmModel
import com.jallevo.http.service.bean.PayModel
import com.jallevo.pay.PayEvent
import com.jallevo.ui.wallet.PayResult
import com.jallevo.utils.JumpCourseUtil
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import com.dalnebex.architecture.core.image.GlideApp
import com.tencent.mm.opensdk.modelpay.PayReq
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Its Kodein scope extends the parent's and imports payKodeinModule, which is where mViewModel is
 * resolved from.
 */
class ConfirmOrderFragment : BaseFragment() {

    /**
     * Resolved through the kodein scope declared below, so that scope must provide a PayViewModel
     * binding.
     */
    val mViewModel: PayViewModel by instance()

    override val layoutId: Int
        get() = R.layout.fragment_confirm_order

    /**
     * Set only in orderInfo(). loadUser, loadData and the click listeners all read it, so they
     * must not run before the first order info is delivered.
     */
    private lateinit var orderInfo: OrderInfo
    /**
     * Stays null when the argument is missing, and onResume dereferences it with !!.
     */
    private var payModel: PayModel? = null

    /**
     * Is true only when product_type is "5". It picks createChangeOrderMethod2 in onResume and the
     * finish-screen route in loadData.
     */
    private var isFromGift: Boolean? = false

    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(payKodeinModule)
    }

    override fun initView(view: View) {
        super.initView(view)
        // Binds and observers are only set up when a payModel argument exists.
        if (arguments?.getSerializable("payModel") != null) {
            payModel = arguments?.getSerializable("payModel") as PayModel
            isFromGift = payModel?.product_type == "5"
            binds()
        }
    }

    private fun binds() {
        requireView().findViewById<RelativeLayout>(R.id.toolbarBack).setOnClickListener {
            findNavController().navigateUp()
        }
        val title = requireView().findViewById<TextView>(R.id.toolbarTitle)
        title.text = "确认订单"
        // Registering here lets onEventMainThread receive PayEvent. The matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this)

        // payFinish drives navigation, and orderInfo triggers the user request whose result is
        // handled by loadUser.
        observe(this, mViewModel.payFinish, ::loadData)
        observe(this, mViewModel.userData, ::loadUser)
        observe(this, mViewModel.orderInfo, ::orderInfo)
        observe(this, mViewModel.payData, ::payData)
        observe(this, mViewModel.alipayData, ::alipayData)
        observe(this, mViewModel.loadState, ::changeLoadState)
    }

    private fun changeLoadState(loadState: LoadState) {
        if (loadState is LoadState.Loading) {
            showLoadDialog()
        } else {
            hideLoadDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning from the wallet or score screen requests the
        // order again and refreshes the views through the orderInfo observer.
        if (isFromGift!!) {
            mViewModel.createChangeOrderMethod2(payModel!!)
        } else {
            mViewModel.createChangeOrderMethod(payModel!!)
        }
    }

    /**
     * Replaces orderInfo on each delivery and rebinds listeners that read the field when they are
     * clicked, not when they are created.
     */
    private fun orderInfo(orderInfoData: OrderInfoData) {
        orderInfo = orderInfoData.order
        requireView().findViewById<ImageView>(R.id.imageView).setOnClickListener {
            JumpCourseUtil.jump(
                this,
                orderInfo.productDetailType.toString(),
                orderInfo.productId
            )
        }
        GlideApp.with(this)
            .load(orderInfo.imageSrcSmall)
            .dontAnimate()
            .apply(RequestOptions().transform(CenterCrop()))
            .into(requireView().findViewById<ImageView>(R.id.imageView))
        val title = requireView().findViewById<TextView>(R.id.title)
        title.text = orderInfo.goodsName
        // Channel "4" shows the amount with a ￥ prefix and swaps which of scoreLin and pointLin is
        // visible. Every other channel shows the score label.
        if (orderInfo.channelCode == "4") {
            val price = requireView().findViewById<TextView>(R.id.price)
            price.text = "￥${orderInfo.shouldAmount}"
            hide(requireView().findViewById(R.id.scoreLin))
            show(requireView().findViewById(R.id.pointLin))
        } else {
            val price = requireView().findViewById<TextView>(R.id.price)
            price.text = "积分${orderInfo.shouldAmount}"
            show(requireView().findViewById(R.id.scoreLin))
            hide(requireView().findViewById(R.id.pointLin))
        }

        // The recharge target follows the same channel split as the price display.
        requireView().findViewById<TextView>(R.id.recharge).setOnClickListener {
            if (orderInfo.channelCode == "4") {
                findNavController().navigate(R.id.walletFragment)
            } else {
                findNavController().navigate(R.id.scoreFragment)
            }
        }
        requireView().findViewById<TextView>(R.id.confirm).setOnClickListener {
            // The channel sent is chosen in order: check2 gives "1", check3 gives "2", otherwise
            // the order's own code is used. For example, an order with channel "4" and only check1
            // ticked sends "4".
            val confirmModel = ConfirmModel("1", orderid = orderInfo.orderId)
            if (requireView().findViewById<CheckBox>(R.id.check2).isChecked) {
                confirmModel.channel_code = "1"
            } else if (requireView().findViewById<CheckBox>(R.id.check3).isChecked) {
                confirmModel.channel_code = "2"
            } else {
                confirmModel.channel_code = orderInfo.channelCode
            }
            mViewModel.postConfirm(confirmModel)
        }

        // Requesting the user only after orderInfo is set is what lets loadUser safely read it.
        mViewModel.postUser()
    }

    /**
     * A false result is ignored, so the screen stays open.
     */
    private fun loadData(success: Boolean) {
        if (success) {
            Toast.makeText(BaseApplication.INSTANCE, "确认订单成功", Toast.LENGTH_SHORT)
                .show()
            // ConfirmOrderEvent is posted before leaving, so other subscribers hear about the
            // confirmation whichever route is taken.
            EventBus.getDefault().post(ConfirmOrderEvent())
            if (isFromGift!!) {
                val bundle = Bundle()
                bundle.putSerializable("orderInfo", orderInfo)
                // This screen leaves the back stack, so going back from the finished screen does
                // not submit the gift order again.
                findNavController().navigate(R.id.confirmFinishFragment, bundle, NavOptions.Builder().setPopUpTo(R.id.confirmOrderFragment, true).build())
            } else {
                // Non-gift orders simply return to the previous screen.
                findNavController().navigateUp()
            }
        }
    }

    private fun loadUser(userViewState: UserViewState) {
        // Hides the dialog whether or not the request succeeded.
        hideLoadDialog()
        if (userViewState.success) {
            val info = userViewState.data
            if (info != null) {
                // Only channel "4" shows the balance and configures the checkboxes. Other channels
                // only show a score count.
                if (orderInfo.channelCode == "4") {
                    requireView().findViewById<TextView>(R.id.leftMoney).text =
                        "￥${info.integralValue}"
                    // When the amount exceeds the balance, for example 50 against 30, recharge is
                    // shown, check1 is hidden and select1 does nothing, so only check2 or check3
                    // can be chosen. With 20 against 30, all three rows are selectable.
                    if (orderInfo.shouldAmount > info.integralValue) {
                        show(requireView().findViewById(R.id.recharge))
                        hide(requireView().findViewById(R.id.check1))
                        requireView().findViewById<LinearLayout>(R.id.select1).setOnClickListener { }
                        requireView().findViewById<RelativeLayout>(R.id.select2).setOnClickListener {
                            // Each row listener ticks its own box and clears the others, keeping
                            // at most one ticked. Tapping a row that is already ticked changes
                            // nothing.
                            if (!requireView().findViewById<CheckBox>(R.id.check2).isChecked) {
                                requireView().findViewById<CheckBox>(R.id.check2).isChecked = true
                                requireView().findViewById<CheckBox>(R.id.check3).isChecked = false
                            }
                        }
                        requireView().findViewById<RelativeLayout>(R.id.select3).setOnClickListener {
                            if (!requireView().findViewById<CheckBox>(R.id.check3).isChecked) {
                                requireView().findViewById<CheckBox>(R.id.check3).isChecked = true
                                requireView().findViewById<CheckBox>(R.id.check2).isChecked = false
                            }
                        }
                    } else {
                        hide(requireView().findViewById(R.id.recharge))
                        show(requireView().findViewById(R.id.check1))
                        requireView().findViewById<LinearLayout>(R.id.select1).setOnClickListener {
                            if (!requireView().findViewById<CheckBox>(R.id.check1).isChecked) {
                                requireView().findViewById<CheckBox>(R.id.check1).isChecked = true
                                requireView().findViewById<CheckBox>(R.id.check2).isChecked = false
                                requireView().findViewById<CheckBox>(R.id.check3).isChecked = false
                            }
                        }
                        requireView().findViewById<RelativeLayout>(R.id.select2).setOnClickListener {
                            if (!requireView().findViewById<CheckBox>(R.id.check2).isChecked) {
                                requireView().findViewById<CheckBox>(R.id.check1).isChecked = false
                                requireView().findViewById<CheckBox>(R.id.check2).isChecked = true
                                requireView().findViewById<CheckBox>(R.id.check3).isChecked = false
                            }
                        }
                        requireView().findViewById<RelativeLayout>(R.id.select3).setOnClickListener {
                            if (!requireView().findViewById<CheckBox>(R.id.check3).isChecked) {
                                requireView().findViewById<CheckBox>(R.id.check1).isChecked = false
                                requireView().findViewById<CheckBox>(R.id.check2).isChecked = false
                                requireView().findViewById<CheckBox>(R.id.check3).isChecked = true
                            }
                        }
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.leftScore).text = "${info.scoreCount}分"
                }
            }
        } else {
            // Falls back to an empty message when the throwable or its message is null.
            Toast.makeText(
                BaseApplication.INSTANCE,
                userViewState.throwable?.message ?: "",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Copies the server's prepay fields into a PayReq and sends it through wechatApi on a new
     * thread. The outcome arrives later as a PayEvent in onEventMainThread.
     */
    private fun payData(payOrderDataInfo: PayOrderDataInfo) {
        val runnable = Runnable {
            val req = PayReq()
            req.appId = payOrderDataInfo.appid
            req.partnerId = payOrderDataInfo.partnerid
            req.prepayId = payOrderDataInfo.prepayid
            req.packageValue = payOrderDataInfo.packagestr
            req.nonceStr = payOrderDataInfo.noncestr
            req.timeStamp = payOrderDataInfo.timestamp
            req.sign = payOrderDataInfo.sign
            BaseApplication.INSTANCE.wechatApi!!.sendReq(req)
        }
        Thread(runnable).start()
    }

    private fun alipayData(alipayData: String) {
        // payV2 blocks until the user finishes, so it runs off the main thread. Its result map is
        // posted to mHandler tagged with SDK_PAY_FLAG.
        val runnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(activity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(alipayData, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(runnable)
        payThread.start()
    }

    /**
     * The message tag that handleMessage matches. Messages with any other what value are ignored.
     */
    private val SDK_PAY_FLAG = 1

    /**
     * Bound to the main looper, so the toasts and navigation below run on the UI thread even
     * though the pay thread sent the message.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String?, String?>)
                    payResult.result // 同步返回需要验证的信息
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(BaseApplication.INSTANCE, "支付成功", Toast.LENGTH_SHORT)
                            .show()
                        // This fragment also receives this event, but its type is 0, so
                        // onEventMainThread ignores it and does not navigate a second time.
                        val event = PayEvent(0, 0, "")
                        EventBus.getDefault().post(event)
                        // The screen may have been closed while the payment ran.
                        if (isAdded) findNavController().navigateUp()
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(BaseApplication.INSTANCE, "取消支付", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast.makeText(BaseApplication.INSTANCE, "支付失败", Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Pairs with the register call in binds.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus picks this method by the annotation, not by its name. It runs on the posting thread
     * under the default thread mode.
     */
    @Subscribe
    fun onEventMainThread(weiXin: PayEvent) {
        // Only a type 5 event with errCode 0 closes the screen. Any other event, including the
        // Alipay PayEvent(0, 0, ""), is ignored.
        if (weiXin.type == 5 && weiXin.errCode == 0) {
            findNavController().navigateUp()
        }
    }
}
