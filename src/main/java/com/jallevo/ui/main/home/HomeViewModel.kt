/*
 * Holds the home tag list for the UI. refreshDataSource starts the request through
 * autoDialogLaunch and asks the repository for data. On Results.Success it posts tagData into
 * dataList; any other result leaves dataList unchanged. instance returns the view model scoped to
 * the given fragment and builds it through HomeViewModelFactory.
 */
package com.jallevo.ui.main.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider

import com.jallevo.base.Results
import com.jallevo.entity.Tag
import com.jallevo.extensions.autoDialogLaunch
import com.dalnebex.architecture.core.base.viewmodel.BaseViewModel

class HomeViewModel constructor(
    private val repository: HomeRepository

) : BaseViewModel() {

    companion object {
        fun instance(
            fragment: Fragment,
            repo: HomeRepository
        ): HomeViewModel {
            return ViewModelProvider(fragment, HomeViewModelFactory(repo)).get(
                HomeViewModel::class.java
            )
        }
    }

    val dataList = MutableLiveData<List<Tag>>()

    fun refreshDataSource() {

        this.autoDialogLaunch {
            val eventsByPage = repository.fetchEventByPage()
            if (eventsByPage is Results.Success) {
                // postValue is used because it can be called from a background thread.
                dataList.postValue(eventsByPage.data.tagData)
            }
        }
    }
}
