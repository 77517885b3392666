/*
 * Carries loaded EightSongData, a success flag and any error thrown.
 */
package com.jallevo.ui.eight

import com.jallevo.entity.EightSongData

data class EightSongViewState(
    val data: EightSongData?,
    val success: Boolean = false,
    val throwable: Throwable? = null
)
