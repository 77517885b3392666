package com.jallevo.entity

/**
 * Property names double as JSON keys, so renaming one stops that field from being filled.
 */
data class ItemData(
    val DayList: List<ItemChild>,
    val RuleList: List<ItemChild>,
    val UserTotalCapital: UserTotalCapital1
)
