/*
 * Binds a new mobile number to the current user in two steps: request a verification code, then
 * submit the number with that code. Input is validated against the selected area code before
 * either request goes out. Results come back through the view model's LiveData and drive a loading
 * dialog and the success handling. The area code changes only through EventBus events posted while
 * CountryCodeActivity is open.
 */
package com.jallevo.ui.phone

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.navigation.fragment.findNavController

import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.event.CountryCodeEvent
import com.jallevo.http.service.bean.BindPhoneModel
import com.jallevo.manager.UserManager
import com.jallevo.repository.UserInfoRepository
import com.jallevo.ui.countrycode.CountryCodeActivity
import com.jallevo.utils.PhoneUtil
import com.jallevo.view.CountDownTimerUtils
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe

import kotlinx.android.synthetic.main.fragment_bind_phone.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class BindPhoneFragment : BaseFragment() {
    override val layoutId: Int get() = R.layout.fragment_bind_phone
    private var downTimerUtils: CountDownTimerUtils? = null
    /**
     * Prefix joined to the typed digits in both requests; only a non-empty CountryCodeEvent
     * replaces it.
     */
    private var areaCode = "+86"
    /**
     * Extends the parent container with changePhoneKodeinModule, which must supply the
     * CheckPhoneViewModel that mViewModel resolves.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(changePhoneKodeinModule)
    }
    private val mViewModel: CheckPhoneViewModel by instance()

    override fun initView(view: View) {
        super.initView(view)
        toolbarTitle.text = "绑定手机号"
        observe(mViewModel.bindCodeLiveData, ::bindCodeLiveData)
        observe(mViewModel.loadState, ::changeLoadState)
        toolbarBack.setOnClickListener {
            findNavController().navigateUp()
        }
        tvSendCode.setOnClickListener {
            sendCode()
        }
        comment_submit.setOnClickListener {
            checkCode()
        }
        mTvAreaCode.setOnClickListener {
            startActivity(Intent(activity, CountryCodeActivity::class.java))
        }
        // Registration lets onEvent receive the code picked in CountryCodeActivity; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // 60000 ms total with 1000 ms ticks gives 60 one-second steps on tvSendCode; sendCode's !!
        // depends on this running first.
        downTimerUtils = CountDownTimerUtils(tvSendCode, 60000, 1000);
    }

    private fun changeLoadState(loadState: LoadState) {
        if (loadState is LoadState.Loading) {
            showLoadDialog()
        } else {
            hideLoadDialog()
        }
    }

    private fun bindCodeLiveData(success: Boolean) {
        if (success) {
            // The phone field is read again when the result arrives, so the stored number is the
            // field's current text, without the area code.
            val phone = etPhone.text.toString().trim()
            val prefs = BaseApplication.INSTANCE.getSharedPreferences("PrefsDefault", Context.MODE_PRIVATE)
            UserInfoRepository.getInstance(prefs).mobile = phone
            UserManager.INSTANCE.mobile = phone
            Toast.makeText(BaseApplication.INSTANCE, "修改成功", Toast.LENGTH_SHORT).show()
            // Inclusive pop removes changPhoneFragment and every destination above it, leaving
            // this flow entirely.
            findNavController().popBackStack(R.id.changPhoneFragment, true)
        } else {
            Toast.makeText(BaseApplication.INSTANCE, "修改失败，请重试", Toast.LENGTH_SHORT).show()
        }
    }


    private fun sendCode() {
        val phone = etPhone.text.toString().trim()
        when {
            phone.isEmpty() -> {
                Toast.makeText(BaseApplication.INSTANCE, "请输入手机号码", Toast.LENGTH_SHORT).show()
            }
            // The empty check runs first, so the pattern check only sees non-empty input, checked
            // against the current areaCode.
            !PhoneUtil.regexPhoneWithArea(phone, areaCode) -> {
                Toast.makeText(BaseApplication.INSTANCE, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
            }
            else -> {
                // The countdown starts before the request, so it runs even if sending the code
                // fails.
                downTimerUtils!!.start()
                // For example, areaCode "+44" and digits "7700" are sent as "+447700".
                mViewModel.postSendVCode(areaCode + phone)
            }
        }
    }

    private fun checkCode() {
        val phone = etPhone.text.toString().trim()
        val code = etCode.text.toString().trim()
        when {
            phone.isEmpty() -> {
                Toast.makeText(BaseApplication.INSTANCE, "请输入手机号码", Toast.LENGTH_SHORT).show()
            }
            !PhoneUtil.regexPhoneWithArea(phone, areaCode) -> {
                Toast.makeText(BaseApplication.INSTANCE, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
            }
            // The phone is checked before the code, so each tap shows at most one message.
            code.isEmpty() -> {
                Toast.makeText(BaseApplication.INSTANCE, "请输入验证码", Toast.LENGTH_SHORT).show()
            }
            else -> {
                // The same joined number as in sendCode, plus the code and the logged-in user's
                // loginId.
                mViewModel.postBindVCode(BindPhoneModel(areaCode + phone, code, UserManager.INSTANCE.loginId))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it no longer updates tvSendCode once the fragment is gone.
        downTimerUtils?.cancel()
        EventBus.getDefault().unregister(this);//解除注册
    }

    /**
     * Runs on the main thread because it writes to mTvAreaCode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CountryCodeEvent) {
        if (event.areaCode.isNotEmpty()) {
            areaCode = event.areaCode
            mTvAreaCode.text = event.areaCode
        }
    }


}
