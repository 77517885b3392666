package com.jallevo.entity

import com.google.gson.annotations.SerializedName

/**
 * ProductDetailList is shown as it is; the adapter sets each entry's row type.
 */
data class EightSongDataItem(
    @SerializedName("GroupName") val groupName: String,
    @SerializedName("ProductDetailList") val productDetailList: MutableList<ProductDetail>,
    @SerializedName("ProductDetailType") val productDetailType: Int,
    @SerializedName("ProductId") val productId: String
)
