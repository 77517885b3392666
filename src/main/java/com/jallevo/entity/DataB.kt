package com.jallevo.entity

/**
 * Both fields are required and non-null; the product list may still be empty.
 */
data class DataB(
    val ProductDetailData: List<ProductDetailData>,
    val Teacher: Teacher
)
