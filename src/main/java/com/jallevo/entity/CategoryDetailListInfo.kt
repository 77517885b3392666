package com.jallevo.entity

/**
 * Both lists are non-null; an empty list means no banners or products.
 */
data class CategoryDetailListInfo (val BannerList : List<BannerInfo>,val ProductList:List<ProductInfo>)
