package com.jallevo.entity

/**
 * Gson fills fields reflectively, so a missing list key leaves null despite the type.
 */
data class MallDetailListInfo(
    val BannerList: List<BannerInfo>,
    val GoodsData: List<GoodsDataInfo>,
)
