/*
 * Holds the VIP screen's LiveData and starts repository calls through autoDialogLaunch, posting
 * only successful results. Failures post nothing, so observers keep their previous value. The
 * instance method obtains the ViewModel from a ViewModelProvider scoped to the fragment.
 */
package com.jallevo.ui.main.vip

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.jallevo.base.Results.Success
import com.jallevo.entity.CategoryInfo
import com.jallevo.extensions.autoDialogLaunch
import com.jallevo.http.service.bean.NavigationtypeModel
import com.dalnebex.architecture.core.base.viewmodel.BaseViewModel

class VipViewModel(private val repository: VipRepository) : BaseViewModel() {

    val categoryListLiveData = MutableLiveData<List<CategoryInfo>>()

    val talkCategoryListLiveData = MutableLiveData<List<CategoryInfo>>()

    /**
     * Each posted state copies page_index from the request model, so observers know which page the
     * data belongs to.
     */
    val categoryDetailListInfoLiveData = MutableLiveData<VipState>()


    fun refreshDataSource(
        model: NavigationtypeModel
    ) {
        autoDialogLaunch {
            // Any non-Success result falls into the empty else branch, so posted states always
            // have success true and throwable null.
            when (val data = repository.fetchEventByPage(model)) {
                is Success -> {
                    // postValue can be called from any thread; observers receive the value on the
                    // main thread.
                    categoryDetailListInfoLiveData.postValue(
                        VipState(
                            true,
                            null,
                            data.data,
                            model.page_index
                        )
                    )
                }
                else -> {}
            }
        }
    }

    fun postHomeNavigationCategoryList() {
        autoDialogLaunch {
            // The as? cast yields null for a non-Success result, so the next let is skipped and
            // categoryListLiveData is left unchanged.
            repository.postHomeNavigationCategoryList()
                .let { it as? Success }
                ?.let { categoryListLiveData.postValue(it.data.categoryList) }

        }
    }

    fun postHomeNavigationCategoryListTalk() {
        autoDialogLaunch {
            repository.postHomeNavigationCategoryListTalk()
                .let { it as? Success }
                ?.let { talkCategoryListLiveData.postValue(it.data.categoryList) }
            
        }
    }


    companion object {
        /**
         * ViewModelProvider returns the existing instance for this fragment on later calls, so
         * repo reaches the constructor only the first time.
         */
        fun instance(fragment: Fragment, repo: VipRepository): VipViewModel =
            ViewModelProvider(fragment, VipViewModelFactory(repo)).get(VipViewModel::class.java)
    }
}
