/*
 * Runs login-related repository calls inside autoDialogLaunch and publishes successful results
 * through LiveData fields the UI observes. Password and code login both update the single state
 * held in _stateLiveData by copying it with the returned user info, while WeChat login posts a
 * fresh state to its own LiveData. Only Results.Success outcomes post anything; any other result
 * leaves every LiveData unchanged.
 */
package com.jallevo.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jallevo.base.Results
import com.jallevo.entity.CountryCodeDataJson
import com.jallevo.entity.UserInfo
import com.jallevo.extensions.autoDialogLaunch
import com.dalnebex.architecture.core.base.viewmodel.BaseViewModel

class LoginViewModel(private val repo: LoginRepository) : BaseViewModel() {

    /**
     * Seeded with initial() so the value lookups in passwordLogin and codeLogin find a state
     * instead of throwing.
     */
    private val _stateLiveData = MutableLiveData(LoginViewState.initial())
    val stateLiveData: LiveData<LoginViewState> = _stateLiveData
    val wechatLoginLiveData = MutableLiveData<LoginViewState>()
    val sendCodeLiveData = MutableLiveData<Boolean>()
    val countryCode=MutableLiveData<CountryCodeDataJson>()


    fun passwordLogin(username: String?,password:String?){
        autoDialogLaunch {
            // Both arguments are force-unwrapped, so a null username or password throws here
            // before any request is made.
            val call = repo.login(username!!,password!!)
            if (call is Results.Success<UserInfo>){
                val state = _stateLiveData.value
                        ?: throw NullPointerException("MutableLiveData<${LoginViewState::class.java}> not contain value.")
                _stateLiveData.postValue(state.copy(isLoading = false, throwable = null, loginInfo = call.data))
            }
        }
    }

    fun wechatLogin(code: String?) {
        autoDialogLaunch {
            // A null code returns before the repository call, so wechatLoginLiveData receives
            // nothing.
            if (code == null) return@autoDialogLaunch
            val call = repo.wechatLogin(code)
            if (call is Results.Success<UserInfo>) {
                wechatLoginLiveData.postValue(LoginViewState(false, null, call.data))
            }
        }
    }

    fun postSendVCode(code: String) {
        autoDialogLaunch {
            val postSendVCode = repo.postSendVCode(code)
            // Only true is ever posted, on success; a failed send posts nothing.
            if (postSendVCode is Results.Success<*>){
                sendCodeLiveData.postValue(true)
            }
        }
    }

    fun codeLogin(phone: String, code: String) {
        autoDialogLaunch {
            val call = repo.codeLogin(phone, code)
            // Same update path as passwordLogin: loading cleared, error cleared, user info
            // replaced.
            if (call is Results.Success<UserInfo>){
                val state = _stateLiveData.value
                        ?: throw NullPointerException("MutableLiveData<${LoginViewState::class.java}> not contain value.")
                _stateLiveData.postValue(state.copy(isLoading = false, throwable = null, loginInfo = call.data))
            }
        }
    }

    fun postCountryCode(){
        autoDialogLaunch {
            val postCountryCode = repo.postCountryCode()
            if (postCountryCode is Results.Success<CountryCodeDataJson>){
                countryCode.postValue(postCountryCode.data)
            }
        }
    }
}
