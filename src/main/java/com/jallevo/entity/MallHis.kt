package com.jallevo.entity

/**
 * PageIndex and PageCount are kept as received; nothing here checks one against the other.
 */
data class MallHis(
    val Count: Int,
    val Data: List<HisItem>,
    val PageCount: Int,
    val PageIndex: Int,
    val PageSize: Int
)
