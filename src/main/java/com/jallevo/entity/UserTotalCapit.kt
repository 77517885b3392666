package com.jallevo.entity

/**
 * Both totals are Double here, while UserInfo holds ScoreCount as Int.
 */
data class UserTotalCapit(val IntegralValueCount: Double, val ScoreCount: Double)
