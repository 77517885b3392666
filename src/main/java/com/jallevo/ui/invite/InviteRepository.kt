/*
 * Forwards each invite call unchanged to the remote data source handed to the base repository,
 * with no caching or mapping of its own.
 */
package com.jallevo.ui.invite

import com.jallevo.base.Results
import com.jallevo.entity.InvitationRecord
import com.jallevo.entity.InviteImageModel
import com.dalnebex.architecture.core.base.repository.BaseRepositoryRemote

class InviteRepository(remoteDataSource: InviteRemoteDataSource) :
    BaseRepositoryRemote<InviteRemoteDataSource>(
        remoteDataSource
    ) {

    suspend fun postImage(): InviteImageModel {
        return remoteDataSource.postImage()
    }

    /**
     * Returns the Results unchecked, so the caller must handle both Success and Failure.
     */
    suspend fun postInviteList(loginid: String?, page_index: Int): Results<InvitationRecord> {
        return remoteDataSource.postInviteList(loginid, page_index)
    }

    suspend fun postInvitePayList(loginid: String?, page_index: Int): Results<InvitationRecord> {
        return remoteDataSource.postInvitePayList(loginid, page_index)
    }


}
