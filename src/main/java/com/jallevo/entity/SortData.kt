package com.jallevo.entity

/**
 * Sort is a String, so ordering by it compares text, putting "10" before "9".
 */
data class SortData(
    val IconPath: String,
    val Name: String,
    val ScoreCount: Int,
    val Sort: String,
    val UserId: String
)
