/*
 * Shows the mobile number currently bound to the user and starts the rebind flow. The back button
 * navigates up. Submit opens the phone-check destination, which leads to binding a new number.
 */
package com.jallevo.ui.phone

import android.view.View

import androidx.navigation.fragment.findNavController

import com.jallevo.R
import com.jallevo.manager.UserManager
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment

import kotlinx.android.synthetic.main.fragment_change_phone.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class ChangePhoneFragment : BaseFragment() {
    override val layoutId: Int get() = R.layout.fragment_change_phone
    val mViewModel: ChangePhoneViewModel by instance()
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(changePhoneKodeinModule)
    }

    override fun initView(view: View) {
        super.initView(view)
        toolbarTitle.text = "更换手机号"
        // Read once when the view is built; the label does not refresh if the number changes
        // later.
        val phone = UserManager.INSTANCE.mobile
        phoneNum.text = "您已绑定手机号：$phone"
        toolbarBack.setOnClickListener {
            findNavController().navigateUp()
        }
        comment_submit.setOnClickListener {
            findNavController().navigate(R.id.checkPhoneFragment)
        }
    }
}
