/*
 * Second step of binding a phone number, where the user enters the SMS code sent to the phone from
 * the arguments. The fragment observes the bind result, the send-code result and the load state
 * from CheckPhoneViewModel. When the code field reports completion, it posts a bind request with
 * the phone, code and login id. On success it saves the mobile, shows a toast, pops back past
 * bindNewPhoneFragment and posts BindWechatEvent(true). A countdown starts on entry, restarts on
 * each resend and is cancelled on destroy.
 */
package com.jallevo.ui.phone

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.event.BindWechatEvent
import com.jallevo.http.service.bean.BindPhoneFirstModel
import com.jallevo.manager.UserManager
import com.jallevo.repository.UserInfoRepository
import com.jallevo.view.CountDownTimerUtils
import com.jallevo.widget.SeparatedEditText
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import org.greenrobot.eventbus.EventBus
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class BindNewCodeFragment:BaseFragment(){
    override val layoutId: Int = R.layout.fragment_bind_new_code
    /**
     * The lazy container extends the parent's and imports changePhoneKodeinModule, which supplies
     * mViewModel.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(changePhoneKodeinModule)
    }
    private var phone: String? = ""
    private val mViewModel: CheckPhoneViewModel by instance()
    private var downTimerUtils: CountDownTimerUtils?= null

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<TextView>(R.id.toolbarTitle).text = "绑定手机号"
        // Observers are registered before any request can be posted from this screen, so the
        // responses reach these handlers.
        observe(mViewModel.bindCodeFirstLiveData, ::bindCodeLiveData)
        observe(mViewModel.sendCodeLiveData, ::sendCodeLiveData)
        observe(mViewModel.loadState, ::changeLoadState)
        requireView().findViewById<RelativeLayout>(R.id.toolbarBack).setOnClickListener {
            findNavController().navigateUp()
        }

        // Arguments must exist, or !! throws. The phone may carry the area code, which
        // bindCodeLiveData strips later.
        phone = arguments!!.getString(PHONE_NUM)
        requireView().findViewById<TextView>(R.id.tvPhoneDesc).text = "验证码已发送至手机$phone"
        // 60000 ms total with 1000 ms ticks gives 60 ticks. It starts at once, matching the
        // message that a code was already sent.
        downTimerUtils = CountDownTimerUtils(requireView().findViewById<TextView>(R.id.tv_send_code), 60000, 1000)
        downTimerUtils!!.start()
        requireView().findViewById<TextView>(R.id.tv_send_code).setOnClickListener {
            // Each tap both requests a new code and restarts the countdown.
            mViewModel.postSendVCode(phone!!)
            downTimerUtils!!.start()
        }

        requireView().findViewById<SeparatedEditText>(R.id.et_code).visibility = View.VISIBLE
        requireView().findViewById<SeparatedEditText>(R.id.et_code).isFocusable = true
        requireView().findViewById<SeparatedEditText>(R.id.et_code).setTextChangedListener(object : SeparatedEditText.TextChangedListener {
            override fun textChanged(changeText: CharSequence?) {
            }

            // The typed code is bound together with the current loginId from UserManager.
            override fun textCompleted(text: CharSequence?) {
                val smsCode = text.toString()
                val loginId = UserManager.INSTANCE.loginId
                mViewModel.postFirstBindCode(BindPhoneFirstModel(phone!!, smsCode, loginId))
            }
        })
    }

    /**
     * Every state other than Loading hides the dialog.
     */
    private fun changeLoadState(loadState: LoadState) {
        if (loadState is LoadState.Loading) {
            showLoadDialog()
        } else {
            hideLoadDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it does not keep running after the fragment is destroyed.
        downTimerUtils?.cancel()
    }

    /**
     * A false result leaves the screen unchanged so the user can try again.
     */
    private fun bindCodeLiveData(success: Boolean){
        if (success) {
            val sp =
                BaseApplication.INSTANCE.getSharedPreferences("PrefsDefault", Context.MODE_PRIVATE)
            val instance = UserInfoRepository.getInstance(sp)
            // Stored without the area code, in the form login and the server use.
            instance.mobile = phone!!.removePrefix(arguments?.getString(AREA_CODE).orEmpty())
            // Copies the stored value so the in-memory user matches the saved preferences.
            UserManager.INSTANCE.mobile = instance.mobile
            Toast.makeText(BaseApplication.INSTANCE, "绑定成功", Toast.LENGTH_SHORT).show()
            // With inclusive true, bindNewPhoneFragment and every destination above it, this one
            // included, are removed.
            findNavController().popBackStack(R.id.bindNewPhoneFragment,true)
            EventBus.getDefault().post(BindWechatEvent(true))
        }
    }

    private fun sendCodeLiveData(sendCode:Boolean){

    }

}
