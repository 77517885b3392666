package com.jallevo.entity

/**
 * DetailCount is a String, not a number, so parse it before doing arithmetic.
 */
data class SearchItem(
    val ImageSrcSmall: String,
    val ProductName: String,
    val ProductId: String,
    val DetailCount: String,
    val ProductDetailType: String
    )
