package com.jallevo.entity

/**
 * Each tag carries its own read-only list of products, with no shared index.
 */
data class Tag(
    val TagImgPath: String,
    val TagName: String,
    val ProductList: List<ProductInfo>
)
