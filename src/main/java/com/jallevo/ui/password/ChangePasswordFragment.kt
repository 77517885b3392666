/*
 * Lets the user reset a password by phone. The screen prefills the number, requests a verification
 * code, then submits the code and a new password through CheckPhoneViewModel. Clicks call sendCode
 * and changePassWord, which check fields locally before calling the view model. Results return
 * through observed LiveData. The area code is shared state: CountryCodeEvent updates it over
 * EventBus, and both requests put it in front of the phone, e.g. "+86" plus "12345" gives
 * "+8612345". EventBus registration starts in initView and ends in onDestroy.
 */
package com.jallevo.ui.password

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.navigation.fragment.findNavController

import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.event.CountryCodeEvent
import com.jallevo.http.service.bean.ChangePassWordModel
import com.jallevo.ui.countrycode.CountryCodeActivity
import com.jallevo.ui.phone.changePhoneKodeinModule
import com.jallevo.ui.phone.CheckPhoneViewModel
import com.jallevo.utils.PhoneUtil
import com.jallevo.view.CountDownTimerUtils
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe

import okio.ByteString.Companion.encodeUtf8

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

/**
 * Argument key the caller uses to pass the phone number that prefills the field.
 */
const val PHONE_NUM_KEY = "PHONE_NUM_KEY"

class ChangePasswordFragment :BaseFragment(),
    KodeinAware {
    override val layoutId: Int = R.layout.fragment_change_pass
    /**
     * Kodein.lazy builds the container on first access. It extends the parent container and adds
     * changePhoneKodeinModule, which must provide the CheckPhoneViewModel injected into
     * mViewModel.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(changePhoneKodeinModule)
    }
    /**
     * Prefix for both requests. Only a non-empty code from CountryCodeEvent replaces it.
     */
    private var areaCode = "+86"
    private val mViewModel: CheckPhoneViewModel by instance()
    /**
     * Created in initView, so the non-null assertion in sendCode needs initView to have run first.
     */
    private var downTimerUtils: CountDownTimerUtils? = null
    /**
     * Stops the countdown and unregisters from EventBus, undoing what initView set up.
     */
    override fun onDestroy() {
        super.onDestroy()
        downTimerUtils?.cancel()
        EventBus.getDefault().unregister(this)
    }
    override fun initView(view: View) {
        super.initView(view)
        EventBus.getDefault().register(this)
        // Without arguments this is null, and setText(null) leaves the field empty.
        val phone = arguments?.getString(PHONE_NUM_KEY, "")
        requireView().findViewById<TextView>(R.id.toolbarTitle).text = "修改密码"
        observe(mViewModel.sendCodeLiveData, ::sendCodeLiveData)
        observe(mViewModel.changePassData, ::changePassData)
        observe(mViewModel.loadState, ::changeLoadState)
        requireView().findViewById<EditText>(R.id.etPhone).setText(phone)
        requireView().findViewById<RelativeLayout>(R.id.toolbarBack).setOnClickListener {
            findNavController().navigateUp()
        }
        requireView().findViewById<TextView>(R.id.tvSendCode).setOnClickListener {
            sendCode()
        }
        requireView().findViewById<TextView>(R.id.comment_submit).setOnClickListener {
            changePassWord()
        }
        requireView().findViewById<TextView>(R.id.mTvAreaCode).setOnClickListener {
            startActivity(Intent(activity, CountryCodeActivity::class.java))
        }
        // 60000 ms total with 1000 ms ticks on the send-code button, so a 60-step countdown.
        downTimerUtils = CountDownTimerUtils(requireView().findViewById(R.id.tvSendCode), 60000, 1000)
    }
    private fun changeLoadState(loadState: LoadState) {
        // Every state other than Loading hides the dialog.
        if (loadState is LoadState.Loading) {
            showLoadDialog()
        } else {
            hideLoadDialog()
        }
    }
    /**
     * Runs on the main thread because it updates a view, and only while registered between
     * initView and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CountryCodeEvent) {
        // An empty code is ignored, so the earlier prefix stays.
        if (event.areaCode.isNotEmpty()) {
            areaCode = event.areaCode
            requireView().findViewById<TextView>(R.id.mTvAreaCode).text = event.areaCode
        }
    }
    private fun changePassData(changePas: Boolean) {
        // A false result does nothing, and the screen stays open.
        if (changePas) {
            Toast.makeText(BaseApplication.INSTANCE, "修改密码成功", Toast.LENGTH_SHORT).show()
            findNavController().navigateUp()
        }
    }
    private fun sendCodeLiveData(sendCode: Boolean) {
    }
    private fun sendCode() {
        val phone = requireView().findViewById<EditText>(R.id.etPhone).text.toString().trim()
        if (phone.isEmpty()) {
            Toast.makeText(BaseApplication.INSTANCE, "请输入手机号码", Toast.LENGTH_SHORT).show()
            return
        }
        // The check uses the selected area code, so picking another country can make the same
        // digits valid or invalid.
        if (!PhoneUtil.regexPhoneWithArea(phone, areaCode)) {
            Toast.makeText(BaseApplication.INSTANCE, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
            return
        }
        // The timer starts before the request, so it runs even if sending fails.
        downTimerUtils!!.start()
        mViewModel.postSendVCode(areaCode + phone)
    }
    /**
     * Checks run in order and stop at the first failure with a toast: phone, code, empty password,
     * length under 6, mismatch. Here the phone is only checked for being non-empty, not against
     * the area pattern.
     */
    private fun changePassWord() {
        val phone = requireView().findViewById<EditText>(R.id.etPhone).text.toString().trim()
        val code = requireView().findViewById<EditText>(R.id.etCode).text.toString().trim()
        val passWord1 = requireView().findViewById<EditText>(R.id.passWord1).text.toString().trim()
        val passWord2 = requireView().findViewById<EditText>(R.id.passWord2).text.toString().trim()
        if (phone.isEmpty()) {
            Toast.makeText(BaseApplication.INSTANCE, "手机号不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (code.isEmpty()) {
            Toast.makeText(BaseApplication.INSTANCE, "请输入验证码", Toast.LENGTH_SHORT).show()
            return
        }
        if (passWord1.isEmpty()) {
            Toast.makeText(BaseApplication.INSTANCE, "请输入新密码", Toast.LENGTH_SHORT).show()
            return
        }
        // Length is counted after trimming, so "  abc12 " has 5 characters and fails before the
        // comparison.
        if (passWord1.length < 6) {
            Toast.makeText(BaseApplication.INSTANCE, "新密码不能低于6位数", Toast.LENGTH_SHORT).show()
            return
        }
        if (passWord1 != passWord2) {
            Toast.makeText(BaseApplication.INSTANCE, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show()
            return
        }
        // The new password is sent as the hex MD5 of its UTF-8 bytes
        mViewModel.postChangePassword(ChangePassWordModel(areaCode + phone,code,passWord1.encodeUtf8().md5().hex()))
    }
}
