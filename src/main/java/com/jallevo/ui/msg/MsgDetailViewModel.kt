/*
 * Loads message details for a given model through the repository inside autoDialogLaunch and
 * publishes successful results on dataLive. The nested factory and the companion instance let a
 * fragment get this view model scoped to itself, with the repository passed in.
 */
package com.jallevo.ui.msg

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.jallevo.base.Results
import com.jallevo.extensions.autoDialogLaunch
import com.jallevo.http.service.bean.MsgInfoModel
import com.dalnebex.architecture.core.base.viewmodel.BaseViewModel

class MsgDetailViewModel(private val repository: MsgDetailRepository
) : BaseViewModel() {

    val dataLive = MutableLiveData<MsgInfoState>()

    /**
     * Only a Results.Success posts a state; any other result posts nothing, so observers keep
     * their previous value.
     */
    fun refreshDataSource(model: MsgInfoModel) {
        autoDialogLaunch {
            when (val result = repository.getMsgList(model)) {
                is Results.Success -> {
                    dataLive.postValue(MsgInfoState(true, null, result.data))
                }
                else -> {}
            }
        }
    }

    class MsgDetailViewModelFactory(private val repo: MsgDetailRepository
    ) : ViewModelProvider.Factory {

        /**
         * Ignores modelClass, always builds MsgDetailViewModel and casts it to T.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T = MsgDetailViewModel(repo) as T
    }

    companion object {
        fun instance(fragment: Fragment, repo: MsgDetailRepository): MsgDetailViewModel =
            ViewModelProvider(
                fragment,
                MsgDetailViewModelFactory(repo)
            ).get(MsgDetailViewModel::class.java)
    }

}
