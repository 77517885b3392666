/*
 * Holds one search result that Gson builds from JSON, matching each property to its
 * @SerializedName key; detailCount stays a String, not a number.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class SearchItem(
    @SerializedName("ImageSrcSmall") val imageSrcSmall: String,
    @SerializedName("ProductName") val productName: String,
    @SerializedName("ProductId") val productId: String,
    @SerializedName("DetailCount") val detailCount: String,
    @SerializedName("ProductDetailType") val productDetailType: String
    )
