/*
 * Shows the wallet screen. It has a toolbar that links to purchase history and to a rules web
 * page, the user's integral balance, and a three-column grid of fixed recharge amounts. Tapping
 * recharge opens a payment-type dialog, and its two choices send the selected amount to the view
 * model with a code of "1" or "2". The view model answers through payData, which sends a WeChat
 * PayReq, or through alipayData, which runs the Alipay PayTask on a background thread and posts
 * the result to mHandler for a toast. The grid's click listener writes selectRechargeAmountModel
 * and the dialog callbacks read it.
 */
package com.jallevo.ui.wallet

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.constant.Constant
import com.jallevo.entity.PayOrderDataInfo
import com.jallevo.models.RechargeAmountModel
import com.jallevo.ui.decoration.SpaceItemDecoration
import com.jallevo.utils.PaymentDialogUtils
import com.jallevo.utils.removeAllAnimation
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe

import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import com.tencent.mm.opensdk.modelpay.PayReq

class WalletFragment : BaseFragment() {

    /**
     * This child container is built on first use. It extends the parent container and adds
     * walletKodeinModule, which is where mViewModel is resolved from.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(walletKodeinModule)
    }
    /**
     * Resolved through kodein when first accessed, so the container is built during initView.
     */
    val mViewModel: WalletViewModel by instance()

    /*存储充值金额的数据*/
    private var rechargeAmountModelList: MutableList<RechargeAmountModel> = mutableListOf()

    //用户点击的充值金额
    var selectRechargeAmountModel: RechargeAmountModel? = null

    override val layoutId: Int = R.layout.fragment_wallet

    /**
     * Tags the Message that alipayData posts with the Alipay result. handleMessage ignores any
     * other what value.
     */
    private val SDK_PAY_FLAG = 1

    private val SDK_AUTH_FLAG = 2

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment. handleMessage runs there, so the background Alipay thread can trigger toasts.
     */
    private val mHandler: Handler = object : Handler() {
        @SuppressWarnings("unchecked")
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
                // msg.obj holds the map that payV2 returned in alipayData. It is cast without a
                // check.
                val payResult =
                    PayResult(msg.obj as Map<String?, String?>)
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                val resultInfo: String = payResult.getResult()
                val resultStatus: String = payResult.getResultStatus()
                // 判断resultStatus 为9000则代表支付成功
                //  判断resultStatus 为6001则代表支付取消
                //9000.6001
                if (TextUtils.equals(resultStatus, "9000")) {
                    // The toasts use BaseApplication.INSTANCE as context rather than the
                    // fragment's activity.
                    Toast.makeText(BaseApplication.INSTANCE, "支付成功", Toast.LENGTH_SHORT).show()
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    Toast.makeText(BaseApplication.INSTANCE, "取消支付", Toast.LENGTH_SHORT).show()
                } else {
                    // Any status other than the two checked above lands here, including a null
                    // one, since TextUtils.equals returns false for null.
                    Toast.makeText(BaseApplication.INSTANCE, "支付失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    override fun initView(view: View) {
        super.initView(view)
        // These labels are set in code and override whatever text the layout holds.
        requireView().findViewById<TextView>(R.id.toolbarTitle).text = "我的钱包"
        requireView().findViewById<TextView>(R.id.tvRightTitle).text = "购买记录"
        requireView().findViewById<TextView>(R.id.tvRightTitle).setOnClickListener {
            findNavController().navigate(R.id.walletHistoryFragment)
        }

        // Tied to the fragment: initView runs once, and the view comes back after the history or
        // rules page, so the balance keeps refreshing on every resume.
        mViewModel.userData.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.tvIntegralValue).text = it.integralValue.toString()
        })
        requireView().findViewById<RelativeLayout>(R.id.toolbarBack).setOnClickListener { findNavController().navigateUp() }
        requireView().findViewById<TextView>(R.id.tvFaq).setOnClickListener {
            findNavController().navigate(R.id.webFragment, Bundle().apply {
                putString("url", Constant.urlMoneyRule())
            })
        }
        // The amount sent is whatever the grid last selected. setDataInfo preselects one at the
        // end of initView, before any click can happen.
        requireView().findViewById<Button>(R.id.btnRecharge).setOnClickListener {
            /*选择支付类型*/
            PaymentDialogUtils.getInstance().show(activity!!, View.OnClickListener {
                // The first dialog option sends payment code "1" and the second sends "2". The
                // dialog is dismissed once the order request starts. Payment itself begins only
                // when payData or alipayData fires.
                createChangeOrderMethod(
                    selectRechargeAmountModel?.rechargeAmount?.toString() ?: "",
                    "1"
                )
                PaymentDialogUtils.getInstance().dismissMethod()
            }, View.OnClickListener {
                createChangeOrderMethod(
                    selectRechargeAmountModel?.rechargeAmount?.toString() ?: "",
                    "2"
                )
                PaymentDialogUtils.getInstance().dismissMethod()
            })
        }

