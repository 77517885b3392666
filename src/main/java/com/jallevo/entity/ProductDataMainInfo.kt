package com.jallevo.entity

/**
 * Data holds a single ProductMainInfo, not a list.
 */
data class ProductDataMainInfo(val Data: ProductMainInfo)
