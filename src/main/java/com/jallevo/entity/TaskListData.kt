/*
 * Count, PageIndex and PageSize give the paging details that Gson reads around the ItemData
 * payload in Data.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class TaskListData(
    @SerializedName("Count") val count: Int,
    @SerializedName("Data") val data: ItemData,
    @SerializedName("PageIndex") val pageIndex: Int,
    @SerializedName("PageSize") val pageSize: Int
)
