/*
 * Screen for opening or renewing VIP with one of three payment routes: the weChatPay, aliPay and
 * pointPay buttons. Each route calls PayViewModel.createChangeOrderMethod, and everything after
 * that arrives through observed streams. orderInfo is confirmed through postConfirm, payData and
 * alipayData are handed to the WeChat and Alipay SDKs on worker threads, and a true payFinish
 * posts ConfirmOrderEvent and leaves the screen. The points balance is cached in integralValue and
 * refreshed on each resume. It decides whether the points button opens the confirmation dialog or
 * the wallet. Alipay results return through the main-looper handler, and WeChat results return as
 * PayEvent over EventBus.
 */
package com.jallevo.ui.vip

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import com.alipay.sdk.app.PayTask
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.entity.OrderInfoData
import com.jallevo.entity.PayOrderDataInfo
import com.jallevo.event.ConfirmOrderEvent
import com.jallevo.extensions.hide
import com.jallevo.extensions.show
import com.jallevo.http.service.bean.ConfirmModel
import com.jallevo.http.service.bean.PayModel
import com.jallevo.manager.UserManager
import com.jallevo.pay.PayEvent
import com.jallevo.ui.order.PayViewModel
import com.jallevo.ui.order.payKodeinModule
import com.jallevo.ui.wallet.PayResult
import com.jallevo.ui.wallet.WalletViewModel
import com.jallevo.ui.wallet.walletKodeinModule
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.ext.observe
import com.tencent.mm.opensdk.modelpay.PayReq
import kotlinx.android.synthetic.main.fragment_open_vip.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class OpenVipFragment : BaseFragment() {

    val mViewModel: PayViewModel by instance()

    val mViewWalletModel: WalletViewModel by instance()


    /**
     * Marks the Alipay result message, so handleMessage acts only on messages sent by alipayData.
     */
    private val SDK_PAY_FLAG = 1

    override val layoutId: Int = R.layout.fragment_open_vip

    /**
     * Built on first access by the instance() delegates above, it adds the pay and wallet modules
     * to the parent container's bindings.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(payKodeinModule)
        import(walletKodeinModule)
    }

    override fun initView(view: View) {
        super.initView(view)

        if (UserManager.INSTANCE.isVIP) {
            toolbarTitle.text = "续约VIP"
        } else {
            toolbarTitle.text = "开通VIP"
        }

        toolbar.background = null

        // Needed for onEventMainThread to receive PayEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this)

        observe(mViewModel.orderInfo, ::orderInfo)
        observe(mViewModel.payFinish, ::loadData)
        observe(mViewModel.payData, ::payData)
        observe(mViewModel.alipayData, ::alipayData)
        // New user data, such as the reply to postUser in onResume, updates the cached balance and
        // the points row.
        observe(mViewWalletModel.userData) { showBalance(it.integralValue) }


        toolbarBack.setOnClickListener {
            findNavController().navigateUp()
        }
        // The three codes are passed as they stand; only the first differs between routes: 1 here,
        // 2 for aliPay, and the code given to pay for points.
        weChatPay.setOnClickListener {
            mViewModel.createChangeOrderMethod(PayModel("1", "3", "2"))
        }
        aliPay.setOnClickListener {
            mViewModel.createChangeOrderMethod(PayModel("2", "3", "2"))
        }

        // Decided by the balance cached in showBalance: 1500 opens walletFragment, while 1998 or
        // more asks for confirmation with channel code 4.
        pointPay.setOnClickListener {
            if (integralValue < 1998) {
                findNavController().navigate(R.id.walletFragment)
            } else {
                pay("4")
            }
        }
    }

    /**
     * Copies each prepay field into a PayReq and sends it through the application-wide WeChat API
     * on a new thread, off the UI thread.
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


    /**
     * payV2 blocks until the Alipay flow ends, so it runs on its own thread and passes the result
     * map to mHandler for display.
     */
    private fun alipayData(alipayData: String) {
        val payV2Runnable = Runnable {
            val alipay = PayTask(activity)
            val result: Map<String, String> = alipay.payV2(alipayData, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        Thread(payV2Runnable).start()
    }

    /**
     * Bound to the main looper, so the toasts run on the UI thread even though the message comes
     * from a worker thread.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
                // The cast relies on alipayData having put the payV2 result map in obj.
                val payResult: PayResult = PayResult(msg.obj as Map<String?, String?>)
                @SuppressWarnings("unchecked") val resultInfo: String = payResult.result
                val resultStatus: String = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(BaseApplication.INSTANCE, "支付成功", Toast.LENGTH_SHORT).show()
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    Toast.makeText(BaseApplication.INSTANCE, "取消支付", Toast.LENGTH_SHORT).show()
                } else {
                    // Any status other than 9000 and 6001, including an empty one, ends here.
                    Toast.makeText(BaseApplication.INSTANCE, "支付失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    //积分余额
    private var integralValue: Float = 0F;

    /**
     * Only the positive button creates the order; the negative button just closes the dialog. The
     * points button calls this with 4.
     */
    fun pay(channelCode: String) {
        activity!!.run {
            val dialog = AlertDialog.Builder(this)
                .setMessage(
                    "确认开通?"
                )
                .setPositiveButton("确定") { dialog, which ->
                    mViewModel.createChangeOrderMethod(PayModel(channelCode, "3", "2"))
                }
                .setNegativeButton("取消", null)
                .create()
            // The buttons are coloured in the show listener, when getButton can return them.
            dialog.setOnShowListener {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
            }
            dialog.show()
        }


    }

    override fun onResume() {
        super.onResume()
        // Shows UserManager's cached value at once, before any refreshed user data arrives.
        showBalance(UserManager.INSTANCE.integralValue)
        // The balance may have changed elsewhere, e.g. by a recharge in the wallet.
        mViewWalletModel.postUser()
    }

    /**
     * Stores the value for the points button and switches the row. 1998 shows the balance-pay text
     * and hides pointRecharge, while 1997.5 shows the insufficient text and the recharge view.
     */
    private fun showBalance(value: Float) {
        integralValue = value
        if (integralValue < 1998) {
            pointText.text = "余额不足"
            pointRecharge.show()
        } else {
            pointText.text = "余额支付"
            pointRecharge.hide()
        }
    }


    /**
     * Sends the order's channel code and id, as text, to postConfirm, with a fixed first field of
     * 1.
     */
    private fun orderInfo(orderInfo: OrderInfoData) {
        val order = orderInfo.order
        mViewModel.postConfirm(
            ConfirmModel(
                "1",
                order.channelCode.toString(),
                order.orderId.toString()
            )
        )
    }

    /**
     * Only true acts: a toast, ConfirmOrderEvent for other subscribers, then the screen closes.
     * False is ignored.
     */
    private fun loadData(success: Boolean) {
        if (success) {

            Toast.makeText(BaseApplication.INSTANCE, "开通成功", Toast.LENGTH_SHORT).show()
            EventBus.getDefault().post(ConfirmOrderEvent())
            findNavController().navigateUp()

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only type 5 events with errCode 0 close the screen; any other code leaves it open without a
     * message.
     */
    @Subscribe

    fun onEventMainThread(weiXin: PayEvent) {
        if (weiXin.type == 5) { // 获取微信支付结果
            if (weiXin.errCode === 0) {
                findNavController().navigateUp()
            }
        }
    }

}
