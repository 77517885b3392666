/*
 * Gson fills one page of WalletItem records, plus the total count and the page index, size and
 * count.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class WalletResponse(
    @SerializedName("Count") val count: Int,
    @SerializedName("Data") val data: List<WalletItem>,
    @SerializedName("PageCount") val pageCount: Int,
    @SerializedName("PageIndex") val pageIndex: Int,
    @SerializedName("PageSize") val pageSize: Int
)
