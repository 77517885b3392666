/*
 * ViewModel base holding a load state: code in this module writes mLoadState, and observers read
 * it as the read-only loadState.
 */
package com.dalnebex.architecture.core.base.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalnebex.architecture.core.base.viewstate.LoadState

open class BaseViewModel : ViewModel() {

    internal val mLoadState = MutableLiveData<LoadState>()

    val loadState: LiveData<LoadState> = mLoadState
}
