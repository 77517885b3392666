/*
 * Sends phone-verification, phone-binding and password-change requests through
 * serviceManager.loginService. Each method makes one suspend call to the matching endpoint and
 * passes the response to processApiResponse, returning that Results unchanged. The injected
 * serviceManager is the only state, and no call depends on another having run first.
 */
package com.jallevo.ui.phone

import com.jallevo.base.Results
import com.jallevo.entity.UserInfo
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.BindPhoneFirstModel
import com.jallevo.http.service.bean.BindPhoneModel
import com.jallevo.http.service.bean.ChangePassWordModel
import com.jallevo.http.service.bean.CodeLoginModel
import com.jallevo.http.service.bean.SendCodeModel
import com.jallevo.utils.processApiResponse
import com.dalnebex.architecture.core.base.repository.IRemoteDataSource

class CheckPhoneRemoteDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {

    /**
     * Unlike the other methods, this one takes the bare code string and builds the SendCodeModel
     * request body itself.
     */
    suspend fun postSendVCode(code: String): Results<String> {
        return processApiResponse(
            serviceManager.loginService.postSendVCode(
                SendCodeModel(code)
            )
        )
    }

    /**
     * Typed as Results<Any>, so callers get no typed payload from the check; postPassword is the
     * same.
     */
    suspend fun postCheckVCode(code: CodeLoginModel): Results<Any> {
        return processApiResponse(serviceManager.loginService.checkCode(code))
    }


    suspend fun postBindVCode(code: BindPhoneModel): Results<UserInfo> {
        return processApiResponse(serviceManager.loginService.bindCode(code))
    }

    suspend fun postBindVCodeFirst(code: BindPhoneFirstModel): Results<UserInfo> {
        return processApiResponse(serviceManager.loginService.bindCodeFirst(code))
    }

    suspend fun postPassword(code: ChangePassWordModel): Results<Any> {
        return processApiResponse(serviceManager.loginService.changePassword(code))
    }
}
