/*
 * Gson reads a paged message response into this class with Count, Data, PageIndex and PageSize,
 * but unlike MallHis it carries no PageCount.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class MsgInfoData(
    @SerializedName("Count") val count: Int,
    @SerializedName("Data") val data: List<MsgInfoItem>,
    @SerializedName("PageIndex") val pageIndex: Int,
    @SerializedName("PageSize") val pageSize: Int
)
