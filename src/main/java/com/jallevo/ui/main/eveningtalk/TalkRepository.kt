/*
 * Passes ReceivedEvent lists to the local data source and returns its paged DataSource factory;
 * every method here delegates to localDataSource, and none of them calls remoteDataSource.
 */
package com.jallevo.ui.main.eveningtalk

import androidx.paging.DataSource
import com.jallevo.entity.ReceivedEvent
import com.dalnebex.architecture.core.base.repository.BaseRepositoryBoth

class TalkRepository(
    remoteDataSource: TalkRemoteDataSource,
    localDataSource: TalkLocalDataSource
) : BaseRepositoryBoth<TalkRemoteDataSource, TalkLocalDataSource>(remoteDataSource, localDataSource) {

    suspend fun clearAndInsertNewData(items: List<ReceivedEvent>) =
        localDataSource.clearAndInsertNewData(items)

    suspend fun insertNewPageData(items: List<ReceivedEvent>) =
        localDataSource.insertNewPagedEventData(items)
    /**
     * Pages are read only from the local store that the two insert calls fill.
     */
    fun fetchEventDataSourceFactory(): DataSource.Factory<Int, ReceivedEvent> = localDataSource.fetchPagedListFromLocal()
}
