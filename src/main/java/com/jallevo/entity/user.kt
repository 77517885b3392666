package com.jallevo.entity

/**
 * Extend is typed Any, so readers must cast it before use.
 */
data class user(
    val Data: Data,
    val Extend: Any,
    val Id: String,
    val Message: String,
    val Status: Int
)
