package com.jallevo.entity

/**
 * Data class, so two instances with equal HomeType and Name compare equal.
 */
data class DetailType(
    val HomeType: Int,
    val Name: String
)
