/*
 * Turns an EightSongModel request into a Results<EightSongData> by posting it through
 * ServiceManager's user service and passing the response to processApiResponse.
 */
package com.jallevo.ui.eight

import com.jallevo.base.Results
import com.jallevo.entity.EightSongData
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.EightSongModel
import com.jallevo.utils.processApiResponse
import com.dalnebex.architecture.core.base.repository.IRemoteDataSource

class EightSongRemoteDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {

    /**
     * The whole request is carried by model; this only forwards it to postIndexList.
     */
    suspend fun fetchEventsByPage(model : EightSongModel): Results<EightSongData> {
        return postIndexList(model);
    }

    private suspend fun postIndexList(model : EightSongModel): Results<EightSongData> {
        // Suspends until the call returns; how the response becomes Success or another Results
        // case is decided inside processApiResponse.
        return processApiResponse(serviceManager.userService.postProductList(model))
    }
}
