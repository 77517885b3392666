/*
 * Immutable loading and error state; initial() gives a state that is not loading and has no error.
 */
package com.jallevo.ui.main.home

data class HomeViewState(
    val isLoading: Boolean,
    val throwable: Throwable?
) {
    companion object {

        fun initial(): HomeViewState = HomeViewState(
            isLoading = false,
            throwable = null
        )
    }
}
