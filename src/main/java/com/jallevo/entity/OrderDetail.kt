/*
 * Holds one order record read from JSON by Gson, pairing payment details (order number, dates,
 * channel, amount) with the ordered product and the gift recipient's name, icon and send status.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these constructor properties from the JSON keys named in each SerializedName
 * annotation, so renaming a Kotlin property does not change which key it reads.
 */
data class OrderDetail(
    @SerializedName("GetGiftTime") val getGiftTime: String,
    @SerializedName("GetGiftUserIcon") val getGiftUserIcon: String,
    @SerializedName("GetGiftUserName") val getGiftUserName: String,
    @SerializedName("GiftSendStatus") val giftSendStatus: Int,
    @SerializedName("OrderCreateDate") val orderCreateDate: String,
    @SerializedName("OrderNo") val orderNo: String,
    @SerializedName("OrderPayDate") val orderPayDate: String,
    @SerializedName("PayChannelName") val payChannelName: String,
    @SerializedName("ProductDetailCount") val productDetailCount: Int,
    @SerializedName("ProductImageSrcSmall") val productImageSrcSmall: String,
    @SerializedName("ProductName") val productName: String,
    @SerializedName("ShouldAmount") val shouldAmount: Int,
    @SerializedName("ProductId") val productId: String,
    @SerializedName("ProductType") val productType: Int
)
