/*
 * Forwards each user-info request unchanged to the remote data source held by BaseRepositoryRemote
 * and returns its Results as they are, with no caching or mapping.
 */
package com.jallevo.ui.user

import com.jallevo.base.Results
import com.jallevo.entity.Industry
import com.jallevo.entity.UserInfo
import com.jallevo.http.service.bean.SaveUserInfo
import com.dalnebex.architecture.core.base.repository.BaseRepositoryRemote

class UserInfoRepository(
    remoteDataSource: UserInfoRemoteDataSource
) : BaseRepositoryRemote<UserInfoRemoteDataSource>(
    remoteDataSource
) {

    suspend fun fetchEventByPage(): Results<UserInfo> = remoteDataSource.fetchEventsByPage()


    /**
     * Uses the same default type, 1, as the data source.
     */
    suspend fun industryEvent(types:Int = 1): Results<Industry> = remoteDataSource.industryEvent(types)


    suspend fun saveEvent(info: SaveUserInfo): Results<Any> = remoteDataSource.saveEvent(info)

}
