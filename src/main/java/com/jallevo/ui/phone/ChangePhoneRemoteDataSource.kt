/*
 * Remote source for the change-phone flow. It wraps a user-service request in processApiResponse
 * so callers receive a Results value.
 */
package com.jallevo.ui.phone

import com.jallevo.base.Results
import com.jallevo.entity.ProductDataMainInfo
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.ProductModel
import com.jallevo.utils.processApiResponse
import com.dalnebex.architecture.core.base.repository.IRemoteDataSource

class ChangePhoneRemoteDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {

    suspend fun fetchEventsByPage(): Results<ProductDataMainInfo> = postIndexList()

    /**
     * The raw service response goes through processApiResponse.
     */
    private suspend fun postIndexList(): Results<ProductDataMainInfo> =
        processApiResponse(serviceManager.userService.postAudioByDetailId(ProductModel("")))

}
