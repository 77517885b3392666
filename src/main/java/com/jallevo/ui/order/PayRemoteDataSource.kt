/*
 * Exposes five payment and order calls on the remote user service as suspend functions returning
 * Results. Each public method forwards to a private helper, which calls one userService endpoint
 * through the injected ServiceManager and passes the response to processApiResponse. Only
 * serviceManager is held, so the calls can be made in any order.
 */
package com.jallevo.ui.order

import com.jallevo.base.Results
import com.jallevo.entity.OrderDetail
import com.jallevo.entity.OrderInfoData
import com.jallevo.entity.UserInfo
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.ConfirmModel
import com.jallevo.http.service.bean.OrderDetailModel
import com.jallevo.http.service.bean.PayModel
import com.jallevo.utils.processApiResponse
import com.dalnebex.architecture.core.base.repository.IRemoteDataSource

/**
 * The internal constructor limits creation to this module; PayRepository takes the instance as its
 * data source.
 */
class PayRemoteDataSource internal constructor(private val serviceManager: ServiceManager) : IRemoteDataSource {

    suspend fun getOrderMethod(model: PayModel): Results<OrderInfoData> {
        return createChangeOrderMethod(model)
    }

    suspend fun searchOrder(model:OrderDetailModel): Results<OrderDetail> {
        return searchOrderDetail(model)
    }


    /**
     * Returns the same payload type as getOrderMethod but reaches the createPayMethod2 endpoint
     * instead of createPayMethod.
     */
    suspend fun getOrderMethod2(model: PayModel): Results<OrderInfoData> {
        return createChangeOrderMethod2(model)
    }

    /**
     * Takes no parameters, so nothing from the caller goes into the userService.postUser request.
     */
    suspend fun postUser(): Results<UserInfo> {
        return postUserAmount()
    }

    /**
     * The Results payload is typed Any, so callers get only the outcome, not a typed body.
     */
    suspend fun postConfirm(model: ConfirmModel): Results<Any> {
        return postConfirm1(model)
    }


    private suspend fun createChangeOrderMethod(model: PayModel) =
        processApiResponse(
            serviceManager.userService.createPayMethod(model)
        )

    private suspend fun searchOrderDetail(model:OrderDetailModel) =
        processApiResponse(
            serviceManager.userService.searchOrder(model)
        )

    private suspend fun createChangeOrderMethod2(model: PayModel) =
        processApiResponse(
            serviceManager.userService.createPayMethod2(model)
        )

    private suspend fun postConfirm1(model: ConfirmModel) =
        processApiResponse(
            serviceManager.userService.postConfirm(model)
        )

    private suspend fun postUserAmount() =
        processApiResponse(
            serviceManager.userService.postUser()
        )


}
