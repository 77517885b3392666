/*
 * Performs the wallet-related network calls through serviceManager.userService. Each public
 * suspend method forwards to a private one that builds the request body where needed. The private
 * method then hands the service result to processApiResponse, which turns it into a typed Results
 * value. No state is kept between calls apart from the injected ServiceManager.
 */
package com.jallevo.ui.wallet

import com.jallevo.base.Results
import com.jallevo.entity.HomeMainInfo
import com.jallevo.entity.UserInfo
import com.jallevo.entity.WalletResponse
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.CreateChangeOrderModel
import com.jallevo.http.service.bean.HomeIndexModel
import com.jallevo.http.service.bean.WalletHisModel
import com.jallevo.utils.processApiResponse
import com.dalnebex.architecture.core.base.repository.IRemoteDataSource
import java.text.SimpleDateFormat
import java.util.Date

class WalletRemoteDataSource(
    private val serviceManager: ServiceManager
) : IRemoteDataSource {

    /**
     * Delegates to postIndexList; it takes no paging argument, so the request is always stamped
     * with the current time.
     */
    suspend fun fetchEventsByPage(): Results<HomeMainInfo> {
        return postIndexList()
    }

    suspend fun getOrderMethod(rechargeAmount: String, code: String): Results<Any> {
        return createChangeOrderMethod(rechargeAmount, code)
    }

    suspend fun postUser(): Results<UserInfo> {
        return postUserAmount()
    }

    suspend fun postHis(model: WalletHisModel): Results<WalletResponse> {
        return postHistory(model)
    }

    private suspend fun postIndexList(): Results<HomeMainInfo> {
        // Formatted with the device's default locale and time zone at call time, so each call
        // sends a fresh timestamp.
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val today = df.format(Date())
        val map = HomeIndexModel(today)
        return processApiResponse(serviceManager.userService.postIndexList(map))
    }

    private suspend fun createChangeOrderMethod(rechargeAmount: String, code: String): Results<Any> {
        // The first field is a fixed label; only the amount and code come from the caller.
        val model = CreateChangeOrderModel("支付充值", rechargeAmount, code)
        return processApiResponse(serviceManager.userService.createOrderMethod(model))
    }

    private suspend fun postUserAmount(): Results<UserInfo> {
        return processApiResponse(serviceManager.userService.postUser())
    }

    private suspend fun postHistory(model: WalletHisModel): Results<WalletResponse> {
        return processApiResponse(serviceManager.userService.postWalletHis(model))
    }
}
