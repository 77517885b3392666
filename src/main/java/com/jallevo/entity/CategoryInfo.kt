/*
 * Holds one category's id and name, both read from JSON strings.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class CategoryInfo (@SerializedName("CategoryId") val categoryId:String,@SerializedName("CategoryName") val categoryName:String)
