/*
 * Fetches user data over the network. Each public suspend method calls one userService endpoint on
 * the injected ServiceManager and passes the response through processApiResponse, which returns a
 * Results of the expected type. No state is kept between calls.
 */
package com.jallevo.ui.user

import com.jallevo.base.Results
import com.jallevo.entity.Industry
import com.jallevo.entity.UserInfo
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.IndustryModel
import com.jallevo.http.service.bean.SaveUserInfo
import com.jallevo.utils.processApiResponse
import com.dalnebex.architecture.core.base.repository.IRemoteDataSource

class UserInfoRemoteDataSource(
    private val serviceManager: ServiceManager
) : IRemoteDataSource {

    suspend fun fetchEventsByPage(): Results<UserInfo> = postIndexList()


    private suspend fun postIndexList(): Results<UserInfo> =
        processApiResponse(serviceManager.userService.postUser())


    /**
     * The numeric type is sent as a string, so the default 1 goes out as "1".
     */
    suspend fun industryEvent(types: Int = 1): Results<Industry> =
        processApiResponse(serviceManager.userService.getIndustry(IndustryModel(types.toString())))


    suspend fun saveEvent(info: SaveUserInfo): Results<Any> =
        processApiResponse(
            serviceManager.userService.getSaveUser(
                info
            )
        )

}
