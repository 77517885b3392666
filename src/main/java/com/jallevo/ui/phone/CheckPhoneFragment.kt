/*
 * Checks the user's current phone number with a verification code before moving on to the
 * bind-phone screen. The phone field is prefilled from UserManager. The send button validates the
 * number against areaCode, starts a countdown on itself and asks the view model to send a code.
 * Submit validates the number and code and posts both for checking. A true from checkCodeLiveData
 * navigates to bindPhoneFragment, load states toggle a dialog, and a CountryCodeEvent from
 * CountryCodeActivity replaces areaCode.
 */
package com.jallevo.ui.phone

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
import com.jallevo.http.service.bean.CodeLoginModel
import com.jallevo.manager.UserManager
import com.jallevo.ui.countrycode.CountryCodeActivity
import com.jallevo.utils.PhoneUtil
import com.jallevo.view.CountDownTimerUtils
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class CheckPhoneFragment : BaseFragment() {
    override val layoutId: Int = R.layout.fragment_check_phone
    /**
     * Prefix for every number sent or checked; it starts as +86 and changes only through onEvent.
     */
    private var areaCode = "+86"

    /**
     * Lazy container that adds changePhoneKodeinModule on top of the parent bindings; mViewModel
     * is looked up from it on first use.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(changePhoneKodeinModule)
    }
    private val mViewModel by instance<CheckPhoneViewModel>()
    private var downTimerUtils: CountDownTimerUtils? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // If the view model outlives this view, a leftover true would reach the next view's
        // observer and navigate to bindPhoneFragment again at once, so both flags are cleared.
        mViewModel.sendCodeLiveData.value = false
        mViewModel.checkCodeLiveData.value = false
        // Stops the countdown so it no longer updates the send button of a destroyed view.
        if (downTimerUtils!=null)downTimerUtils!!.cancel()
    }

    override fun initView(view: View) {
        super.initView(view)
        val toolbarTitle = requireView().findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = "更换手机号"
        observe(mViewModel.checkCodeLiveData, ::checkCodeLiveData)
        observe(mViewModel.loadState, ::changeLoadState)
        val etPhone = requireView().findViewById<EditText>(R.id.etPhone)
        etPhone.setText(UserManager.INSTANCE.mobile)
        requireView().findViewById<RelativeLayout>(R.id.toolbarBack).setOnClickListener {
            findNavController().navigateUp()
        }
        requireView().findViewById<TextView>(R.id.tvSendCode).setOnClickListener {
            sendCode()
        }
        requireView().findViewById<TextView>(R.id.comment_submit).setOnClickListener {
            checkCode()
        }
        requireView().findViewById<TextView>(R.id.mTvAreaCode).setOnClickListener {
            startActivity(Intent(activity, CountryCodeActivity::class.java))
        }
        EventBus.getDefault().register(this)
        // Built here and started in sendCode, whose !! depends on initView having run; it ticks
        // every 1,000 ms over 60,000 ms.
        downTimerUtils = CountDownTimerUtils(
            requireView().findViewById<TextView>(R.id.tvSendCode),
            1000L * 60,
            1000L
        ) //1分钟倒计时
    }

    private fun changeLoadState(loadState: LoadState) {
        if (loadState is LoadState.Loading) {
            showLoadDialog()
        } else {
            hideLoadDialog()
        }
    }

    /**
     * Only true navigates; false, including the reset in onDestroyView, is ignored.
     */
    private fun checkCodeLiveData(checked: Boolean) {
        if (checked) {
            findNavController().navigate(R.id.bindPhoneFragment)
        }
    }

    /**
     * 发送验证码
     */
    private fun sendCode() {
        // Trimmed, so " 13800000000 " becomes 13800000000, and with +86 it is posted as
        // +8613800000000.
        val phone = requireView().findViewById<EditText>(R.id.etPhone).text.toString().trim()
        if (phone.isEmpty()) {
            Toast.makeText(
                BaseApplication.INSTANCE,
                "请输入手机号码",
                Toast.LENGTH_SHORT
            ).show()
            return

        } else {
            // Validity is judged against the current areaCode, so the same digits can pass or fail
            // depending on the picked country.
            if (!PhoneUtil.regexPhoneWithArea(phone, areaCode)) {
                Toast.makeText(BaseApplication.INSTANCE, "请输入正确的手机号码", Toast.LENGTH_SHORT)
                    .show()
                return
            }
        }
        // The countdown starts before the request and runs whatever its outcome.
        downTimerUtils!!.start()
        mViewModel.postSendVCode(areaCode + phone)
    }

    /**
     * 验证
     */
    private fun checkCode() {
        // Runs the same checks as sendCode, then checks the code; the first failure shows a toast
        // and returns without posting anything.
        val phone = requireView().findViewById<EditText>(R.id.etPhone).text.toString().trim()
        val code = requireView().findViewById<EditText>(R.id.etCode).text.toString().trim()
        if (phone.isEmpty()) {
            Toast.makeText(
                BaseApplication.INSTANCE,
                "请输入手机号码",
                Toast.LENGTH_SHORT
            ).show()
            return

        } else {
            if (!PhoneUtil.regexPhoneWithArea(phone, areaCode)) {
                Toast.makeText(BaseApplication.INSTANCE, "请输入正确的手机号码", Toast.LENGTH_SHORT)
                    .show()
                return
            }
        }
        if (code.isEmpty()) {
            Toast.makeText(
                BaseApplication.INSTANCE,
                "请输入验证码",
                Toast.LENGTH_SHORT
            ).show()
            return

        }
        // The number is prefixed exactly as in sendCode, so it matches the one the code was sent
        // to.
        mViewModel.postCheckVCode(
            CodeLoginModel(
                phone = areaCode + phone,
                v_code = code
            )
        )
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CountryCodeEvent) {

        // Blank codes are ignored, so areaCode keeps its last non-empty value; a code picked for
        // the bind screen above is left to it. MAIN delivery keeps the TextView update on the UI
        // thread.
        if (event.areaCode.isNotEmpty() && findNavController().currentDestination?.id == R.id.checkPhoneFragment) {
            areaCode = event.areaCode
            requireView().findViewById<TextView>(R.id.mTvAreaCode).text = event.areaCode
        }
    }

}
