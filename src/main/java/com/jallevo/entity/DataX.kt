package com.jallevo.entity

/**
 * Both config fields are plain strings; any typed value needs parsing.
 */
data class DataX(
    val ConfigKey: String,
    val ConfigValue: String,
    val Id: String,
    val SystemCategoryType: Int
)
