/*
 * Exposes the AudioCourseRemoteDataSource calls as one-line suspend delegates whose Results return
 * types are inferred from the data source.
 */
package com.jallevo.ui.course

import com.jallevo.http.service.bean.SearchModel
import com.jallevo.http.service.bean.TeaModel
import com.dalnebex.architecture.core.base.repository.BaseRepositoryRemote

class AudioCourseRepository(
    remoteDataSource: AudioCourseRemoteDataSource
) : BaseRepositoryRemote<AudioCourseRemoteDataSource>(remoteDataSource) {
    /**
     * Arguments are passed through unchecked, so the null checks happen in the data source.
     */
    suspend fun fetchEventByPage(productId: String?) = remoteDataSource.fetchEventsByPage(productId)
    suspend fun postProductListByName(name: SearchModel?) = remoteDataSource.postProductListByName(name)
    suspend fun postVIPDetail() = remoteDataSource.postVIPDetail()
    suspend fun saveUserCollection(productId: String?) = remoteDataSource.saveUserCollection(productId)
    suspend fun teaDetail(model: TeaModel?) = remoteDataSource.teaDetail(model)
    suspend fun saveViewCount(productId: String?) = remoteDataSource.saveViewCount(productId)
    suspend fun cancelUserCollection(productId: String?) = remoteDataSource.cancelUserCollection(productId)
}
