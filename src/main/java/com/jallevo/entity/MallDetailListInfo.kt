/*
 * Gson fills the banner and goods lists from the JSON keys BannerList and GoodsData.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class MallDetailListInfo(
    @SerializedName("BannerList") val bannerList: List<BannerInfo>,
    @SerializedName("GoodsData") val goodsData: List<GoodsDataInfo>,
)
