/*
 * Runs a password login screen that checks the phone and password fields and hands them to
 * LoginViewModel, and it can also start a WeChat authorization request. The view model's three
 * LiveData streams drive the screen: a loading flag toggles the progress dialog, and a login
 * result with user info opens MainActivity. WeChat results come back through the event bus rather
 * than a return value: a "code" MessageEvent starts the WeChat login, and the answer either opens
 * MainActivity or leads to the phone-binding screen. The fragment registers with EventBus in
 * initView and unregisters in onDestroy, so events are only received between those two calls.
 */
package com.jallevo.ui.login

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController

import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.event.BindWechatEvent
import com.jallevo.event.MessageEvent
import com.jallevo.manager.UserManager
import com.jallevo.repository.UserInfoRepository
import com.jallevo.ui.MainActivity
import com.jallevo.ui.password.PHONE_NUM_KEY
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import com.tencent.mm.opensdk.modelmsg.SendAuth

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class PasswordLoginFragment : BaseFragment(), View.OnClickListener {


    /**
     * Kodein.lazy builds the container on first use, at the latest when mViewModel is first read
     * in binds(), adding the login module on top of the parent bindings.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(loginKodeinModule)
    }


    override val layoutId: Int
        get() = R.layout.fagment_login2

    /**
     * Resolved from the kodein container above, so the view model must be bound in
     * loginKodeinModule or the parent.
     */
    private val mViewModel: LoginViewModel by instance()


    override fun initView(view: View) {

        // binds() calls requireView(), so it must run after the view exists, which initView
        // guarantees.
        binds()

        //注册事件总线
        EventBus.getDefault().register(this)
    }

    private fun binds() {
        requireView().findViewById<TextView>(R.id.toolbarTitle).text = ""

        requireView().findViewById<RelativeLayout>(R.id.toolbarBack).setOnClickListener {
            findNavController().navigateUp()
        }

        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.background = null

        // The sign-in button, the WeChat icon and tvChangeLogin share onClick below, while the
        // remaining links use inline listeners.
        requireView().findViewById<TextView>(R.id.mBtnSignIn).setOnClickListener(this)
        //微信登录
        requireView().findViewById<ImageView>(R.id.mIvWechat).setOnClickListener(this)
        //验证码登录
        requireView().findViewById<TextView>(R.id.tvChangeLogin).setOnClickListener(this)
        //忘记密码
        requireView().findViewById<TextView>(R.id.tv_forget_password).setOnClickListener {
            val bundle = Bundle()
            // An empty field still navigates and passes an empty string, and surrounding spaces
            // are trimmed before it is stored under PHONE_NUM_KEY.
            val phoneNum = requireView().findViewById<EditText>(R.id.etPhone).text.toString()
            bundle.putString(PHONE_NUM_KEY, phoneNum.trim())
            findNavController().navigate(R.id.changePasswordFragment, bundle)
        }

        //隐私协议
        requireView().findViewById<TextView>(R.id.tv_privacy).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("title", "隐私协议")
            // The privacy and terms links use the same action and differ only in the "title"
            // argument.
            findNavController().navigate(R.id.action_login_fragment2_to_clause_fragment, bundle)
        }

        //服务条款
        requireView().findViewById<TextView>(R.id.tv_agreement).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("title", "服务条款")
            findNavController().navigate(R.id.action_login_fragment2_to_clause_fragment, bundle)
        }



        // Observers are tied to this fragment's lifecycle, so updates stop once it is destroyed.
        observe(this, mViewModel.stateLiveData, ::onNewState)
        observe(this, mViewModel.wechatLoginLiveData, ::onWeChat)
        observe(this, mViewModel.loadState, ::changeLoadState)
    }


    private fun changeLoadState(loadState: LoadState) {
        if (loadState is LoadState.Loading) {
            showLoadDialog()
        } else {
            hideLoadDialog()
        }
    }

    private fun onNewState(state: LoginViewState) {
        //如果loginInfo不为空，则代表登陆成功。
        if (state.loginInfo != null) {
            // Only a non-null loginInfo acts; a state without it changes nothing on screen.
            MainActivity.launch(activity!!)
            return
        }
    }

    /**
     * 微信登陆需要判定用户是不是 第一次登陆
     */
    private fun onWeChat(state: LoginViewState) {
        if (state.loginInfo != null && state.loginInfo.isBinded!!) {
            MainActivity.launch(activity!!)
            return
        }
        // Reached when loginInfo is null or isBinded is false, so a new WeChat user is sent to
        // bind a phone number.
        findNavController().navigate(R.id.bindNewPhoneFragment)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBtnSignIn -> {
                val username = requireView().findViewById<EditText>(R.id.etPhone).text.toString()
                val pwd = requireView().findViewById<EditText>(R.id.tvPassword).text.toString()
                //检查账号密码
                when {
                    // The phone is checked first, so with both fields empty only the phone prompt
                    // appears; both checks test emptiness only, and values are sent untrimmed.
                    username.isEmpty() -> Toast.makeText(
                        BaseApplication.INSTANCE,
                        "请输入手机号码",
                        Toast.LENGTH_SHORT
                    ).show()
                    pwd.isEmpty() -> Toast.makeText(
                        BaseApplication.INSTANCE,
                        "请输入密码",
                        Toast.LENGTH_SHORT
                    ).show()
                    else -> mViewModel.passwordLogin(username, pwd)
                }
            }

            R.id.mIvWechat -> {
                if (BaseApplication.INSTANCE.wechatApi!!.isWXAppInstalled) {
                    // The request's result does not come back here; login continues only when a
                    // MessageEvent of type "code" reaches onEvent.
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "weixin"
                    req.transaction = "weixinlogin"
                    BaseApplication.INSTANCE.wechatApi!!.sendReq(req)
                } else {
                    Toast.makeText(
                        BaseApplication.INSTANCE,
                        "请先下载微信app",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }

            }

            R.id.tvChangeLogin -> findNavController().navigateUp()

        }
    }

    /**
     * 销毁事件总线
     */
    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops event delivery to this fragment once it is gone.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        // The destination check drops the code when another screen is on top of loginFragment2.
        if (TextUtils.equals(messageEvent.type, "code") && findNavController().currentDestination?.id == R.id.loginFragment2) {
            // Only events whose type is "code" start the WeChat login, on the login screen showing,
            // and their message is handed on as is. TextUtils.equals also accepts a null type, which
            // is simply ignored.
            mViewModel.wechatLogin(messageEvent.message)
        }
    }


    /**
     * 绑定手机号事件总线获取消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BindWechatEvent) {
        // Both login screens hear it: the first one opens MainActivity and finishes the activity.
        if (requireActivity().isFinishing) return
        // The bound flag is written both to the preferences-backed repository and to UserManager
        // before MainActivity is opened.
        val sp = BaseApplication.INSTANCE.getSharedPreferences("PrefsDefault", Context.MODE_PRIVATE)
        UserInfoRepository.getInstance(sp).isBinded = true
        UserManager.INSTANCE.isBinded = true

        MainActivity.launch(activity!!)
    }

}
