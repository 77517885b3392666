/*
 * Exposes the score screen's four remote calls as suspend functions. Each one forwards straight to
 * the ScoreRemoteDataSource held by the base repository and returns its Results unchanged.
 */
package com.jallevo.ui.score

import com.jallevo.base.Results
import com.jallevo.entity.RankData
import com.jallevo.entity.ScoreHisData
import com.jallevo.entity.ScoreListData
import com.jallevo.entity.TaskListData
import com.jallevo.http.service.bean.ScoreHisModel
import com.jallevo.http.service.bean.ScoreListModel
import com.dalnebex.architecture.core.base.repository.BaseRepositoryRemote

/**
 * Adds no caching or mapping, so callers such as the view model decide what to do with non-success
 * results.
 */
class ScoreRepository(
    remoteDataSource: ScoreRemoteDataSource
) : BaseRepositoryRemote<ScoreRemoteDataSource>(remoteDataSource) {

    suspend fun getRank(): Results<RankData> = remoteDataSource.getRank()
    suspend fun getTask(): Results<TaskListData> = remoteDataSource.getTask()
    suspend fun scoreList(model: ScoreListModel): Results<ScoreListData> =
        remoteDataSource.getScoreList(model)

    suspend fun postHistory(model: ScoreHisModel): Results<ScoreHisData> =
        remoteDataSource.postHis(model)

}
