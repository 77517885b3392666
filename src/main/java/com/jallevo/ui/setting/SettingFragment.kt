/*
 * Builds the settings screen. initView finds each row in the layout and gives it a click listener
 * that moves within the navigation graph, starts another activity, or calls into the hosting
 * MainActivity. The cache row shows the size that LocalCacheManager reports. initData fills it in,
 * and the confirm dialog refreshes it after clearing the cache. Sign-out blanks the access token
 * in the same "PrefsDefault" preferences that SplashActivity reads, then opens LoginActivity. The
 * volume and update rows cast the host activity to MainActivity.
 */
package com.jallevo.ui.setting

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.manager.UserManager
import com.jallevo.repository.UserInfoRepository
import com.jallevo.ui.MainActivity
import com.jallevo.ui.login.LoginActivity
import com.jallevo.ui.main.music.BgAudioActivity
import com.jallevo.ui.password.PHONE_NUM_KEY
import com.jallevo.utils.LocalCacheManager
import com.jallevo.utils.StringUtil
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import org.kodein.di.Kodein

class SettingFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_setting

    /**
     * Lazily builds a container that inherits every binding of parentKodein and adds none of its
     * own.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
    }

    override fun initView(view: View) {
        super.initView(view)
        // Every lookup goes through requireView, so this must run only once the fragment's view
        // exists, or it throws.
        val toolbarTitle = requireView().findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = "设置"

        val toolbarBack = requireView().findViewById<RelativeLayout>(R.id.toolbarBack)
        toolbarBack.setOnClickListener {
            // navigateUp returns to the previous destination in the navigation graph.
            findNavController().navigateUp()
        }

        val cleanupDiscCache = requireView().findViewById<LinearLayout>(R.id.ll_cleanup_cache)
        cleanupDiscCache.setOnClickListener {
            cleanupCacheMethod()
        }

        val userInfoLinearLayout = requireView().findViewById<LinearLayout>(R.id.ll_user_info)
        userInfoLinearLayout.setOnClickListener {
            findNavController().navigate(R.id.userInfoFragment)
        }

        val passwordLinearLayout = requireView().findViewById<LinearLayout>(R.id.ll_change_pass_word)
        passwordLinearLayout.setOnClickListener {
            val bundle = Bundle()
            // The current mobile from UserManager goes into the destination's arguments under
            // PHONE_NUM_KEY.
            bundle.putString(PHONE_NUM_KEY, UserManager.INSTANCE.mobile)
            findNavController().navigate(R.id.changePasswordFragment, bundle)
        }

        val phoneLinearLayout = requireView().findViewById<LinearLayout>(R.id.ll_bind_phone)
        phoneLinearLayout.setOnClickListener {
            // A non-empty stored mobile opens the change-number screen, and an empty string opens
            // the bind-new-number screen. For example, mobile "" leads to bindNewPhoneFragment.
            if (UserManager.INSTANCE.mobile!!.isNotEmpty())
                findNavController().navigate(R.id.changPhoneFragment)
            else
                findNavController().navigate(R.id.bindNewPhoneFragment)
        }

        val volumeLinearLayout = requireView().findViewById<LinearLayout>(R.id.ll_volume)
        volumeLinearLayout.setOnClickListener {
            //打开外部的activity
            val intent = Intent(activity, BgAudioActivity::class.java)
            // Sends the host MainActivity's theme background path as the "imgPath" extra. If
            // appTheme is null, the extra is null.
            intent.putExtra("imgPath", (activity as MainActivity).appTheme?.bgImgPath)
            startActivity(intent)
        }

        val aboutLinearLayout = requireView().findViewById<LinearLayout>(R.id.ll_about)
        aboutLinearLayout.setOnClickListener {
            findNavController().navigate(R.id.aboutFragment)
        }

        val updateLinearLayout = requireView().findViewById<LinearLayout>(R.id.ll_update)
        updateLinearLayout.setOnClickListener {
            (activity as MainActivity).updateApp()
        }

        val mBtnSignOut = requireView().findViewById<TextView>(R.id.mBtnSignOut)
        mBtnSignOut.setOnClickListener {
            // Uses the same "PrefsDefault" preferences file as SplashActivity. Setting accessToken
            // to an empty string makes SplashActivity's isEmpty check route the next launch to
            // LoginActivity.
            val defaultPreferences = BaseApplication.INSTANCE
                    .getSharedPreferences("PrefsDefault", Context.MODE_PRIVATE)
            UserInfoRepository.getInstance(defaultPreferences).accessToken=""
            val intent = Intent(activity, LoginActivity::class.java)
            // With CLEAR_TOP, any activities above an existing LoginActivity in the task are
            // removed. finish() then closes the activity hosting this fragment.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            activity?.finish()
        }
    }

    private fun cleanupCacheMethod() {
        // Returns without a dialog when the fragment has no context, because requireContext below
        // would throw.
        if (context == null) {
            return
        }

        // The AppCompat light alert style is applied only on API 21 and later. Older devices get
        // the builder's default theme.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlertDialog.Builder(requireContext(), R.style.Theme_AppCompat_Light_Dialog_Alert)
        } else {
            AlertDialog.Builder(requireContext())
        }

        builder.setTitle("是否清除缓存?")
                .setMessage(StringUtil.getTrimmedString(requireView().findViewById<TextView>(R.id.phoneNum)))
                .setPositiveButton("确定") { dialog, _ ->
                    LocalCacheManager.clearAllCache(context)
                    // Measures the size again after clearing so the row shows what remains. If
                    // measuring or finding the view throws, the trace is printed and the old text
                    // stays.
                    try {
                        val totalCacheSize = LocalCacheManager.getTotalCacheSize(context)
                        val tvCacheSize = requireView().findViewById<TextView>(R.id.tv_cache_size)
                        tvCacheSize.text = totalCacheSize
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    dialog.dismiss()
                }
                .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                .create().show()
    }

    override fun initData() {
        super.initData()
        try {
            // Fills the cache-size row when data loading runs. On failure the layout's text is
            // left unchanged and only the stack trace is printed.
            val totalCacheSize = LocalCacheManager.getTotalCacheSize(context)
            val tvCacheSize = requireView().findViewById<TextView>(R.id.tv_cache_size)
            tvCacheSize.text = totalCacheSize
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
