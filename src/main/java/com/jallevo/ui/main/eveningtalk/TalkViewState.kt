package com.jallevo.ui.main.eveningtalk

data class TalkViewState(
    val isLoading: Boolean,  /* ui has loading event or not */

    val throwable: Throwable? /* ui has error event or not */
) {
    companion object {
        /**
         * Starting state: nothing loading and no error shown.
         */
        fun initial() = TalkViewState(
            isLoading = false,
            throwable = null
        )
    }
}
