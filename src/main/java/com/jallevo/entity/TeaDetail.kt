package com.jallevo.entity

import com.google.gson.annotations.SerializedName

/**
 * Same paging shape as TaskListData, but the payload is TeacherDetailData instead of ItemData.
 */
data class TeaDetail(
    @SerializedName("Count") val count: Int,
    @SerializedName("Data") val data: TeacherDetailData,
    @SerializedName("PageIndex") val pageIndex: Int,
    @SerializedName("PageSize") val pageSize: Int
)
