/*
 * Holds a loading flag and an optional error, with initial() giving the idle, error-free starting
 * state.
 */
package com.jallevo.ui.main.mall

data class MallViewState(
    val isLoading: Boolean,
    val throwable: Throwable?
) {

    companion object {

        fun initial(): MallViewState {
            return MallViewState(
                isLoading = false,
                throwable = null)
        }
    }
}
