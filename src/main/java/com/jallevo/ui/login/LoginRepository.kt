/*
 * Sits between callers and the remote and local data sources. Each login variant asks the remote
 * source and then brings local state in line with the outcome. On Success the returned UserInfo
 * becomes UserManager.INSTANCE and savePrefUser is called. On Failure the stored user is cleared.
 * Verification-code, country-code and auto-login lookups are passed through unchanged.
 */
package com.jallevo.ui.login

import com.jallevo.base.Results
import com.jallevo.entity.CountryCodeDataJson
import com.jallevo.entity.UserInfo
import com.jallevo.manager.UserManager
import com.dalnebex.architecture.core.base.repository.BaseRepositoryBoth

class LoginRepository(
    remoteDataSource: LoginRemoteDataSource,
    localDataSource: LoginLocalDataSource
) : BaseRepositoryBoth<LoginRemoteDataSource, LoginLocalDataSource>(
    remoteDataSource,
    localDataSource
) {

    /**
     * 登录
     */
    suspend fun login(username: String, password: String): Results<UserInfo> = remoteDataSource.login(
        username,
        password
    ).also {
        // also returns the remote result untouched to the caller; this when only updates the
        // in-memory and stored user as a side effect.
        when (it) {
            is Results.Failure -> localDataSource.clearPrefsUser()
            is Results.Success -> {
                // requireNotNull throws if a Success carries null data, so in that case neither
                // INSTANCE nor preferences change.
                UserManager.INSTANCE = requireNotNull(it.data)
                localDataSource.savePrefUser()
            }
        }
    }

    /**
     * 微信登录
     */
    suspend fun wechatLogin(code: String): Results<UserInfo> = remoteDataSource.wechatLogin(
        code
    ).also {
        when (it) {
            is Results.Failure -> localDataSource.clearPrefsUser()
            is Results.Success -> {
                UserManager.INSTANCE = requireNotNull(it.data)
                localDataSource.savePrefUser()
            }
        }
    }

    /**
     * Answered by the local source alone, with no network call.
     */
    fun fetchAutoLogin(): AutoLoginEvent = localDataSource.fetchAutoLogin()

    suspend fun postSendVCode(code: String)= remoteDataSource.postSendVCode(code)
    suspend fun postCountryCode() :Results<CountryCodeDataJson>  = remoteDataSource.postCountryCode()

    suspend fun codeLogin(phone: String,code:String):Results<UserInfo> = remoteDataSource.codeLogin(phone,code).also {
        when (it) {
            is Results.Failure -> localDataSource.clearPrefsUser()
            is Results.Success -> {
                UserManager.INSTANCE = requireNotNull(it.data)
                localDataSource.savePrefUser()
            }
        }
    }
}
