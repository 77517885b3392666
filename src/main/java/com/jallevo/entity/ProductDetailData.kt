/*
 * Gson fills one product's detail record from JSON with capitalized keys. Each @SerializedName
 * maps a wire name onto a camelCase Kotlin property.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

/**
 * Properties are read-only vals, and productDetailType stays a raw Int code rather than an enum.
 */
data class ProductDetailData(
    @SerializedName("ViewCount") val viewCount: Int,
    @SerializedName("ImageSrc") val imageSrc: String,
    @SerializedName("ImageSrcSmall") val imageSrcSmall: String,
    @SerializedName("AuthorIntroduce") val authorIntroduce: String,
    @SerializedName("Name") val name: String,
    @SerializedName("ProductId") val productId: String,
    @SerializedName("IsFree") val isFree: Boolean,
    @SerializedName("IsVipLimit") val isVipLimit: Boolean,
    @SerializedName("ProductDetailType") val productDetailType: Int
)
