/*
 * The three states a load can be in; Fail carries the error.
 */
package com.dalnebex.architecture.core.base.viewstate

sealed class LoadState {
    object Loading : LoadState()
    object Success : LoadState()
    data class Fail(val error: Throwable) : LoadState()
}
