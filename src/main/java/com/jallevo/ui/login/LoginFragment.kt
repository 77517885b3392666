/*
 * Runs a login screen that signs in with a phone number and SMS code, or through WeChat. Clicks go
 * through onClick, which checks the input and shows a toast on failure; otherwise it calls
 * LoginViewModel. Results come back through the observed LiveData and either open MainActivity or
 * navigate to phone binding. EventBus delivers the WeChat auth code, a picked country code and a
 * bind confirmation between registration in initView and unregistration in onDestroy. The areaCode
 * field is shared by the country-code event, phone validation and the send-code request.
 */
package com.jallevo.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.event.BindWechatEvent
import com.jallevo.event.CountryCodeEvent
import com.jallevo.event.MessageEvent
import com.jallevo.manager.UserManager
import com.jallevo.repository.UserInfoRepository
import com.jallevo.ui.MainActivity
import com.jallevo.ui.countrycode.CountryCodeActivity
import com.jallevo.utils.PhoneUtil
import com.jallevo.view.CountDownTimerUtils
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.android.synthetic.main.fagment_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class LoginFragment : BaseFragment(), View.OnClickListener {
    /**
     * The graph is built lazily from the parent graph plus loginKodeinModule, and mViewModel is
     * resolved from it on first use.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(loginKodeinModule)
    }

    override val layoutId: Int = R.layout.fagment_login

    private val mViewModel: LoginViewModel by instance()

    override fun initView(view: View) {
        // binds runs before registration, so the timer and LiveData observers exist before any bus
        // event or send-code click is handled.
        binds()
        EventBus.getDefault().register(this)
    }

    private fun binds() {
        mBtnSignIn.setOnClickListener(this)
        mTvAreaCode.setOnClickListener(this)
        mIvWechat.setOnClickListener(this)
        tvSendCode.setOnClickListener(this)
        tv_privacy.setOnClickListener {
            // Both clause links go to the same destination and differ only in the "title" string
            // in the bundle.
            findNavController().navigate(
                R.id.action_login_fragment1_to_clause_fragment,
                Bundle().apply {
                    putString("title", "隐私协议")
                }
            )
        }
        tv_agreement.setOnClickListener {
            findNavController().navigate(
                R.id.action_login_fragment1_to_clause_fragment,
                Bundle().apply {
                    putString("title", "服务条款")
                }
            )
        }
        tv_forget_password.setOnClickListener {
            findNavController().navigate(R.id.loginFragment2)
        }
        // The timer is built here, on tvSendCode with a 60000 ms span and a 1000 ms step, before
        // tvSendCode has a listener that can fire; sendCode relies on this through its !!.
        downTimerUtils = CountDownTimerUtils(tvSendCode, 60000, 1000)

        mViewModel.run {
            observe(stateLiveData, ::onNewState)
            // The handler it points to has an empty body, so send-code results change nothing on
            // this screen.
            observe(sendCodeLiveData, ::sendCodeLiveData)
            observe(wechatLoginLiveData, ::onWeChat)
            observe(loadState, ::changeLoadState)
        }
    }

    private fun changeLoadState(loadState: LoadState) {
        // Every state other than Loading hides the dialog, including errors.
        if (loadState is LoadState.Loading){
            showLoadDialog()
        } else {
            hideLoadDialog()
        }
    }

    private fun sendCodeLiveData(sendCode: Boolean) {
    }

    private fun onNewState(state: LoginViewState) {
        // A state with a null loginInfo does nothing, so the user stays on this screen.
        if (
        state.loginInfo != null
        ) {
            MainActivity.launch(requireActivity())
        }
    }

    /**
     * 微信登录成功后 是否绑定了手机号
     */
    private fun onWeChat(state: LoginViewState) {
        val loginInfo = state.loginInfo
        // A null loginInfo and one with isBinded false both navigate to bindNewPhoneFragment; a
        // non-null loginInfo with a null isBinded makes !! throw.
        if (loginInfo != null && loginInfo.isBinded!!){
            MainActivity.launch(requireActivity())
        }else{
            findNavController().navigate(R.id.bindNewPhoneFragment)
        }
    }

    private var downTimerUtils: CountDownTimerUtils? = null

    /**
     * This stays "+86" until a non-empty CountryCodeEvent replaces it.
     */
    private var areaCode: String = "+86"

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTvAreaCode -> {
                // The picked code does not come back as an activity result; it arrives as a
                // CountryCodeEvent handled below.
                startActivity(Intent(activity, CountryCodeActivity::class.java))
            }
            R.id.mIvWechat -> {
                // The auth code returned by WeChat comes back here as a MessageEvent of type
                // "code", which onEvent passes to wechatLogin.
                if (BaseApplication.INSTANCE.wechatApi!!.isWXAppInstalled) {
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "weixin"
                    req.transaction = "weixinlogin"
                    BaseApplication.INSTANCE.wechatApi!!.sendReq(req)
                } else {
                    Toast.makeText(BaseApplication.INSTANCE, "请先下载微信app", Toast.LENGTH_SHORT)
                        .show()
                }
            }
            R.id.mBtnSignIn -> {
                // The checks run in order, and the first failure shows its toast and returns. This
                // phone text is not trimmed, unlike in sendCode.
                val phoneNum = etPhone.text.toString()
                val code = etCode.text.toString()
                if (phoneNum.isEmpty()) {
                    Toast.makeText(BaseApplication.INSTANCE, "请输入手机号码", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                if (!PhoneUtil.regexPhoneWithArea(phoneNum, areaCode)) {
                    Toast.makeText(BaseApplication.INSTANCE, "请输入正确的手机号码", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                if (code.isEmpty()) {
                    Toast.makeText(BaseApplication.INSTANCE, "请输入验证码", Toast.LENGTH_SHORT).show()
                    return
                }
                // Login gets the bare number, while postSendVCode gets it with the area code in
                // front; with areaCode "+86" and input "123", the code goes to "+86123" and login
                // sends "123".
                mViewModel.codeLogin(phoneNum, code)
            }
            R.id.tvSendCode -> {
                sendCode()
            }
        }
    }

    private fun sendCode() {
        val phoneNum = etPhone.text.toString().trim()
        if (phoneNum.isEmpty()) {
            Toast.makeText(BaseApplication.INSTANCE, "请输入手机号码", Toast.LENGTH_SHORT).show()
            return
        }
        if (!PhoneUtil.regexPhoneWithArea(phoneNum, areaCode)) {
            Toast.makeText(BaseApplication.INSTANCE, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
            return
        }
        // The countdown starts before the request is made, whatever the request's outcome.
        downTimerUtils!!.start()
        mViewModel.postSendVCode(areaCode + phoneNum)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This matches the register call in initView, so the fragment is not left subscribed after
        // it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        // Only events of type "code" start a WeChat login, and only on the login screen showing.
        // Other MessageEvent types are dropped here.
        if (TextUtils.equals(messageEvent.type, "code") && findNavController().currentDestination?.id == R.id.loginFragment) {
            mViewModel.wechatLogin(messageEvent.message)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CountryCodeEvent) {
        // An empty area code is ignored, so the previous value stays, "+86" by default; a code
        // picked for another login screen is left to it.
        if (event.areaCode.isNotEmpty() && findNavController().currentDestination?.id == R.id.loginFragment) {
            areaCode = event.areaCode
            mTvAreaCode.text = event.areaCode
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BindWechatEvent) {
        // Both login screens hear it: the first one opens MainActivity and finishes the activity.
        if (requireActivity().isFinishing) return
        // The bound flag is stored both in the "PrefsDefault" preferences repository and in
        // UserManager before MainActivity opens.
        UserInfoRepository.getInstance(
            BaseApplication.INSTANCE.getSharedPreferences("PrefsDefault", Context.MODE_PRIVATE)
        ).isBinded = true
        UserManager.INSTANCE.isBinded = true
        MainActivity.launch(requireActivity())
    }
}
