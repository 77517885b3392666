/*
 * Gives callers the message list by forwarding to the remote data source stored by the base
 * repository.
 */
package com.jallevo.ui.msg

import com.jallevo.base.Results
import com.jallevo.entity.MsgData
import com.dalnebex.architecture.core.base.repository.BaseRepositoryRemote

class MsgRepository(
    remoteDataSource: MsgRemoteDataSource
) : BaseRepositoryRemote<MsgRemoteDataSource>(remoteDataSource) {

    suspend fun getMsgList(): Results<MsgData?> = remoteDataSource.fetchEventsByPage()

}
