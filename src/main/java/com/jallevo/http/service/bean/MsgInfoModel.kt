/*
 * Pairs a messagetype string with a page index, extending BaseModel.
 */
package com.jallevo.http.service.bean

data class MsgInfoModel(
        val messagetype:String,
        val page_index:Int
):BaseModel()
