/*
 * Gives the mall screen one repository over two sources, both held by BaseRepositoryBoth. Network
 * fetches go to MallRemoteDataSource, and ReceivedEvent storage and paging go to
 * MallLocalDataSource. Every method passes its arguments straight through, unchanged, and returns
 * the source's result as is.
 */
package com.jallevo.ui.main.mall

import androidx.paging.DataSource
import com.jallevo.base.Results
import com.jallevo.entity.GiftData
import com.jallevo.entity.MallDetailListInfo
import com.jallevo.entity.MallHis
import com.jallevo.entity.ReceivedEvent
import com.jallevo.http.service.bean.GiftModel
import com.jallevo.http.service.bean.MallHisModel
import com.dalnebex.architecture.core.base.repository.BaseRepositoryBoth

class MallRepository(
    remoteDataSource: MallRemoteDataSource,
    localDataSource: MallLocalDataSource
) :
    BaseRepositoryBoth<MallRemoteDataSource, MallLocalDataSource>(
        remoteDataSource,
        localDataSource
    ) {

    /**
     * Calls the local source's clear-and-insert. insertNewPageData below calls its paged insert
     * instead.
     */
    suspend fun clearAndInsertNewData(items: List<ReceivedEvent>) {
        localDataSource.clearAndInsertNewData(items)
    }

    suspend fun insertNewPageData(items: List<ReceivedEvent>) {
        localDataSource.insertNewPagedEventData(items)
    }

    /**
     * Returns a Paging 2 DataSource.Factory keyed by Int, from which a PagedList of ReceivedEvent
     * can be built. It is not suspend, so it can be called off a coroutine.
     */
    fun fetchEventDataSourceFactory(): DataSource.Factory<Int, ReceivedEvent> = localDataSource.fetchPagedListFromLocal()

    suspend fun fetchEventByPage(): Results<MallDetailListInfo> =
        remoteDataSource.fetchEventsByPage()


    suspend fun fetchHisByPage(model:MallHisModel): Results<MallHis> =
        remoteDataSource.fetchHisByPage(model)

    suspend fun fetchGiftByPage(model:GiftModel): Results<GiftData> =
        remoteDataSource.fetchGiftByPage(model)

}
