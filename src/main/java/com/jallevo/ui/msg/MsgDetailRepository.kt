/*
 * Gives the view model one suspend call for the message list, forwarding it to the remote data
 * source held by BaseRepositoryRemote.
 */
package com.jallevo.ui.msg

import com.jallevo.base.Results
import com.jallevo.entity.MsgInfoData
import com.jallevo.http.service.bean.MsgInfoModel
import com.dalnebex.architecture.core.base.repository.BaseRepositoryRemote

/**
 * 作用：包装多个数据源的请求返回，可以是网络请求与本地请求的统一，也可以是多个网络请求的统一。
 */
class MsgDetailRepository (
    remoteDataSource: MsgDetailRemoteDataSource
) : BaseRepositoryRemote<MsgDetailRemoteDataSource>(remoteDataSource) {

    /**
     * Params go through unchanged, and the data source's Results comes back as is.
     */
    suspend fun getMsgList(params: MsgInfoModel): Results<MsgInfoData> = remoteDataSource.fetchEventsByPage(params)

}
