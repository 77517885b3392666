/*
 * Repository for the eight-song screen; it forwards each request unchanged to the remote data
 * source that BaseRepositoryRemote exposes as remoteDataSource.
 */
package com.jallevo.ui.eight

import com.jallevo.base.Results
import com.jallevo.entity.EightSongData
import com.jallevo.http.service.bean.EightSongModel
import com.dalnebex.architecture.core.base.repository.BaseRepositoryRemote

class EightSongRepository(
    remoteDataSource: EightSongRemoteDataSource
) : BaseRepositoryRemote<EightSongRemoteDataSource>(remoteDataSource) {

    suspend fun fetchEventByPage(model : EightSongModel): Results<EightSongData>{
        return remoteDataSource.fetchEventsByPage( model);
    }
}
