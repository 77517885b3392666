/*
 * Forwards save requests to the FeedBackRemoteDataSource held by BaseRepositoryRemote and returns
 * its Results unchanged.
 */
package com.jallevo.ui.feedback

import com.jallevo.base.Results
import com.jallevo.http.service.bean.AdviceModel
import com.dalnebex.architecture.core.base.repository.BaseRepositoryRemote

class FeedBackRepository(remoteDataSource: FeedBackRemoteDataSource)
    : BaseRepositoryRemote<FeedBackRemoteDataSource>(remoteDataSource) {

    suspend fun save(advice: AdviceModel): Results<Any> = remoteDataSource.save(advice)

}
