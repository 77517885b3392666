/*
 * Holds one MallHis load outcome: success flag, optional throwable, optional data.
 */
package com.jallevo.ui.main.mall

import com.jallevo.entity.MallHis

data class MallHisViewState(
    val success: Boolean,
    val throwable: Throwable?,
    val data: MallHis?
)
