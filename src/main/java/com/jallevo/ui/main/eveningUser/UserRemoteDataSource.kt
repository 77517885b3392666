/*
 * Sends the daily-share request through the user service with a default-constructed DayShareModel,
 * and turns the API reply into a Results through processApiResponse.
 */
package com.jallevo.ui.main.eveningUser

import com.jallevo.base.Results
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.DayShareModel
import com.jallevo.utils.processApiResponse
import com.dalnebex.architecture.core.base.repository.IRemoteDataSource

class UserRemoteDataSource(
    private val serviceManager: ServiceManager
) : IRemoteDataSource {

    suspend fun setEveryDayShare(): Results<Any> {
        return serviceManager.userService.setEveryDayShare(DayShareModel()).processApiResponse()
    }
}
