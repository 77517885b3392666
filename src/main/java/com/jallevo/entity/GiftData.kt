package com.jallevo.entity

/**
 * Entries in GiftsList may be null; Count is not checked against its size.
 */
data class GiftData(
    val Count: Int,
    val GiftsList: List<Gifts?>,
    val PageIndex: Int,
    val PageSize: Int
)
