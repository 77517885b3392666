/*
 * Runs the mall screen's three network loads inside autoDialogLaunch and publishes each successful
 * result on its own LiveData: dataList, hisList and giftList. Any Results value other than Success
 * is dropped without posting, so a failed load leaves the LiveData at its previous value.
 * postValue may be called from a background thread and delivers on the main thread. The
 * companion's instance helper builds the view model through MallViewModelFactory, scoped to a
 * fragment.
 */
package com.jallevo.ui.main.mall

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import com.jallevo.base.Results
import com.jallevo.entity.GiftData
import com.jallevo.entity.MallDetailListInfo
import com.jallevo.entity.MallHis
import com.jallevo.entity.ReceivedEvent
import com.jallevo.extensions.autoDialogLaunch
import com.jallevo.http.service.bean.GiftModel
import com.jallevo.http.service.bean.MallHisModel
import com.dalnebex.architecture.core.base.viewmodel.BaseViewModel
import com.dalnebex.architecture.core.ext.paging.PagingRequestHelper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class MallViewModel(private val repository: MallRepository) : BaseViewModel() {

    val dataList = MutableLiveData<MallDetailListInfo>()
    val hisList = MutableLiveData<MallHisViewState>()
    val giftList = MutableLiveData<MallGiftState>()


    fun loadHis(model:MallHisModel) {
        autoDialogLaunch {
            // Only successes reach hisList, so the posted state always has success true and a null
            // throwable.
            val results = repository.fetchHisByPage(model)
            (results as? Results.Success)?.let { results ->
                hisList.postValue(
                    MallHisViewState(success = true,
                        throwable = null,
                        data = results.data)
                )
            }
        }
    }

    fun loadGift(pageIndex:Int) {

        autoDialogLaunch {

            // Only the page index goes into the request; for example, loadGift(2) sends
            // GiftModel(2).
            var model = GiftModel(pageIndex)

            val results = repository.fetchGiftByPage(model)
            (results as? Results.Success)?.let { results ->
                giftList.postValue(
                    MallGiftState(success = true,
                        throwable = null,
                        data = results.data)
                )
            }
        }
    }

    fun refreshDataSource() {
        autoDialogLaunch {
            // Unlike the other loads, this posts the bare MallDetailListInfo rather than a state
            // wrapper.
            repository.fetchEventByPage().let { results ->
                (results as? Results.Success)?.let {
                    dataList.postValue(it.data)
                }

            }
        }
    }


    inner class MallBoundaryCallback(
        private val handleResponse: (results: Results<List<ReceivedEvent>>, page: Int) -> Unit
    ) : PagedList.BoundaryCallback<ReceivedEvent>() {

        private val mExecutor: ExecutorService = Executors.newSingleThreadExecutor()
        private val mHelper = PagingRequestHelper(mExecutor)


    }

    companion object {

        /**
         * ViewModelProvider reuses an existing instance for the same fragment, so repo is used
         * only when the first instance is created.
         */
        fun instance(fragment: Fragment, repo: MallRepository): MallViewModel =
            ViewModelProvider(fragment, MallViewModelFactory(repo)).get(MallViewModel::class.java)
    }

}
