package com.jallevo.entity

data class ProductDetailData(
    val ViewCount: Int,
    val ImageSrc: String,
    val ImageSrcSmall: String,
    val AuthorIntroduce: String,
    val Name: String,
    val ProductId: String,
    val IsFree: Boolean,
    val IsVipLimit: Boolean,
    val ProductDetailType: Int
)
