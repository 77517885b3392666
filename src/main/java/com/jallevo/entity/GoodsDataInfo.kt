package com.jallevo.entity

import com.google.gson.annotations.SerializedName

//单个明细 数据信息
data class GoodsDataInfo(
    @SerializedName("TagImgPath") val tagImgPath: String,
    @SerializedName("TagName") val tagName: String,
    @SerializedName("ProductList") val productList: List<ProductInfo?>)
