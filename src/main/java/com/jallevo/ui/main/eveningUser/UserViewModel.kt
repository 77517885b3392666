/*
 * Drives the user screen: setEveryDayShare runs the repository's daily-share call in a coroutine.
 * An inner boundary callback owns a single-thread executor and a PagingRequestHelper built on it.
 * instance gets the model from a fragment-scoped ViewModelProvider, so repeat calls for one
 * fragment reuse one UserViewModel.
 */
package com.jallevo.ui.main.eveningUser

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import com.jallevo.base.Results
import com.jallevo.entity.ReceivedEvent
import com.jallevo.extensions.launch
import com.dalnebex.architecture.core.base.viewmodel.BaseViewModel
import com.dalnebex.architecture.core.ext.paging.PagingRequestHelper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class UserViewModel(private val repository: UserRepository) : BaseViewModel() {

    fun setEveryDayShare() {
        launch {

            val result = repository.setEveryDayShare()
            when (result) {
                is Results.Success -> {
                }
                else -> {}
            }
        }
    }

    inner class UserBoundaryCallback(
        private val handleResponse: (Results<List<ReceivedEvent>?>, Int) -> Unit
    ) : PagedList.BoundaryCallback<ReceivedEvent>() {

        private val mExecutor: ExecutorService = Executors.newSingleThreadExecutor()
        /**
         * This must stay after mExecutor, because initializers run in declaration order and the
         * helper is built from that executor.
         */
        private val mHelper = PagingRequestHelper(mExecutor)
    }

    companion object {
        fun instance(fragment: Fragment, repo: UserRepository): UserViewModel {
            return ViewModelProvider(
                fragment,
                UserViewModelFactory(repo)
            ).get(UserViewModel::class.java)
        }
    }
}
