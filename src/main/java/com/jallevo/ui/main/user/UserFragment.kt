/*
 * Shows the signed-in user's profile screen (name, avatar and VIP status) and sends taps on its
 * rows to other navigation destinations. initView wires the click listeners, subscribes to
 * PayViewModel's userData and loadState, and opens a loading dialog. onResume calls postUser to
 * request the user again. When a successful UserViewState arrives, loadUser copies its fields into
 * UserInfoRepository, replaces UserManager.INSTANCE with the received object, and setUser redraws
 * the header from that shared instance; the dialog closes once loadState is no longer Loading.
 */
package com.jallevo.ui.main.user

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.entity.UserViewState
import com.jallevo.extensions.hide
import com.jallevo.extensions.show
import com.jallevo.manager.UserManager
import com.jallevo.repository.UserInfoRepository
import com.jallevo.ui.order.payKodeinModule
import com.jallevo.ui.order.PayViewModel
import com.jallevo.utils.DateUtils
import com.jallevo.utils.StringUtil
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import com.dalnebex.architecture.core.image.GlideApp

import java.util.Date

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class UserFragment : BaseFragment(), View.OnClickListener {

    /**
     * Built lazily on first access: the parent's bindings are inherited, and payKodeinModule adds
     * the binding that mViewModel is resolved from.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(payKodeinModule)
    }

    /**
     * Resolved through the kodein above; its first use is in initView, when the observers are
     * attached.
     */
    val mViewModel by instance<PayViewModel>()

    override val layoutId: Int
        get() = R.layout.fragment_user

    override fun initView(view: View) {
        super.initView(view)
        // Fills the name at once from the cached UserManager, so the header is not empty while the
        // view model request is pending; setUser overwrites it later.
        val tvName: TextView = requireView().findViewById(R.id.tvName)
        tvName.text = UserManager.INSTANCE.nickName
        // Every UserViewState emitted on userData is handed to loadUser, including failures.
        observe(mViewModel.userData, ::loadUser)
        observe(mViewModel.loadState, ::changeLoadState)
        // All these views share this fragment as their listener, and onClick tells them apart by
        // view id; a view registered here without a matching branch in onClick does nothing.
        requireView().findViewById<LinearLayout>(R.id.phoneLin).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.feedBackLin).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.msg).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivAvatar).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.settingLayout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.openVipLayout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.openInviteLayout).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvWallet).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.scoreLayout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.buyLin).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.inviteLin).setOnClickListener(this)
        // This dialog is closed only by changeLoadState, so it stays up until loadState emits a
        // state other than Loading.
        showLoadDialog()
    }

    private fun changeLoadState(loadState: LoadState) {
        // Loading needs no action because the dialog was already shown in initView; every other
        // state, whether success or error, hides it.
        when (loadState) {
            is LoadState.Loading -> {
            }
            else -> hideLoadDialog()
        }
    }

    /**
     * Reads only UserManager.INSTANCE, so it reflects new data only when called after loadUser has
     * replaced that instance.
     */
    private fun setUser() {
        if (UserManager.INSTANCE.isVIP) {
            // The VIP flag alone is not enough: the badge is shown only while the current time is
            // before the end date parsed by DateUtils.parseServerTime.
            if(Date().before(DateUtils.parseServerTime(UserManager.INSTANCE.vipEndDate, null))) {
                requireView().findViewById<ImageView>(R.id.vipHeadBg).show()
                requireView().findViewById<TextView>(R.id.vipTag).show()
                // Shows the first ten characters of vipEndDate; the button label switches to
                // renewing.
                requireView().findViewById<TextView>(R.id.tvEndDate).text = "您的vip将在 ${UserManager.INSTANCE.vipEndDate?.substring(0, 10)} 到期"
                requireView().findViewById<TextView>(R.id.tvOpenVip).text = "续约VIP"
            }else{
                // Flagged VIP but past the end date: the badges are hidden, the text reports
                // expiry, and the button offers opening VIP.
                requireView().findViewById<TextView>(R.id.vipTag).hide()
                requireView().findViewById<ImageView>(R.id.vipHeadBg).hide()
                requireView().findViewById<TextView>(R.id.tvEndDate).text = "您的vip已在 ${UserManager.INSTANCE.vipEndDate?.substring(0, 10)} 号过期"
                requireView().findViewById<TextView>(R.id.tvOpenVip).text = "开通VIP"
            }
        } else {
            // Non-VIP users only lose the badges; tvEndDate and tvOpenVip keep whatever text they
            // already had.
            requireView().findViewById<TextView>(R.id.vipTag).hide()
            requireView().findViewById<ImageView>(R.id.vipHeadBg).hide()
        }
        requireView().findViewById<TextView>(R.id.tvName).text = UserManager.INSTANCE.nickName
        // Glide request bound to this fragment: default head image as placeholder, no fade, and
        // the avatar cropped to a circle.
        GlideApp.with(this).load(UserManager.INSTANCE.avatarUrl)
            .placeholder(R.mipmap.img_head_default).dontAnimate()
            .apply(RequestOptions().transform(CircleCrop()))
            .into(requireView().findViewById<ImageView>(R.id.ivAvatar))
    }

    override fun onClick(v: View?) {
        // A null view or an id without a branch falls through without any effect.
        when (v?.id) {
            R.id.scoreLayout -> {
                findNavController().navigate(R.id.scoreFragment)
            }
            R.id.phoneLin -> {
                showDialCustomerDialog()
            }
            R.id.msg -> {
                findNavController().navigate(R.id.msgFragment)
            }
            R.id.ivAvatar -> {
                findNavController().navigate(R.id.userInfoFragment)
            }
            R.id.settingLayout -> {
                findNavController().navigate(R.id.settingFragment)
            }
            R.id.openVipLayout -> {
                findNavController().navigate(R.id.openVipFragment)
            }
            R.id.openInviteLayout -> {
                findNavController().navigate(R.id.inviteLayout)
            }
            R.id.tvWallet -> {
                findNavController().navigate(R.id.walletFragment)
            }
            R.id.feedBackLin -> {
                findNavController().navigate(R.id.feedBackFragment)
            }
            R.id.inviteLin -> {
                findNavController().navigate(R.id.inviteRecordFragment)
            }
            R.id.buyLin -> {
                findNavController().navigate(R.id.mallHisFragment)
            }
        }
    }

    fun showDialCustomerDialog() {
        // Does nothing when the fragment has no context; inside, requireContext and requireView
        // are used directly.
        context?.let {
            // API 21 and above get the AppCompat light alert theme; older versions use the
            // builder's default theme.
            val dialog: AlertDialog = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AlertDialog.Builder(requireContext(), R.style.Theme_AppCompat_Light_Dialog_Alert)
            } else {
                AlertDialog.Builder(requireContext())
            }.setTitle("拨打电话")
                .setMessage(StringUtil.getTrimmedString(requireView().findViewById<TextView>(R.id.phoneNum)))
                .setPositiveButton("确定") { _, _ ->
                    val intent = Intent()
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    intent.action = Intent.ACTION_DIAL
                    // The number is read again from the phoneNum TextView when the button is
                    // pressed, trimmed the same way as the dialog message, so both show the same
                    // value.
                    intent.data = Uri.parse("tel:${StringUtil.getTrimmedString(requireView().findViewById<TextView>(R.id.phoneNum))}")
                    startActivity(intent)
                }
                .setNegativeButton(
                    "取消",
                    null
                ).create()
            dialog.show()
        }
    }

    override fun onResume() {
        super.onResume()

        // Asks for the user on every resume, so the profile refreshes after returning from any
        // destination opened by onClick.
        mViewModel.postUser()
    }

    private fun loadUser(state: UserViewState) {
        // On failure a toast shows the throwable's message, or empty text when there is none.
        if (state.success) {
            val user = state.data
            // A successful state with null data leaves the screen and the stored user unchanged.
            user?.let { mUser ->
                user.apply {
                    // Snapshot of the received user: null text fields such as province, mobile or
                    // vipEndDate become empty strings, while id, loginId, accessToken, nickName,
                    // avatarUrl, city and sex pass through as received.
                    val id = mUser.id
                    val loginId = mUser.loginId
                    val accessToken = mUser.accessToken
                    val nickName = mUser.nickName
                    val avatarUrl = mUser.avatarUrl
                    val city = mUser.city
                    val province = mUser.province ?: ""
                    val country = mUser.country ?: ""
                    val area = mUser.area ?: ""
                    val sex = mUser.sex
                    val phone = mUser.mobile ?: ""
                    val weiXin = mUser.weiXin ?: ""
                    val industry = mUser.industry ?: ""
                    val position = mUser.position ?: ""
                    val companyName = mUser.companyName ?: ""
                    val isVip = mUser.isVIP
                    val endDate = mUser.vipEndDate ?: ""
                    val scoreCount = mUser.scoreCount
                    val integralValue = mUser.integralValue
                    // The repository is backed by the app-wide private "PrefsDefault" preferences;
                    // getInstance is called with the same preferences for each assignment.
                    BaseApplication.INSTANCE.getSharedPreferences(
                        "PrefsDefault",
                        Context.MODE_PRIVATE
                    ).let {
                        UserInfoRepository.getInstance(it).id = id
                        UserInfoRepository.getInstance(it).loginId = loginId
                        UserInfoRepository.getInstance(it).accessToken = accessToken
                        UserInfoRepository.getInstance(it).nickName = nickName
                        UserInfoRepository.getInstance(it).avatarUrl = avatarUrl
                        UserInfoRepository.getInstance(it).city = city
                        UserInfoRepository.getInstance(it).province = province
                        UserInfoRepository.getInstance(it).country = country
                        UserInfoRepository.getInstance(it).area = area
                        UserInfoRepository.getInstance(it).sex = sex
                        UserInfoRepository.getInstance(it).mobile = phone
                        UserInfoRepository.getInstance(it).weiXin = weiXin
                        UserInfoRepository.getInstance(it).industry = industry
                        UserInfoRepository.getInstance(it).position = position
                        UserInfoRepository.getInstance(it).companyName = companyName
                        UserInfoRepository.getInstance(it).integralValue = integralValue
                        UserInfoRepository.getInstance(it).vipEndDate = endDate
                        UserInfoRepository.getInstance(it).isVIP = isVip
                        UserInfoRepository.getInstance(it).scoreCount = scoreCount
                        // Inside apply, this is the received user object, so the UserManager
                        // singleton now points to it; setUser must follow so that it reads the new
                        // values.
                        UserManager.INSTANCE = this
                        setUser()
                    }
                }
            }
        } else
            Toast.makeText(
                BaseApplication.INSTANCE,
                state.throwable?.message ?: "",
                Toast.LENGTH_SHORT
            ).show()
    }
}
