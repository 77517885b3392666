package com.jallevo.entity

/**
 * TeacherId is a String, so compare ids as text rather than numbers.
 */
data class Teacher(
    val TeacherId: String,
    val Name: String,
    val Position: String,
    val HeaderSrc: String,
    val BackgroundSrc: String,
    val Introduce: String
    )
