package com.jallevo.entity

/**
 * Every field is non-null, so a missing value cannot be held here.
 */
data class Gifts(
    val GiftId: String,
    val GiftName: String,
    val GiftTitle: String,
    val ImageSrcSmall: String,
    val ProductId: String,
    val SalePrice: Double
)
