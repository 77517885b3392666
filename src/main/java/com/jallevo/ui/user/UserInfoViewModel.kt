/*
 * Fetches, loads and saves a user's profile through a repository and hands each result to
 * observers via MutableLiveData. Every call wraps its repository request in autoDialogLaunch and
 * posts only on Results.Success; any other result posts nothing. A successful save also copies the
 * submitted fields into UserManager.INSTANCE before signalling save. The nested factory and
 * instance() let a fragment obtain the view model with its repository.
 */
package com.jallevo.ui.user

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jallevo.base.Results
import com.jallevo.entity.Industry
import com.jallevo.extensions.autoDialogLaunch
import com.jallevo.http.service.bean.SaveUserInfo
import com.jallevo.manager.UserManager
import com.dalnebex.architecture.core.base.viewmodel.BaseViewModel

class UserInfoViewModel(
    private val repository: UserInfoRepository
) : BaseViewModel() {

    /**
     * Receives a state whose isSuccess is always true, since only successful fetches are posted.
     */
    val userInfoData: MutableLiveData<UserInfoViewState> = MutableLiveData()
    val industry: MutableLiveData<Industry> = MutableLiveData()
    val jobs: MutableLiveData<Industry> = MutableLiveData()
    val save: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 请求用户信息
     */
    fun getUserInfo() {
        autoDialogLaunch {
            val results = repository.fetchEventByPage()
            if (results is Results.Success) {
                userInfoData.postValue(UserInfoViewState(true,results.data))
            }
        }
    }

    // JVM name differs from the getter of the industry property
    @JvmName("getIndustry_2")
    fun getIndustry() {
        autoDialogLaunch {
            // Same request as getJobs but with argument 1, and the result goes to industry instead
            // of jobs.
            val results = repository.industryEvent(1)
            // The Failure and fallback branches are empty, so on failure observers of industry see
            // no new value.
            return@autoDialogLaunch if (results is Results.Success) {
                industry.postValue(results.data)
            } else if (results is Results.Failure) {
            } else {
            }
        }
    }

    // JVM name differs from the getter of the jobs property
    @JvmName("getJobs_2")
    fun getJobs() {
        autoDialogLaunch {
            val results = repository.industryEvent(2)
            return@autoDialogLaunch if (results is Results.Success) {
                jobs.postValue(results.data)
            } else if (results is Results.Failure) {
            } else {
            }
        }
    }

    fun saveUserInfo(info:SaveUserInfo){
        autoDialogLaunch {
            val results = repository.saveEvent(info)
            if (results is Results.Success) {
                // The shared user fields are written only after a successful save, and save is
                // posted after all of them are set.
                UserManager.INSTANCE.nickName =info.name
                UserManager.INSTANCE.sex =info.sex.toInt()
                UserManager.INSTANCE.weiXin=info.weixin
                UserManager.INSTANCE.industry = info.industry
                UserManager.INSTANCE.position = info.position
                UserManager.INSTANCE.companyName = info.company_name
                UserManager.INSTANCE.city = info.city
                UserManager.INSTANCE.province = info.province
                UserManager.INSTANCE.area = info.area
                save.postValue(true)
            }
        }
    }
    //带仓库参数的工厂
    class UserInfoViewModelFactory constructor(private val repo: UserInfoRepository) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds a UserInfoViewModel with the stored repository.
            return UserInfoViewModel(this.repo) as T
        }
    }

    companion object {
        /**
         * ViewModelProvider returns the fragment's existing instance if there is one, so repo is
         * used only when the first one is created.
         */
        fun instance(fragment: Fragment, repo:UserInfoRepository): UserInfoViewModel {
            return ViewModelProvider(fragment, UserInfoViewModelFactory(repo))
                .get(UserInfoViewModel::class.java)
        }
    }
}
