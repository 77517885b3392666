package com.jallevo.entity

/**
 * Every field is non-null, so each value must be supplied when an instance is built.
 */
data class OrderDetail(
    val GetGiftTime: String,
    val GetGiftUserIcon: String,
    val GetGiftUserName: String,
    val GiftSendStatus: Int,
    val OrderCreateDate: String,
    val OrderNo: String,
    val OrderPayDate: String,
    val PayChannelName: String,
    val ProductDetailCount: Int,
    val ProductImageSrcSmall: String,
    val ProductName: String,
    val ShouldAmount: Int,
    val ProductId: String,
    val ProductType: Int
)
