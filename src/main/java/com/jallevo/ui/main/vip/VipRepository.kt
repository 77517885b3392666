/*
 * Acts as the single access point for VipViewModel. Event storage and paging calls go to the local
 * source, and network calls go to the remote source; the base class holds both sources.
 */
package com.jallevo.ui.main.vip

import com.jallevo.base.Results
import com.jallevo.entity.CategoryListInfo
import com.jallevo.entity.ReceivedEvent
import com.jallevo.http.service.bean.NavigationtypeModel
import com.dalnebex.architecture.core.base.repository.BaseRepositoryBoth

class VipRepository
constructor(
    remoteDataSource: VipRemoteDataSource,
    localDataSource: VipLocalDataSource
) : BaseRepositoryBoth<VipRemoteDataSource, VipLocalDataSource>(remoteDataSource, localDataSource) {

    // Delegates to the local source's clear-and-insert, whereas insertNewPageData only adds the
    // given rows.
    suspend fun clearAndInsertNewData(eventList: List<ReceivedEvent>) =
        localDataSource.clearAndInsertNewData(eventList)

    suspend fun insertNewPageData(eventList: List<ReceivedEvent>) =
        localDataSource.insertNewPagedEventData(eventList)

    // This method does not suspend, so it can return the local paged list factory outside a
    // coroutine.
    fun fetchEventDataSourceFactory() = localDataSource.fetchPagedListFromLocal()

    suspend fun fetchEventByPage(model: NavigationtypeModel) =
        remoteDataSource.fetchEventsByPage(model)

    /**
     * 获取导航分类列表，类型为 2
     */
    suspend fun postHomeNavigationCategoryList(): Results<CategoryListInfo> =
        remoteDataSource.postHomeNavigationCategoryList()
    /**
     * 获取导航分类列表，类型为 1
     */
    suspend fun postHomeNavigationCategoryListTalk(): Results<CategoryListInfo>  =
        remoteDataSource.postHomeNavigationCategoryListTalk()
}
