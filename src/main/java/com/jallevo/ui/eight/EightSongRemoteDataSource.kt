package com.jallevo.ui.eight

import com.jallevo.base.Results
import com.jallevo.entity.EightSongData
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.EightSongModel
import com.jallevo.utils.processApiResponse
import com.dalnebex.architecture.core.base.repository.IRemoteDataSource

class EightSongRemoteDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {

    /**
     * The whole request is carried by mode; this only forwards it to postIndexList.
     */
    suspend fun fetchEventsByPage(mode : EightSongModel): Results<EightSongData> {
        return postIndexList(mode);
    }

    private suspend fun postIndexList(mode : EightSongModel): Results<EightSongData> {
        // Callers get a Results and must check for Success before reading data.
        return processApiResponse(serviceManager.userService.postProductList(mode))
    }
}
