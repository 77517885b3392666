/*
 * Exposes the wallet calls of WalletRemoteDataSource to callers as suspend functions that pass
 * every argument and Results value through unchanged. fetchEventsByPage is not forwarded here.
 */
package com.jallevo.ui.wallet

import com.jallevo.base.Results
import com.jallevo.entity.UserInfo
import com.jallevo.entity.WalletResponse
import com.jallevo.http.service.bean.WalletHisModel
import com.dalnebex.architecture.core.base.repository.BaseRepositoryRemote

class WalletRepository(
    remoteDataSource: WalletRemoteDataSource
) : BaseRepositoryRemote<WalletRemoteDataSource>(remoteDataSource) {

    /**
     * Reaches createChangeOrderMethod in the data source through getOrderMethod.
     */
    suspend fun createChangeOrderMethod(rechargeAmount: String, code: String): Results<Any> {
        return remoteDataSource.getOrderMethod(rechargeAmount, code)
    }

    suspend fun postUser(): Results<UserInfo> {
        return remoteDataSource.postUser()
    }

    suspend fun postHistory(model: WalletHisModel): Results<WalletResponse>{
        return remoteDataSource.postHis(model)
    }
}
