package com.jallevo.entity

/**
 * Equality uses both fields, so same CategoryId with different names differs.
 */
data class CategoryInfo (val CategoryId:String,val CategoryName:String)
