/*
 * Pairs a category's banner list with its product list from one JSON object.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class CategoryDetailListInfo (@SerializedName("BannerList") val bannerList : List<BannerInfo>,@SerializedName("ProductList") val productList:List<ProductInfo>)
