/*
 * Forwards home data requests to HomeRemoteDataSource and supplies a paging DataSource.Factory
 * from HomeLocalDataSource. BaseRepositoryBoth holds both sources and provides the
 * remoteDataSource and localDataSource used here.
 */
package com.jallevo.ui.main.home

import androidx.paging.DataSource

import com.jallevo.base.Results
import com.jallevo.entity.AppTheme
import com.jallevo.entity.HomeMainInfo
import com.jallevo.entity.ReceivedEvent
import com.jallevo.http.service.bean.AppBgModel
import com.dalnebex.architecture.core.base.repository.BaseRepositoryBoth

class HomeRepository(
    remoteDataSource: HomeRemoteDataSource,
    localDataSource: HomeLocalDataSource
) : BaseRepositoryBoth<
        HomeRemoteDataSource,
        HomeLocalDataSource>(
    remoteDataSource, localDataSource
) {

    suspend fun fetchEventByPage(): Results<HomeMainInfo> {
        return remoteDataSource.fetchEventsByPage()
    }

    suspend fun loadAppBg(model: AppBgModel): Results<AppTheme> {
        return remoteDataSource.loadAppBg(model)
    }

    /**
     * The factory is built from local storage only; nothing here loads remote data into it.
     */
    fun fetchEventDataSourceFactory(): DataSource.Factory<Int, ReceivedEvent> {
        return localDataSource.fetchPagedListFromLocal()
    }
}
