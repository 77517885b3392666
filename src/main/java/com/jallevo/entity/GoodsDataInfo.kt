package com.jallevo.entity

//单个明细 数据信息
data class GoodsDataInfo(
    val TagImgPath: String,
    val TagName: String,
    val ProductList: List<ProductInfo?>)
