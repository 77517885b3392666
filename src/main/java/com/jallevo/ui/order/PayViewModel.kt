/*
 * Exposes payment-screen state as LiveData. Each method runs one repository call inside
 * autoDialogLaunch and, on a Results.Success, posts the result to the matching LiveData; any other
 * result is dropped without a post. A fragment gets its instance through instance, which uses
 * PayViewModelFactory to pass the repository into the constructor. postConfirm chooses one of
 * three outputs by the channel code in its model, so observers must watch payData, alipayData and
 * payFinish together.
 */
package com.jallevo.ui.order

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.jallevo.base.BaseViewState
import com.jallevo.base.Results
import com.jallevo.entity.OrderDetail
import com.jallevo.entity.OrderInfoData
import com.jallevo.entity.PayOrderDataInfo
import com.jallevo.entity.UserInfo
import com.jallevo.entity.UserViewState
import com.jallevo.extensions.autoDialogLaunch
import com.jallevo.http.service.bean.ConfirmModel
import com.jallevo.http.service.bean.OrderDetailModel
import com.jallevo.http.service.bean.PayModel
import com.dalnebex.architecture.core.base.viewmodel.BaseViewModel

class PayViewModel(private val repository: PayRepository) : BaseViewModel() {

    /**
     * Filled by both createChangeOrderMethod variants, with the order's channelCode already
     * overwritten from the request.
     */
    val orderInfo = MutableLiveData<OrderInfoData>()

    val payFinish = MutableLiveData<Boolean>()

    val userData = MutableLiveData<UserViewState>()

    val orderDetail = MutableLiveData<BaseViewState<OrderDetail?>>()

    val payData = MutableLiveData<PayOrderDataInfo>()

    val alipayData = MutableLiveData<String>()

    fun searchOrder(model: OrderDetailModel) {
        autoDialogLaunch {
            val orderDetailData: Results<OrderDetail> =
                repository.searchOrder(model)
            when (orderDetailData) {
                is Results.Success<OrderDetail> ->
                    orderDetail.postValue(
                        BaseViewState(
                            orderDetailData.data,
                            true
                        )
                    )
                else -> {}
            }
        }
    }

    fun createChangeOrderMethod(model: PayModel) {
        autoDialogLaunch {
            val orderInfoData: Results<OrderInfoData> =
                repository.createChangeOrderMethod(model)
            when (orderInfoData) {
                is Results.Success<OrderInfoData> -> {
                    // The posted order carries the channel code from the request model, whatever
                    // the response held there.
                    orderInfoData.data.order.channelCode = model.channel_code
                    orderInfo.postValue(orderInfoData.data)
                }
                else -> {}
            }
        }
    }
    /**
     * Same as createChangeOrderMethod, except that it calls repository.createChangeOrderMethod2.
     */
    fun createChangeOrderMethod2(model: PayModel) {
        autoDialogLaunch {
            val orderInfoData: Results<OrderInfoData> =
                repository.createChangeOrderMethod2(model)
            when (orderInfoData) {
                is Results.Success<OrderInfoData> -> {
                    orderInfoData.data.order.channelCode = model.channel_code
                    orderInfo.postValue(orderInfoData.data)
                }
                else -> {}
            }
        }
    }
    fun postUser() {
        autoDialogLaunch {
            val data: Results<UserInfo> =
                repository.postUser()
            when (data) {
                is Results.Success<UserInfo> -> {
                    // The view state is posted with the success flag true and a null throwable.
                    userData.postValue(
                        UserViewState(
                            true,
                            throwable = null,
                            data = (data.data)
                        )
                    )
                }
                else -> {}
            }
        }
    }

    fun postConfirm(model: ConfirmModel) {
        autoDialogLaunch {
            val data: Results<Any> =
                repository.postConfirm(model)
            when (data) {
                is Results.Success<Any> -> {
                    // For channel "1", the result is turned back into JSON and parsed as
                    // PayOrderDataInfo. For "2", the result's toString is posted. Any other code,
                    // including null, only posts payFinish true.
                    if (model.channel_code == "1") {
                        val gson = Gson()
                        val objStr = gson.toJson(data.data)
                        // Every occurrence of the text "package" in the JSON, in keys and values
                        // alike, becomes "packagestr", so {"package":"x"} is parsed as
                        // {"packagestr":"x"}.
                        val s = objStr.replace("package", "packagestr")
                        val info = gson.fromJson(s, PayOrderDataInfo::class.java)
                        payData.postValue(info)
                    } else if (model.channel_code == "2") {
                        alipayData.postValue(data.data.toString())
                    } else {
                        payFinish.postValue(true)
                    }
                }
                else -> {}
            }
        }
    }

    companion object {

        /**
         * ViewModelProvider keeps one PayViewModel per fragment and returns it on later calls, so
         * repo only takes effect on the first call.
         */
        fun instance(fragment: Fragment, repo: PayRepository): PayViewModel =
            ViewModelProvider(fragment, PayViewModelFactory(repo)).get(PayViewModel::class.java)
    }

    class PayViewModelFactory(private val repo: PayRepository) : ViewModelProvider.Factory {
        // 这里已经取消了unchecked_cast的警告
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored and a PayViewModel is always built, so the cast to T only
            // holds when PayViewModel is the class requested.
            return PayViewModel(repo) as T
        }
    }

}
