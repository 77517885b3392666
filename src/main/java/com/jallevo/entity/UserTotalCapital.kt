package com.jallevo.entity

/**
 * Same fields as UserTotalCapital1, except that ScoreCount here is an Int.
 */
data class UserTotalCapital(
    val IntegralValueCount: Double,
    val ScoreCount: Int
)
