package com.jallevo.entity

/**
 * Holds only a title and the small image source.
 */
data class Recommend(
    val Title: String,
    val ImageSrcSmall: String
)
