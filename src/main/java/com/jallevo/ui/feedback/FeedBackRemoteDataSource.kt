/*
 * Sends an AdviceModel through ServiceManager's user service and converts the API response into a
 * Results<Any> with processApiResponse, exposed as a suspending save call.
 */
package com.jallevo.ui.feedback

import com.jallevo.base.Results
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.AdviceModel
import com.jallevo.utils.processApiResponse
import com.dalnebex.architecture.core.base.repository.IRemoteDataSource

class FeedBackRemoteDataSource(private val serviceManager: ServiceManager) :
    IRemoteDataSource {

    suspend fun save(advice: AdviceModel): Results<Any> {
        return postIndexList(advice)
    }
    private suspend fun postIndexList(advice: AdviceModel): Results<Any> =
        serviceManager.userService.getSaveAdvice(advice).processApiResponse()

}
