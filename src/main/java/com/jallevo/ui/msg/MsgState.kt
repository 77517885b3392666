/*
 * Carries one message-load outcome: success flag, optional error, optional data.
 */
package com.jallevo.ui.msg

import com.jallevo.entity.MsgData

data class MsgState(
    val success: Boolean,
    val throwable: Throwable?,
    val data: MsgData?,
)
