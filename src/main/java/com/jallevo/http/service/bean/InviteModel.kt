/*
 * Pairs a loginid with a page index, with neither field defaulted.
 */
package com.jallevo.http.service.bean

data class InviteModel(
        val loginid:String,
        val page_index:Int
):BaseModel()
