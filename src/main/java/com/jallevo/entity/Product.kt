package com.jallevo.entity

/**
 * IsFree is a separate flag, independent of BuyScore's value.
 */
data class Product(val BuyScore: Double,
                   val ImageSrcSmall: String,
                   val ProductId: String,
                   val ProductName: String,
                   val IsFree: Boolean)
