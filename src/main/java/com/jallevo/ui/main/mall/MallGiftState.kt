/*
 * Holds one gift request outcome: success flag, optional throwable, optional GiftData.
 */
package com.jallevo.ui.main.mall

import com.jallevo.entity.GiftData

data class MallGiftState(
    val success: Boolean,
    val throwable: Throwable?,
    val data: GiftData?
)
