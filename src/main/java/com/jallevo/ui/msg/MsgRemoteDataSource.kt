/*
 * Fetches the message list from the user service and turns the raw API response into a Results
 * wrapper through processApiResponse.
 */
package com.jallevo.ui.msg

import com.jallevo.base.Results
import com.jallevo.entity.MsgData
import com.jallevo.http.service.ServiceManager
import com.jallevo.utils.processApiResponse
import com.dalnebex.architecture.core.base.repository.IRemoteDataSource

class MsgRemoteDataSource(
    private val serviceManager: ServiceManager
) : IRemoteDataSource {

	/**
	 * Takes no paging argument; each call delegates unchanged to postIndexList.
	 */
	suspend fun fetchEventsByPage(): Results<MsgData?> {
		return postIndexList()
	}

	private suspend fun postIndexList(): Results<MsgData?> {
		return serviceManager.userService.postMsgList().processApiResponse()
	}

}
