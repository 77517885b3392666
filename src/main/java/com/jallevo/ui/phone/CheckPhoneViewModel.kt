/*
 * Sends phone-verification and password requests through CheckPhoneRepository inside
 * autoDialogLaunch, and reports each success by posting true to a LiveData that the screen
 * observes. Each public method wraps one repository call. Only Results.Success triggers a post, so
 * a failed call leaves its LiveData unchanged. The nested factory and the companion's instance
 * method build this ViewModel scoped to a fragment, passing in the repository.
 */
package com.jallevo.ui.phone

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jallevo.base.Results
import com.jallevo.extensions.autoDialogLaunch
import com.jallevo.http.service.bean.BindPhoneFirstModel
import com.jallevo.http.service.bean.BindPhoneModel
import com.jallevo.http.service.bean.ChangePassWordModel
import com.jallevo.http.service.bean.CodeLoginModel
import com.dalnebex.architecture.core.base.viewmodel.BaseViewModel

class CheckPhoneViewModel(private val repository: CheckPhoneRepository) : BaseViewModel() {

    /**
     * This class only posts true to these flags. A failed call posts nothing, so observers get no
     * failure signal from here.
     */
    val bindCodeLiveData = MutableLiveData<Boolean>()
    val bindCodeFirstLiveData = MutableLiveData<Boolean>()
    val checkCodeLiveData = MutableLiveData<Boolean>()
    val sendCodeLiveData = MutableLiveData<Boolean>()
    val changePassData = MutableLiveData<Boolean>()

    fun postBindVCode(code: BindPhoneModel) {
        autoDialogLaunch {
            val r = repository.postBindVCode(code)
            if (r is Results.Success) {
                // postValue can be called from a background thread and delivers the value on the
                // main thread.
                bindCodeLiveData.postValue(true)
            }
        }
    }

    fun postFirstBindCode(code: BindPhoneFirstModel) {
        autoDialogLaunch {
            val r = repository.postBindVCodeFirst(code)
            if (r is Results.Success) {
                bindCodeFirstLiveData.postValue(true)
            }
        }
    }

    fun postCheckVCode(code: CodeLoginModel) {
        autoDialogLaunch {
            val r = repository.postCheckVCode(code)
            if (r is Results.Success) {
                checkCodeLiveData.postValue(true)
            }
        }
    }

    fun postSendVCode(code: String) {
        autoDialogLaunch {
            val r = repository.postSendVCode(code)
            if (r is Results.Success) {
                sendCodeLiveData.postValue(true)
            }
        }
    }

    fun postChangePassword(model: ChangePassWordModel) {
        autoDialogLaunch {
            val r = repository.postPassword(model)
            if (r is Results.Success) {
                changePassData.postValue(true)
            }
        }
    }


    class CheckPhoneViewModelFactory(private val repo: CheckPhoneRepository) :
        ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // The unchecked cast ignores modelClass, so this factory returns a CheckPhoneViewModel
            // whatever class is requested.
            return CheckPhoneViewModel(repo) as T
        }
    }

    companion object {
        /**
         * ViewModelProvider scoped to the fragment returns the existing instance if there is one,
         * so repo is only used when the ViewModel is first created.
         */
        fun instance(fragment: Fragment, repo: CheckPhoneRepository): CheckPhoneViewModel =
            ViewModelProvider(
                fragment,
                CheckPhoneViewModelFactory(repo)
            ).get(CheckPhoneViewModel::class.java)
    }
}
