/*
 * Holds one order as Gson parses it from JSON, with each property bound to a PascalCase key
 * through @SerializedName. Implementing Serializable lets Java serialization write the whole
 * object, since every property is a primitive or a String.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is a read-only val except channelCode, which is a var and can be reassigned after
 * parsing. The two amounts differ in width: integralValue is a Double, while shouldAmount is a
 * Float.
 */
data class OrderInfo(@SerializedName("AudioCount") val audioCount: Int,
                     @SerializedName("GoodsName") val goodsName: String,
                     @SerializedName("ImageSrc") val imageSrc: String,
                     @SerializedName("ImageSrcSmall") val imageSrcSmall: String,
                     @SerializedName("IntegralValue") val integralValue: Double,
                     @SerializedName("LoginId") val loginId: String,
                     @SerializedName("OrderId") val orderId: String,
                     @SerializedName("OrderNo") val orderNo: String,
                     @SerializedName("ProductDetailType") val productDetailType: Int,
                     @SerializedName("ProductId") val productId: String,
                     @SerializedName("ProductIntroduce") val productIntroduce: String,
                     @SerializedName("ProductType") val productType : Int,
                     @SerializedName("ShouldAmount") val shouldAmount: Float,
                     @SerializedName("VideoCount") val videoCount: Int,
                     @SerializedName("ChannelCode") var channelCode:String) : Serializable
