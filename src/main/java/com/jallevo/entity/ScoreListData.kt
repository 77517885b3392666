/*
 * One page of products, with its page index and count.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class ScoreListData(
    @SerializedName("PageIndex") val pageIndex: Int,
    @SerializedName("Count") val count: Int,
    @SerializedName("ProductList") val productList: List<Product>
)
