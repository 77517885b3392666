package com.jallevo.entity

/**
 * Count is a separate field and is never derived from Data's size.
 */
data class Industry(
    val Count: Int,
    val Data: List<DataX>,
    val PageIndex: Int,
    val PageSize: Int
)
