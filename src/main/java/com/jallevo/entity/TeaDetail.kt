package com.jallevo.entity

/**
 * Same paging shape as TaskListData, but the payload is DataB instead of ItemData.
 */
data class TeaDetail(
    val Count: Int,
    val Data: DataB,
    val PageIndex: Int,
    val PageSize: Int
)
