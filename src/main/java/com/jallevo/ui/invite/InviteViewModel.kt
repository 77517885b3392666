/*
 * Loads invite or pay records and the invite image through the repository inside autoDialogLaunch,
 * and publishes them to LiveData for the fragment to observe. Record results become an
 * InviteHisState on dataLive, and the image goes to imgLiveData. Instances come from the nested
 * factory via instance(), so the fragment's ViewModelProvider keeps one per fragment scope.
 */
package com.jallevo.ui.invite

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.jallevo.base.Results
import com.jallevo.entity.InviteImageModel
import com.jallevo.extensions.autoDialogLaunch
import com.jallevo.manager.UserManager
import com.dalnebex.architecture.core.base.viewmodel.BaseViewModel

class InviteViewModel(private val repository: InviteRepository) : BaseViewModel() {

    /**
     * A category of 0 picks invite records, and any other value, such as 1, picks pay records;
     * both use the current login id.
     */
    fun loadData(pageIndex: Int, category: Int) {
        autoDialogLaunch {
            val loginId = UserManager.INSTANCE.loginId
            val results =
                if (category == 0) {
                    repository.postInviteList(loginId, pageIndex)
                } else {
                    repository.postInvitePayList(loginId, pageIndex)
                }
            // A failure posts a state with the error and no data, while a success posts no error,
            // so observers can branch on the first flag.
            when (results) {
                is Results.Failure -> dataLive.postValue(InviteHisState(false, results.error, null))
                is Results.Success -> {
                    dataLive.postValue(
                        InviteHisState(
                            true,
                            null,
                            results.data
                        )
                    )
                }
            }
        }
    }

    val imgLiveData = MutableLiveData<InviteImageModel>()
    fun postLoadImage() {
        autoDialogLaunch {
            imgLiveData.postValue(repository.postImage())
        }
    }

    val dataLive = MutableLiveData<InviteHisState>()

    class InviteViewModelFactory(
        private val repo: InviteRepository
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = InviteViewModel(repo) as T
    }

    companion object {
        fun instance(fragment: Fragment, repo: InviteRepository): InviteViewModel =
            ViewModelProvider(
                fragment,
                InviteViewModelFactory(repo)
            ).get(InviteViewModel::class.java)
    }
}
