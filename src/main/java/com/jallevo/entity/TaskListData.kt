package com.jallevo.entity

/**
 * Paging fields sit beside a single ItemData payload, and Count is stored separately from it.
 */
data class TaskListData(
    val Count: Int,
    val Data: ItemData,
    val PageIndex: Int,
    val PageSize: Int
)
