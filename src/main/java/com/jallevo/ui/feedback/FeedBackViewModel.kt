/*
 * Sends a user's feedback text and a path to FeedBackRepository, tagged with the current login id,
 * and reports success through dataLivedata. The companion's instance() gets the view model from a
 * ViewModelProvider scoped to the given fragment, using the nested factory to build it with the
 * repository.
 */
package com.jallevo.ui.feedback

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jallevo.base.Results
import com.jallevo.extensions.autoDialogLaunch
import com.jallevo.http.service.bean.AdviceModel
import com.jallevo.manager.UserManager
import com.dalnebex.architecture.core.base.viewmodel.BaseViewModel

class FeedBackViewModel(private val repository: FeedBackRepository) : BaseViewModel(){


    /**
     * Receives true only after a successful save, and nothing on failure, so observers see no
     * change when saving fails.
     */
    val dataLivedata = MutableLiveData<Boolean>()

    fun save(text: String, path: String) {
        autoDialogLaunch {
            val adv = AdviceModel(UserManager.INSTANCE.loginId,text,path)
            // The save runs inside autoDialogLaunch, and only a Results.Success outcome is acted
            // on.
            val dataState = repository.save(adv)
            if (dataState is Results.Success) {
                dataLivedata.postValue(true)
            }
        }
    }

    companion object {
        /**
         * A ViewModelProvider keeps one instance per fragment, so if it already exists, repo is
         * ignored and the earlier instance is returned.
         */
        fun instance(fragment: Fragment, repo: FeedBackRepository): FeedBackViewModel {
            return ViewModelProvider(fragment, FeedBackViewModelFactory(repo)).get(FeedBackViewModel::class.java)
        }
    }

    class FeedBackViewModelFactory(private val repo: FeedBackRepository) : ViewModelProvider.Factory {

        /**
         * Always builds a FeedBackViewModel whatever modelClass is asked for.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return FeedBackViewModel(repo) as T
        }
    }
}
