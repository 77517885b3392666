package com.jallevo.entity

/**
 * Data class, so equals, hashCode and copy use all eight properties. SalePrice is a Double, while
 * PriceText is a separate String.
 */
data class HisItem(
    val CreatedDate: String,
    val ImageSrc: String,
    val OrderId: String,
    val OrderName: String,
    val PriceText: String,
    val ProductDetailType: Int,
    val ProductId: String,
    val SalePrice: Double
)
