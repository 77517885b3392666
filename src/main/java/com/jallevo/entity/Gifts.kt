/*
 * Gson-mapped gift record identified by GiftId and tied to a product through ProductId, with its
 * SalePrice held as a Double.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class Gifts(
    @SerializedName("GiftId") val giftId: String,
    @SerializedName("GiftName") val giftName: String,
    @SerializedName("GiftTitle") val giftTitle: String,
    @SerializedName("ImageSrcSmall") val imageSrcSmall: String,
    @SerializedName("ProductId") val productId: String,
    @SerializedName("SalePrice") val salePrice: Double
)
