package com.jallevo.ui.eight

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jallevo.base.Results
import com.jallevo.extensions.autoDialogLaunch
import com.jallevo.http.service.bean.EightSongModel
import com.dalnebex.architecture.core.base.viewmodel.BaseViewModel

class EightSongViewModel(
    private val repository: EightSongRepository
) : BaseViewModel() {

    /**
     * Observers receive a new state only after a successful fetch.
     */
    val dataLivedata = MutableLiveData<EightSongViewState>()

    /**
     * Builds an EightSongModel from productId, fetches it through the repository inside
     * autoDialogLaunch, and publishes any successful result.
     */
    fun refreshDataSource(productId : String) {
        autoDialogLaunch {
            val model=EightSongModel(productId);
            val data=repository.fetchEventByPage( model);
            // Any other Results case posts nothing, so observers keep the last state they saw.
            if (data is Results.Success){
                // postValue works from any thread, whatever dispatcher autoDialogLaunch uses.
                dataLivedata.postValue(EightSongViewState(success = true, data = data.data))
            }
        }
    }

    class EightSongViewModelFactory(private val repo: EightSongRepository) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Ignores modelClass, so the unchecked cast holds only when EightSongViewModel is the
            // class requested.
            return EightSongViewModel(repo) as T
        }
    }

    companion object {
        /**
         * The provider reuses the fragment's existing view model, so repo is used only when the
         * first instance is created.
         */
        fun instance(fragment: Fragment, repo: EightSongRepository): EightSongViewModel =
            fragment.run {
                ViewModelProvider(
                    this,
                    EightSongViewModelFactory(repo)
                ).get(EightSongViewModel::class.java)
            }
    }
}
