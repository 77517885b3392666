package com.jallevo.entity

import com.google.gson.annotations.SerializedName

/**
 * ProductDetailList entries are nullable; check each before use.
 */
data class EightSongDataItem(
    @SerializedName("GroupName") val groupName: String,
    @SerializedName("ProductDetailList") val productDetailList: List<ProductDetail?>,
    @SerializedName("ProductDetailType") val productDetailType: Int,
    @SerializedName("ProductId") val productId: String
)
