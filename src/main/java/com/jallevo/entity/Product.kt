/*
 * One product entry that Gson reads from PascalCase JSON keys, carrying the name, a small image,
 * the BuyScore value and a free flag.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class Product(@SerializedName("BuyScore") val buyScore: Double,
                   @SerializedName("ImageSrcSmall") val imageSrcSmall: String,
                   @SerializedName("ProductId") val productId: String,
                   @SerializedName("ProductName") val productName: String,
                   @SerializedName("IsFree") val isFree: Boolean)
