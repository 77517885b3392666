/*
 * Pairs an integer category with a page index, extending BaseModel.
 */
package com.jallevo.http.service.bean

data class MallHisModel(
        val category:Int,
        val page_index:Int
):BaseModel()
