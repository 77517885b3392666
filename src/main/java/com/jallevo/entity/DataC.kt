package com.jallevo.entity

/**
 * Entries in List may be null, so readers must skip them.
 */
data class DataC(
    val List: List<Item?>,
    val User: Users,
    val UserTotalCapital: UserTotalCapital
)
