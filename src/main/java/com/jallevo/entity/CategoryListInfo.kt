package com.jallevo.entity

/**
 * Wraps the category list so it can be one BaseResponse Data value.
 */
data class CategoryListInfo (val CategoryList:List<CategoryInfo>)
