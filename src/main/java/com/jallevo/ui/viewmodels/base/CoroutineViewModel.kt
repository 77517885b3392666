/*
 * Base ViewModel that gives subclasses a coroutine scope on the main dispatcher, tied to its
 * lifetime. Every coroutine started through launch is a child of one Job, and onCleared cancels
 * that Job, so the work stops once the ViewModel is cleared.
 */
package com.jallevo.ui.viewmodels.base

import androidx.lifecycle.ViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class CoroutineViewModel(private val mainDispatcher: CoroutineDispatcher) : ViewModel() {

    private val job = Job()

    protected val scope = CoroutineScope(job + mainDispatcher)

    /**
     * The context argument is combined with the scope's context, so a different dispatcher changes
     * only where the coroutine runs, and the Job stays its parent.
     */
    protected fun launch(
        context: CoroutineContext = mainDispatcher,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ) = scope.launch(context, start, block)

    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }
}
