/*
 * Gson reads one page of HisItem records into this class, along with the paging fields Count,
 * PageCount, PageIndex and PageSize.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class MallHis(
    @SerializedName("Count") val count: Int,
    @SerializedName("Data") val data: List<HisItem>,
    @SerializedName("PageCount") val pageCount: Int,
    @SerializedName("PageIndex") val pageIndex: Int,
    @SerializedName("PageSize") val pageSize: Int
)
