/*
 * Shows the launch screen and, after a fixed 2000 ms delay, opens either the login screen or the
 * main screen. The choice is made during construction: checkUser reads the stored access token
 * from "PrefsDefault". When a token exists, it copies every stored user field into
 * UserManager.INSTANCE before choosing MainActivity. The delayed start is posted on handler, so
 * handler must be initialized before the init block runs, and onDestroy cancels the start.
 * onCreate only applies full-screen notch handling, with this activity as the notch callback.
 */
package com.jallevo.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.entity.UserInfo
import com.jallevo.manager.UserManager
import com.jallevo.repository.UserInfoRepository
import com.jallevo.ui.MainActivity
import com.jallevo.ui.login.LoginActivity
import com.dalnebex.architecture.core.base.view.activity.BaseActivity
import com.dalnebex.architecture.core.notchtools.NotchTools
import com.dalnebex.architecture.core.notchtools.core.NotchProperty
import com.dalnebex.architecture.core.notchtools.core.OnNotchCallBack
import timber.log.Timber

class SplashActivity : BaseActivity(), OnNotchCallBack {

    override val layoutId: Int
        get() = R.layout.activity_splash

    /**
     * Must match the preferences name used by SettingFragment's sign-out, which writes the token
     * checked here.
     */
    private val DEFAULT_SP_TAG = "PrefsDefault"

    /** Posts the delayed start; what it still holds is dropped when this screen goes. */
    private val handler = Handler()


    /**
     * Runs at construction, before onCreate. Kotlin runs property initializers and init blocks in
     * declaration order, so handler above already exists when start posts to it.
     */
    init {
        checkUser()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 全面屏适配
        NotchTools.getFullScreenTools().fullScreenUseStatusForActivityOnCreate(this, this)
    }

    override fun onDestroy() {
        // The null token removes every pending callback, so a start posted less than 2000 ms
        // earlier does not run after destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onNotchPropertyCallback(notchProperty: NotchProperty?) {
        // Only logs the reported top margin at error level and changes no layout.
        Timber.e("marginTop=${notchProperty!!.marginTop}")
    }


    private fun checkUser() {
        // Reads through BaseApplication.INSTANCE because this is called from init, before the
        // activity has a base context attached.
        val defaultPreferences = BaseApplication.INSTANCE
                .getSharedPreferences(DEFAULT_SP_TAG, Context.MODE_PRIVATE)
        // An empty token, whether never set or blanked by sign-out, routes to LoginActivity.
        if (UserInfoRepository.getInstance(defaultPreferences).accessToken.isEmpty()) {
            start(true)
        } else {
            // Each stored field is read back from the repository into one UserInfo. Assigning it
            // to UserManager.INSTANCE makes it visible to screens such as SettingFragment, which
            // reads mobile from it.
            val userInfo = UserInfo(
                    id = UserInfoRepository.getInstance(defaultPreferences).id,
                    accessToken = UserInfoRepository.getInstance(defaultPreferences).accessToken,
                    isVIP = UserInfoRepository.getInstance(defaultPreferences).isVIP,
                    vipEndDate = UserInfoRepository.getInstance(defaultPreferences).vipEndDate,
                    loginId = UserInfoRepository.getInstance(defaultPreferences).loginId,
                    nickName = UserInfoRepository.getInstance(defaultPreferences).nickName,
                    avatarUrl = UserInfoRepository.getInstance(defaultPreferences).avatarUrl,
                    city = UserInfoRepository.getInstance(defaultPreferences).city,
                    province = UserInfoRepository.getInstance(defaultPreferences).province,
                    country = UserInfoRepository.getInstance(defaultPreferences).country,
                    area = UserInfoRepository.getInstance(defaultPreferences).area,
                    sex = UserInfoRepository.getInstance(defaultPreferences).sex,
                    mobile = UserInfoRepository.getInstance(defaultPreferences).mobile,
                    weiXin = UserInfoRepository.getInstance(defaultPreferences).weiXin,
                    industry = UserInfoRepository.getInstance(defaultPreferences).industry,
                    position = UserInfoRepository.getInstance(defaultPreferences).position,
                    companyName = UserInfoRepository.getInstance(defaultPreferences).companyName,
                    integralValue = UserInfoRepository.getInstance(defaultPreferences).integralValue,
                    scoreCount = UserInfoRepository.getInstance(defaultPreferences).scoreCount
            )

            UserManager.INSTANCE = userInfo
            start(false)
        }
    }

    private fun start(login: Boolean) {
        // Example: if the activity is constructed at time t, the intent starts at about t+2000 ms
        // unless onDestroy removed it first. finish() then closes the splash screen so Back does
        // not return to it.
        handler.postDelayed({
            // login true selects LoginActivity, and false selects MainActivity.
            val intent = Intent(this@SplashActivity, when (login) {
                true -> LoginActivity::class.java
                false -> MainActivity::class.java
            })
            startActivity(intent)
            finish()
        }, 2000)
    }
}
