package com.jallevo.entity

/**
 * IsHaveGift is a String rather than a Boolean, so callers must compare it as text.
 */
data class HomeMainInfo(
    val IsHaveGift: String,
    val GreetList: List<GreetInfo>,
    val Recommend: Recommend,
    val TagData: List<Tag>
)
