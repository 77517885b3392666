/*
 * Fetches score list, score history, rank and task data from the user service, passing each
 * response through processApiResponse to get a Results value. Public suspend methods map
 * one-to-one onto private helpers, so callers use only this class, never ServiceManager.
 */
package com.jallevo.ui.score

import com.jallevo.base.Results
import com.jallevo.entity.RankData
import com.jallevo.entity.ScoreHisData
import com.jallevo.entity.ScoreListData
import com.jallevo.entity.TaskListData
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.ScoreHisModel
import com.jallevo.http.service.bean.ScoreListModel
import com.jallevo.utils.processApiResponse
import com.dalnebex.architecture.core.base.repository.IRemoteDataSource

class ScoreRemoteDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {

    /**
     * Suspends, so it must be called from a coroutine or another suspend function.
     */
    suspend fun getScoreList(model: ScoreListModel): Results<ScoreListData> = scoreList(model)
    suspend fun postHis(model: ScoreHisModel): Results<ScoreHisData> = postHistory(model)
    /**
     * The rank and task requests take no request model; their service calls have no arguments.
     */
    suspend fun getRank(): Results<RankData> = createRankMethod()
    suspend fun getTask(): Results<TaskListData> = createTaskMethod()

    private suspend fun scoreList(model: ScoreListModel): Results<ScoreListData> = processApiResponse(
        serviceManager.userService.postScoreList(model)
    )

    private suspend fun createRankMethod(): Results<RankData> = processApiResponse(
        serviceManager.userService.postRankList()
    )

    private suspend fun createTaskMethod(): Results<TaskListData> = processApiResponse(
        serviceManager.userService.postTaskList()
    )

    private suspend fun postHistory(model: ScoreHisModel): Results<ScoreHisData> = processApiResponse(
        serviceManager.userService.postScoreHis(model)
    )

}
