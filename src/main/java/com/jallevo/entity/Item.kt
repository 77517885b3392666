package com.jallevo.entity

/**
 * Data class, so equality compares all seven properties, not just Id.
 */
data class Item(
    val BalanceType: Int,
    val Coder: String,
    val CreatedDate: String,
    val Id: String,
    val Name: String,
    val Score: Int,
    val UserId: String
)
