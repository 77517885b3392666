package com.jallevo.entity

/**
 * IsOver is an Int rather than a Boolean, so callers must compare it as a number.
 */
data class ItemChild(
    val Coder: String,
    val IsOver: Int,
    val Name: String,
    val Score: Int
)
