/*
 * Collects a new phone number, checks it against the chosen area code and asks the view model to
 * send a verification code. The area code starts at "+86" and is replaced by CountryCodeEvent
 * posts, which arrive through EventBus between initView and onDestroy. A true result from
 * sendCodeLiveData moves on to the code-entry screen with the number and area code in a bundle,
 * and loadState shows or hides the loading dialog.
 */
package com.jallevo.ui.phone

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.event.CountryCodeEvent
import com.jallevo.ui.countrycode.CountryCodeActivity
import com.jallevo.utils.PhoneUtil
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

const val PHONE_NUM = ""

/**
 * Bundle key of the area code in front of that number.
 */
const val AREA_CODE = "AREA_CODE"

class BindNewPhoneFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_bind_new_phone
    /**
     * Only onEvent changes this, so the check, the posted number and the bundle all use the same
     * prefix.
     */
    private var areaCode = "+86"

    /**
     * Built lazily on first lookup, inheriting the parent bindings and adding
     * changePhoneKodeinModule, from which mViewModel is resolved.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(changePhoneKodeinModule)
    }

    private val mViewModel: CheckPhoneViewModel by instance()

    override fun initView(view: View) {
        super.initView(view)
        // Stays registered until onDestroy, so a pick made while CountryCodeActivity is on top
        // still reaches onEvent.
        EventBus.getDefault().register(this)
        requireView().findViewById<TextView>(R.id.toolbarTitle).text = "绑定手机号"
        mViewModel.run {
            observe(sendCodeLiveData, ::sendCodeLiveData)
            observe(loadState, ::changeLoadState)
        }
        requireView().findViewById<RelativeLayout>(R.id.toolbarBack).setOnClickListener {
            findNavController().navigateUp()
        }

        requireView().findViewById<TextView>(R.id.comment_submit).setOnClickListener {
            sendCode()
        }

        requireView().findViewById<TextView>(R.id.mTvAreaCode).setOnClickListener {
            startActivity(Intent(activity, CountryCodeActivity::class.java))
        }
    }

    private fun changeLoadState(loadState: LoadState) {
        // Every state other than Loading closes the dialog.
        if (loadState is LoadState.Loading) {
            showLoadDialog()
        } else {
            hideLoadDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * False keeps the user on this screen to retry.
     */
    private fun sendCodeLiveData(sendCode: Boolean) {
        if (sendCode) {
            Toast.makeText(BaseApplication.INSTANCE, "发送成功", Toast.LENGTH_SHORT).show()
            // Passes the full number in the same form that was posted for the code. For example,
            // "+86" and "13800000000" give "+8613800000000". The area code goes along so that the
            // number is stored without it.
            val bundle = bundleOf(PHONE_NUM to (areaCode + requireView().findViewById<EditText>(R.id.etPhone).text.toString().trim()), AREA_CODE to areaCode)
            findNavController().navigate(R.id.bindNewCodeFragment, bundle)
        } else {
            Toast.makeText(BaseApplication.INSTANCE, "发送失败请重试", Toast.LENGTH_SHORT).show()
        }
    }

    private fun sendCode() {
        val phone = requireView().findViewById<EditText>(R.id.etPhone).text.toString().trim()
        // Both checks return early, so postSendVCode runs only for a non-empty number that
        // regexPhoneWithArea accepts with the current area code.
        if (phone.isEmpty()) {
            Toast.makeText(BaseApplication.INSTANCE, "请输入手机号码", Toast.LENGTH_SHORT).show()
            return
        }
        if (!PhoneUtil.regexPhoneWithArea(phone, areaCode)) {
            Toast.makeText(BaseApplication.INSTANCE, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
            return
        }
        mViewModel.postSendVCode(areaCode + phone)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CountryCodeEvent) {
        // An empty code is ignored, keeping the previous prefix and label.
        if (event.areaCode.isNotEmpty()) {
            areaCode = event.areaCode
            requireView().findViewById<TextView>(R.id.mTvAreaCode).text = event.areaCode
        }
    }
}
