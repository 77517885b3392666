/*
 * Result of one message-detail load: a success flag, an optional error and optional data.
 */
package com.jallevo.ui.msg

import com.jallevo.entity.MsgInfoData

data class MsgInfoState(
    val success: Boolean,
    val throwable: Throwable?,
    val data: MsgInfoData?
)
