/*
 * Sends login-related requests through the login service held by the injected ServiceManager, and
 * turns each raw response into a Results value with processApiResponse. Password, WeChat-code and
 * phone-code logins produce Results<UserInfo>. Sending a verification code and fetching country
 * codes return the processed response directly. No state is kept between calls apart from the
 * ServiceManager.
 */
package com.jallevo.ui.login

import com.jallevo.base.Results
import com.jallevo.entity.CountryCodeDataJson
import com.jallevo.entity.UserInfo
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.BaseModel
import com.jallevo.http.service.bean.CodeLoginModel
import com.jallevo.http.service.bean.LoginModel
import com.jallevo.http.service.bean.SendCodeModel
import com.jallevo.http.service.bean.WechatModel
import com.jallevo.utils.processApiResponse
import com.dalnebex.architecture.core.base.repository.IRemoteDataSource

import okio.ByteString.Companion.encodeUtf8

class LoginRemoteDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {

    suspend fun login(username: String, password: String): Results<UserInfo> {
        // The password is never sent as typed; only the hex of the MD5 digest of its UTF-8 bytes
        // is sent. A 16-byte digest always gives a 32-character string, whatever the password
        // length.
        val response = serviceManager.loginService.login(
            LoginModel(
                username,
                password.encodeUtf8().md5().hex()
            )
        )
        // A Failure from processApiResponse is handed back unchanged. On Success the same response
        // goes through processApiResponse again, and that result is returned.
        return when (val results = response.processApiResponse()) {
            is Results.Success -> response.processApiResponse()
            is Results.Failure -> results
        }
    }

    suspend fun wechatLogin(code: String): Results<UserInfo> {
        val response = serviceManager.loginService.wechatLogin(
            WechatModel(code)
        )
        return when (val results = response.processApiResponse()) {
            is Results.Success -> response.processApiResponse()
            is Results.Failure -> results
        }
    }


    suspend fun postSendVCode(code: String) =
        serviceManager.loginService.postSendVCode(SendCodeModel(code)).processApiResponse()

    /**
     * The request body is a BaseModel built with no arguments.
     */
    suspend fun postCountryCode():Results<CountryCodeDataJson> =serviceManager.loginService.postCountryCode(BaseModel()).processApiResponse()

    suspend fun codeLogin(phone: String,code:String):Results<UserInfo> {
        val response = serviceManager.loginService.codeLogin(
            CodeLoginModel(phone,code)
        )
        return when (val results = response.processApiResponse()) {
            is Results.Success -> response.processApiResponse()
            is Results.Failure -> results
        }
    }
}
