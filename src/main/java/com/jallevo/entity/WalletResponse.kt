package com.jallevo.entity

/**
 * Paging values are plain Ints; nothing here checks PageIndex against PageCount.
 */
data class WalletResponse(
    val Count: Int,
    val Data: List<WalletItem>,
    val PageCount: Int,
    val PageIndex: Int,
    val PageSize: Int
)
