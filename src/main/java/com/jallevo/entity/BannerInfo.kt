package com.jallevo.entity

/**
 * All four fields are non-null Strings; equality compares every field.
 */
data class BannerInfo (
    val ImgUrl:String,
    val LinkUrl:String,
    val ProductId:String,
    val ProductDetailType:String
)
