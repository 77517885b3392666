/*
 * Holds the VIP screen's state: a loading flag and an optional error, both cleared by initial().
 */
package com.jallevo.ui.main.vip

data class VipViewState(
    val isLoading: Boolean,
    val throwable: Throwable?
) {

    companion object {

        fun initial(): VipViewState =
            VipViewState(
                isLoading = false,
                throwable = null
            )
    }
}
