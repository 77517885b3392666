/*
 * Sends recharge, user and wallet-history requests through the repository inside autoDialogLaunch
 * and posts the results to LiveData that observers read. Each call publishes only on
 * Results.Success, so any other result leaves its LiveData unchanged. Instances come from
 * instance, which uses ViewModelProvider with WalletViewModelFactory to supply the repository.
 */
package com.jallevo.ui.wallet

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.jallevo.base.Results
import com.jallevo.entity.PayOrderDataInfo
import com.jallevo.entity.UserInfo
import com.jallevo.extensions.autoDialogLaunch
import com.jallevo.http.service.bean.WalletHisModel
import com.dalnebex.architecture.core.base.viewmodel.BaseViewModel

class WalletViewModel(private val repository:WalletRepository):BaseViewModel() {
    val userData = MutableLiveData<UserInfo>()

    val wallet = MutableLiveData<WalletState>()
    val payData = MutableLiveData<PayOrderDataInfo>()
    val alipayData = MutableLiveData<String>()

    //充值
    fun createChangeOrderMethod( rechargeAmount: String,code: String){
        autoDialogLaunch {
            val result = repository.createChangeOrderMethod(rechargeAmount,code)
            if(result is Results.Success){
                // Code 1 turns the result into a structured order for payData; any other code
                // posts result.data as text to alipayData.
                if(code.equals("1")){
                   var jsonStr = Gson().toJson(result.data)
                    // Round-trips result.data through JSON, renaming each package substring to
                    // packagestr so that key binds to the PayOrderDataInfo field of that name.
                    var pay=Gson().fromJson(jsonStr.replace("package","packagestr"), PayOrderDataInfo::class.java)
                    payData.postValue(pay)
                }else{
                    alipayData.postValue(result.data.toString())
                }

            }
        }
    }
    fun postUser(){
        autoDialogLaunch {
            var result = repository.postUser()
            if(result is Results.Success){
                userData.postValue(result.data)
            }
        }
    }

    fun postHistory(model:WalletHisModel) {
        autoDialogLaunch {
            var result = repository.postHistory(model)
            if(result is Results.Success){
                // Success is always true with a null throwable here, because only successful
                // results reach this line.
                wallet.postValue(WalletState(true,null, result.data))

            }
        }
    }

    companion object {
        fun instance(fragment: Fragment, repo: WalletRepository): WalletViewModel =
            ViewModelProvider(fragment, WalletViewModelFactory(repo))
                .get(WalletViewModel::class.java)
    }
}
