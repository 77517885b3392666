/*
 * Holds loaded product info with a success flag and an optional error.
 */
package com.jallevo.ui.course

import com.jallevo.entity.ProductMainInfo

data class AudioViewState(
    val `data`: ProductMainInfo?,
    val success: Boolean = false,
    val throwable: Throwable? = null
)
