/*
 * Gives the screen one entry point to user data. Event-list writes and paged reads go to the local
 * source, and the daily share goes to the remote source.
 */
package com.jallevo.ui.main.eveningUser

import androidx.paging.DataSource
import com.jallevo.base.Results
import com.jallevo.entity.ReceivedEvent
import com.dalnebex.architecture.core.base.repository.BaseRepositoryBoth

class UserRepository(
    remoteDataSource: UserRemoteDataSource,
    localDataSource: UserLocalDataSource
) : BaseRepositoryBoth<UserRemoteDataSource, UserLocalDataSource>(
    remoteDataSource,
    localDataSource
) {

    suspend fun clearAndInsertNewData(newRepo: List<ReceivedEvent>) =
        localDataSource.clearAndInsertNewData(newRepo)

    suspend fun insertNewPageData(newRepo: List<ReceivedEvent>) =
        localDataSource.insertNewPagedEventData(newRepo)

    /**
     * Passes the local source's paged-read result through unchanged, with no remote refresh.
     */
    fun fetchEventDataSourceFactory() =
        localDataSource.fetchPagedListFromLocal()

    suspend fun setEveryDayShare(): Results<Any> {
        return remoteDataSource.setEveryDayShare()
    }
}
