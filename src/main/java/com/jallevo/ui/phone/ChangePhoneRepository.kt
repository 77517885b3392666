/*
 * Thin repository that passes the fetch straight through to its remote source.
 */
package com.jallevo.ui.phone

import com.dalnebex.architecture.core.base.repository.BaseRepositoryRemote

class ChangePhoneRepository(remoteDataSource: ChangePhoneRemoteDataSource) :
    BaseRepositoryRemote<ChangePhoneRemoteDataSource>(remoteDataSource) {
    suspend fun fetchEventByPage() = remoteDataSource.fetchEventsByPage()
}