        // These observers carry the order result back. A PayOrderDataInfo goes to payData, an
        // Alipay order string goes to alipayData, and load state toggles the loading dialog.
        observe(mViewModel.payData, ::payData)
        observe(mViewModel.alipayData, ::alipayData)
        observe(mViewModel.loadState, ::changeLoadState)
        // Runs last in initView. It looks up the RecyclerView through requireView, so the view
        // must already exist.
        setDataInfo()
    }

    /**
     * Any state other than Loading, such as success or error, hides the dialog.
     */
    private fun changeLoadState(loadState: LoadState) {
        if (loadState is LoadState.Loading) {
            showLoadDialog()
        } else {
            hideLoadDialog()
        }
    }

    private fun payData(payOrderDataInfo: PayOrderDataInfo) {
        // Copies each PayOrderDataInfo field into the matching PayReq field and sends the request
        // from a new thread. wechatApi is asserted non-null, so the application must have set it
        // before this runs.
        val runnable =
            Runnable {
                val req = PayReq().apply {
                    appId=payOrderDataInfo.appid
                    partnerId=payOrderDataInfo.partnerid
                    prepayId=payOrderDataInfo.prepayid
                    packageValue=payOrderDataInfo.packagestr
                    nonceStr=payOrderDataInfo.noncestr
                    timeStamp=payOrderDataInfo.timestamp
                    sign=payOrderDataInfo.sign
                }
                BaseApplication.INSTANCE.wechatApi!!.sendReq(req)
            }
        Thread(runnable).start()
    }


    /**
     * payV2 blocks until the Alipay flow ends, so it runs on its own thread. The result map is
     * handed back through mHandler with what set to SDK_PAY_FLAG.
     */
    private fun alipayData(alipayData: String) {
        val runnable =
            Runnable {
                val alipay =
                    PayTask(activity)
                // 调用支付接口，获取支付结果
                val result = alipay.payV2(alipayData, true)
                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                mHandler.sendMessage(msg)
            }
        Thread(runnable).start()
    }

    /**
     * 充值积分
     */
    internal fun createChangeOrderMethod(
        rechargeAmount: String,
        code: String
    ) {
        // Only forwards to the view model. The result comes back through payData or alipayData.
        mViewModel.createChangeOrderMethod(rechargeAmount,code)
    }

    /**
     * 设置数据
     */
    private fun setDataInfo() {
        // Clearing first keeps the list at six entries if setDataInfo runs again, for example when
        // the view is recreated.
        rechargeAmountModelList.clear()
        // Each model gets the same number twice. Only rechargeAmount is read in this file, as the
        // order amount.
        rechargeAmountModelList.add(RechargeAmountModel(98, 98, false))
        rechargeAmountModelList.add(RechargeAmountModel(153, 153, false))
        rechargeAmountModelList.add(RechargeAmountModel(268, 268, true))
        rechargeAmountModelList.add(RechargeAmountModel(1998, 1998, false))
        rechargeAmountModelList.add(RechargeAmountModel(3998, 3998, false))
        rechargeAmountModelList.add(RechargeAmountModel(5898, 5898, false))
        // Index 2 is the 268 entry, which is the default choice. It is the only entry built with
        // true as its third argument.
        selectRechargeAmountModel = rechargeAmountModelList[2]

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).removeAllAnimation()
        // With three columns, the six amounts fill two rows.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).setHasFixedSize(true)
        // 配置Adapter
        val walletAdapter = WalletAdapter()
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = walletAdapter
        walletAdapter.setNewData(rechargeAmountModelList)
        // 设置Item的点击事件
        walletAdapter.setOnItemClickListener { adapter, view, position ->
            selectRechargeAmountModel = rechargeAmountModelList[position]
            for (rechargeAmountModel in rechargeAmountModelList) {
                rechargeAmountModel.isSelect = false
            }
            rechargeAmountModelList[position].isSelect = true
            adapter.notifyDataSetChanged()
        }
        // 添加Item之间的间隔
        if (spaceItemDecoration == null) {
            spaceItemDecoration = SpaceItemDecoration(30, walletAdapter.headerLayoutCount, true, 1)
        } else {
            requireView().findViewById<RecyclerView>(R.id.mRecyclerView).removeItemDecoration(spaceItemDecoration!!)
        }
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(spaceItemDecoration!!)
    }

    /**
     * Belongs to the fragment instance, not the view, which is why setDataInfo checks it before
     * creating one.
     */
    private var spaceItemDecoration: SpaceItemDecoration? = null

    override fun onResume() {
        super.onResume()
        // Fires on every resume, including the first one after initView. The reloaded user reaches
        // the screen through userData.
        mViewModel.postUser()
    }
}
