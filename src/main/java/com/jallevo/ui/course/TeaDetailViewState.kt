/*
 * Holds tea detail data, a success flag and an optional error.
 */
package com.jallevo.ui.course

import com.jallevo.entity.TeaDetail

data class TeaDetailViewState(
    val data: TeaDetail?,
    val success: Boolean = false,
    val throwable: Throwable? = null
)
