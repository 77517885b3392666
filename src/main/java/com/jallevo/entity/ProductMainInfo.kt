/*
 * Pairs one ProductInfo with its ProductDetail list, read from the "Product" and "AudioList" JSON
 * keys.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class ProductMainInfo(
    @SerializedName("Product") val product: ProductInfo,
    @SerializedName("AudioList") val audioList: List<ProductDetail>
)
