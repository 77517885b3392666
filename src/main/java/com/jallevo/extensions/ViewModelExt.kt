package com.jallevo.extensions

import androidx.lifecycle.viewModelScope
import com.dalnebex.architecture.core.base.viewmodel.BaseViewModel
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.jallevo.utils.ExceptionUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs the block on the main thread with the loading state shown; a failure reaches the user as a
 * message and ends the loading state.
 */
fun BaseViewModel.autoDialogLaunch(block: suspend CoroutineScope.() -> Unit): Job {
    mLoadState.value = LoadState.Loading
    return viewModelScope.launch {
        try {
            block()
            mLoadState.value = LoadState.Success
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            ExceptionUtil.catchException(e)
            mLoadState.value = LoadState.Fail(e)
        }
    }
}

/**
 * As autoDialogLaunch, without the loading state.
 */
fun BaseViewModel.launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        ExceptionUtil.catchException(e)
    }
}
