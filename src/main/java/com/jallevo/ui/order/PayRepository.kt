/*
 * Forwards the same five payment and order calls to PayRemoteDataSource and returns its Results
 * unchanged, so response handling stays in the data source. The remoteDataSource property used
 * here is supplied by BaseRepositoryRemote from the constructor argument.
 */
package com.jallevo.ui.order

import com.jallevo.base.Results
import com.jallevo.entity.OrderDetail
import com.jallevo.entity.OrderInfoData
import com.jallevo.entity.UserInfo
import com.jallevo.http.service.bean.ConfirmModel
import com.jallevo.http.service.bean.OrderDetailModel
import com.jallevo.http.service.bean.PayModel
import com.dalnebex.architecture.core.base.repository.BaseRepositoryRemote

class PayRepository constructor(remoteDataSource: PayRemoteDataSource) :
        BaseRepositoryRemote<PayRemoteDataSource>(remoteDataSource) {

    suspend fun searchOrder(model:OrderDetailModel): Results<OrderDetail> {
        return remoteDataSource.searchOrder(model)
    }

    /**
     * Shares its name with the data source's private helper but calls the public getOrderMethod,
     * which reaches the same createPayMethod endpoint.
     */
    suspend fun createChangeOrderMethod(model: PayModel): Results<OrderInfoData> {
        return remoteDataSource.getOrderMethod(model)
    }


    suspend fun createChangeOrderMethod2(model: PayModel): Results<OrderInfoData> {
        return remoteDataSource.getOrderMethod2(model)
    }

    suspend fun postUser(): Results<UserInfo> {
        return remoteDataSource.postUser()
    }

    suspend fun postConfirm(model : ConfirmModel): Results<Any> {
        return remoteDataSource.postConfirm(model)
    }


}
