/*
 * Gson maps one banner's capitalized JSON keys onto four string fields.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class BannerInfo (
    @SerializedName("ImgUrl") val imgUrl:String,
    @SerializedName("LinkUrl") val linkUrl:String,
    @SerializedName("ProductId") val productId:String,
    @SerializedName("ProductDetailType") val productDetailType:String
)
