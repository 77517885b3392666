/*
 * Holds the outcome of one page load, posted to the screen's observers.
 */
package com.jallevo.ui.main.vip

import com.jallevo.entity.CategoryDetailListInfo

data class VipState(
    val success: Boolean,
    val throwable: Throwable?,
    val data: CategoryDetailListInfo?,
    val page_index: Int
)
