package com.jallevo.entity

import java.io.Serializable

/**
 * Serializable, so every field type must be serializable too; ChannelCode is the only field that
 * can be reassigned after construction.
 */
data class OrderInfo(val AudioCount: Int,
                     val GoodsName: String,
                     val ImageSrc: String,
                     val ImageSrcSmall: String,
                     val IntegralValue: Double,
                     val LoginId: String,
                     val OrderId: String,
                     val OrderNo: String,
                     val ProductDetailType: Int,
                     val ProductId: String,
                     val ProductIntroduce: String,
                     val ProductType : Int,
                     val ShouldAmount: Float,
                     val VideoCount: Int,
                     var ChannelCode:String) : Serializable
