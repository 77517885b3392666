/*
 * Loads rank, task, score-list and history results through ScoreRepository and publishes them in
 * LiveData fields that views observe. Each public method starts one request inside
 * autoDialogLaunch. Only when the result is Results.Success does it post the payload; any other
 * result leaves the field as it was.
 */
package com.jallevo.ui.score

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider

import com.jallevo.base.Results
import com.jallevo.entity.RankData
import com.jallevo.entity.Tag
import com.jallevo.entity.TaskListData
import com.jallevo.extensions.autoDialogLaunch
import com.jallevo.http.service.bean.ScoreHisModel
import com.jallevo.http.service.bean.ScoreListModel
import com.dalnebex.architecture.core.base.viewmodel.BaseViewModel

class ScoreViewModel(private val repository: ScoreRepository) : BaseViewModel() {

    companion object {
        /**
         * ViewModelProvider keys the instance to the fragment, so repeated calls return the same
         * object, and the factory with repo is used only when none exists yet.
         */
        fun instance (fragment: Fragment, repo: ScoreRepository): ScoreViewModel {
            return ViewModelProvider(fragment, ScoreViewModelFactory(repo)).get(ScoreViewModel::class.java)
        }
    }

    val dataList = MutableLiveData<List<Tag>>()
    val rankData = MutableLiveData<RankData>()
    val taskData = MutableLiveData<TaskListData>()
    val scoreList = MutableLiveData<ScoreListViewState>()
    val scoreHis = MutableLiveData<ScoreState>()

    fun getRank() {
        autoDialogLaunch {
            val results = repository.getRank()
            if (results is Results.Success) {
                // postValue may be called from any thread and delivers on the main thread; if
                // several posts land before delivery, observers see only the last.
                rankData.postValue(results.data)
            }
        }
    }

    fun getTask() {
        autoDialogLaunch {
            val results = repository.getTask()
            if (results is Results.Success) {
                taskData.postValue(results.data)
            }
        }
    }

    fun postHistory(model: ScoreHisModel) {
        autoDialogLaunch {
            val results = repository.postHistory(model)
            if (results is Results.Success) {
                scoreHis.postValue(ScoreState(true, null, results.data) )
            }
        }
    }

    fun loadScoreList(pageIndex: Int) {
        autoDialogLaunch {
            // Each call posts a fresh ScoreListViewState that holds only the data for this one
            // page.
            val model = ScoreListModel(pageIndex)
            val results = repository.scoreList(model)
            if (results is Results.Success) {
                scoreList.postValue(ScoreListViewState(true, null, results.data) )
            }
        }
    }

}
