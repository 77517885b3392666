/*
 * Groups a tag's name and image with the ProductInfo items under it, as Gson reads them from JSON.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class Tag(
    @SerializedName("TagImgPath") val tagImgPath: String,
    @SerializedName("TagName") val tagName: String,
    @SerializedName("ProductList") val productList: List<ProductInfo>
)
