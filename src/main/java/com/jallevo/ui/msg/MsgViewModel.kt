/*
 * Loads the message list from MsgRepository inside autoDialogLaunch and posts each successful
 * result to dataLive as a MsgState. The companion ties one instance to a Fragment through
 * ViewModelProvider.
 */
package com.jallevo.ui.msg

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalnebex.architecture.core.base.viewmodel.BaseViewModel
import com.jallevo.base.Results
import com.jallevo.extensions.autoDialogLaunch

/**
 * The message categories; a failed request is reported by autoDialogLaunch and posts nothing here.
 */
class MsgViewModel(private val repository: MsgRepository) : BaseViewModel() {

    val dataLive = MutableLiveData<MsgState>()

    fun refreshDataSource() {
        autoDialogLaunch {
            val result = repository.getMsgList()
            if (result is Results.Success) {
                // postValue works from any thread. If several values arrive before delivery,
                // observers see only the latest.
                dataLive.postValue(MsgState(true, null, result.data))
            }
        }
    }

    class MsgViewModelFactory(private val repo: MsgRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = MsgViewModel(repo) as T
    }

    companion object {
        /**
         * ViewModelProvider returns the Fragment's existing MsgViewModel when there is one, so
         * repo is used only the first time.
         */
        fun instance(fragment: Fragment, repo: MsgRepository): MsgViewModel =
            ViewModelProvider(fragment, MsgViewModelFactory(repo)).get(MsgViewModel::class.java)
    }
}
