/*
 * Wraps the CategoryList JSON array as a list of CategoryInfo entries.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class CategoryListInfo (@SerializedName("CategoryList") val categoryList:List<CategoryInfo>)
