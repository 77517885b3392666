package com.jallevo.entity

/**
 * ProductDetailList entries are nullable; check each before use.
 */
data class EightSongDataItem(
    val GroupName: String,
    val ProductDetailList: List<ProductDetail?>,
    val ProductDetailType: Int,
    val ProductId: String
)
