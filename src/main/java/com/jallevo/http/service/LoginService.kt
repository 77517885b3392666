/*
 * Declares the login and account endpoints as Retrofit suspend calls: password, verification-code
 * and WeChat login, code sending, password reset, phone binding and country codes. Each posts its
 * model as the request body to a path relative to the Retrofit base URL. Each returns the raw
 * Response around a BaseResponse, so an HTTP error status arrives inside the result rather than as
 * an exception, and the caller must check it.
 */
package com.jallevo.http.service

import com.jallevo.entity.BaseResponse
import com.jallevo.entity.CountryCodeDataJson
import com.jallevo.entity.UserInfo
import com.jallevo.http.service.bean.BaseModel
import com.jallevo.http.service.bean.BindPhoneFirstModel
import com.jallevo.http.service.bean.BindPhoneModel
import com.jallevo.http.service.bean.ChangePassWordModel
import com.jallevo.http.service.bean.CodeLoginModel
import com.jallevo.http.service.bean.LoginModel
import com.jallevo.http.service.bean.SendCodeModel
import com.jallevo.http.service.bean.WechatModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 公共的接口
 */
interface LoginService {

    @POST("User/PostPasswordLogin")
    suspend fun login(@Body loginModel:LoginModel):Response<BaseResponse<UserInfo>>

    @POST("User/PostVCodeLogin")
    suspend fun codeLogin(@Body codeLoginModel: CodeLoginModel): Response<BaseResponse<UserInfo>>

    /**
     * Posts the same CodeLoginModel as codeLogin but to a different path, and types the payload as
     * Any, so no particular data shape is parsed from it.
     */
    @POST("User/PostCheckMobile")
    suspend fun checkCode(@Body codeLoginModel: CodeLoginModel): Response<BaseResponse<Any>>

    /**
     * Unlike the login calls, the payload here is a plain String rather than UserInfo.
     */
    @POST("User/PostSendVCode")
    suspend fun postSendVCode(@Body sendCodeModel: SendCodeModel):Response<BaseResponse<String>>

    /**
     * Takes the generic BaseModel body instead of a dedicated request model like the other calls.
     */
    @POST("SystemConfig/PostAllCountryCode")
    suspend fun postCountryCode(@Body mode: BaseModel):Response<BaseResponse<CountryCodeDataJson>>

    @POST("User/PostForgetPassword")
    suspend fun changePassword(@Body changePassWordModel:ChangePassWordModel):Response<BaseResponse<Any>>

    /**
     * Both phone-binding calls return UserInfo, as the login calls do.
     */
    @POST("User/PostFirstBindMobile")
    suspend fun bindCodeFirst(@Body bindPhoneFirstModel:BindPhoneFirstModel):Response<BaseResponse<UserInfo>>

    @POST("User/PostSaveEditMobile")
    suspend fun bindCode(@Body bindPhoneModel:BindPhoneModel):Response<BaseResponse<UserInfo>>

    @POST("User/PostWechatLogin")
    suspend fun wechatLogin(@Body wechatModel: WechatModel):Response<BaseResponse<UserInfo>>
}
