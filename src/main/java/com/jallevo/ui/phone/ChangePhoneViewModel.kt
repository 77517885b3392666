/*
 * Exposes a LiveData list of strings for the phone-change screen and creates its view model
 * through a factory that hands in the repository.
 */
package com.jallevo.ui.phone

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dalnebex.architecture.core.base.viewmodel.BaseViewModel

class ChangePhoneViewModel(private val repository: ChangePhoneRepository) : BaseViewModel() {

    val dataLivedata = MutableLiveData<List<String>>()

    fun refreshDataSource() {
        // postValue may be called from any thread; observers receive the list later, on the main
        // thread.
        dataLivedata.postValue(arrayListOf("45656","sadsa"))
    }

    companion object {
        fun instance(fragment: Fragment, repo: ChangePhoneRepository) =
            ViewModelProvider(fragment, ChangePhoneViewModelFactory(repo))[ChangePhoneViewModel::class.java]
    }

    @Suppress("UNCHECKED_CAST")
    class ChangePhoneViewModelFactory(private val repo: ChangePhoneRepository) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so this factory is only valid for ChangePhoneViewModel
            // requests.
            return ChangePhoneViewModel(repo) as T
        }
    }
}
