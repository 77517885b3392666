package com.jallevo.entity

/**
 * Groups one product with the list of its audio entries.
 */
data class ProductMainInfo(
    val Product: ProductInfo,
    val AudioList: List<ProductDetail>
)
