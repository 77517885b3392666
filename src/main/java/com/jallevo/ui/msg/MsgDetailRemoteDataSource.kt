/*
 * Fetches a page of message info over the network. The public fetch method hands the request to a
 * private helper, which posts it through the user service and turns the raw response into a
 * Results value.
 */
package com.jallevo.ui.msg

import com.jallevo.base.Results
import com.jallevo.entity.MsgInfoData
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.MsgInfoModel
import com.jallevo.utils.processApiResponse
import com.dalnebex.architecture.core.base.repository.IRemoteDataSource

/**
 * 消息详情的远程数据源：负责消息列表的网络请求。
 * 网络请求响应值的转化也在此处完成。
 */
class MsgDetailRemoteDataSource(
    private val serviceManager: ServiceManager
) : IRemoteDataSource {

    /**
     * Called by MsgDetailRepository; it passes the same params straight through.
     */
    suspend fun fetchEventsByPage(params: MsgInfoModel): Results<MsgInfoData> {
        return postIndexList(params)
    }

    /**
     * Converting to Results here means layers above never handle the raw service response type.
     */
    private suspend fun postIndexList(params: MsgInfoModel): Results<MsgInfoData> {
        return serviceManager.userService.postMsgInfoList(params).processApiResponse()
    }

}
