package com.jallevo.entity

/**
 * Every field, price and date included, is a String; nothing here parses them.
 */
data class WalletItem(
    val CreatedDate: String,
    val OrderId: String,
    val OrderName: String,
    val SalePrice: String
)
