package com.jallevo.entity

/**
 * Same as UserTotalCapital, except that ScoreCount is a Double and can hold fractions.
 */
data class UserTotalCapital1(
    val IntegralValueCount: Double,
    val ScoreCount: Double
)
