/*
 * Copies the signed-in user from UserManager into UserInfoRepository, blanks the stored token on
 * logout, and reads back the saved auto-login settings.
 */
package com.jallevo.ui.login

import com.dalnebex.architecture.core.base.repository.ILocalDataSource
import com.jallevo.manager.UserManager
import com.jallevo.repository.UserInfoRepository

/**
 * The signed-in user in the "PrefsDefault" preferences, under the keys SplashActivity reads back.
 */
class LoginLocalDataSource(private val userInfoRepository: UserInfoRepository) : ILocalDataSource {

    /**
     * Copies UserManager.INSTANCE field by field as it stands when this is called.
     */
    fun savePrefUser() {
        val user = UserManager.INSTANCE
        userInfoRepository.apply {
            id = user.id
            accessToken = user.accessToken
            isVIP = user.isVIP
            // Nullable text fields are stored as empty strings through orEmpty, and a null
            // isBinded is stored as false; id, token, names, city and sex are passed on as they
            // are.
            vipEndDate = user.vipEndDate.orEmpty()
            isBinded = user.isBinded ?: false
            loginId = user.loginId
            nickName = user.nickName
            avatarUrl = user.avatarUrl
            city = user.city
            province = user.province.orEmpty()
            country = user.country.orEmpty()
            area = user.area.orEmpty()
            sex = user.sex
            mobile = user.mobile.orEmpty()
            weiXin = user.weiXin.orEmpty()
            industry = user.industry.orEmpty()
            position = user.position.orEmpty()
            companyName = user.companyName.orEmpty()
            integralValue = user.integralValue
            scoreCount = user.scoreCount
        }
    }

    fun clearPrefsUser() {
        // Only the access token is blanked here; every other stored field, including the
        // auto-login username and password, is left in place.
        userInfoRepository.accessToken = ""
    }

    /**
     * Bundles the stored auto-login flag, username and password into one AutoLoginEvent.
     */
    fun fetchAutoLogin() = AutoLoginEvent(userInfoRepository.isAutoLogin, userInfoRepository.username, userInfoRepository.password)
}
