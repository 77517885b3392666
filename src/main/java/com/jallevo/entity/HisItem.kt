/*
 * Maps one JSON record of order, product and price fields onto read-only properties; the price
 * comes both as preformatted text in priceText and as a numeric salePrice.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class HisItem(
    @SerializedName("CreatedDate") val createdDate: String,
    @SerializedName("ImageSrc") val imageSrc: String,
    @SerializedName("OrderId") val orderId: String,
    @SerializedName("OrderName") val orderName: String,
    @SerializedName("PriceText") val priceText: String,
    @SerializedName("ProductDetailType") val productDetailType: Int,
    @SerializedName("ProductId") val productId: String,
    @SerializedName("SalePrice") val salePrice: Double
)
