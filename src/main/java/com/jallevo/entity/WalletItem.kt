/*
 * Gson binds one wallet record from capitalized JSON keys; the date and price stay raw strings, so
 * callers must parse them.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class WalletItem(
    @SerializedName("CreatedDate") val createdDate: String,
    @SerializedName("OrderId") val orderId: String,
    @SerializedName("OrderName") val orderName: String,
    @SerializedName("SalePrice") val salePrice: String
)
