package com.jallevo.entity

/**
 * Both fields are non-null strings; an empty value must be stored as "".
 */
data class GreetInfo(
    val GreetImgPath: String,
    val GreetContent : String
)
