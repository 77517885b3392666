/*
 * Only navigationtype is required; otherwise page 1, size 10, null categoryid.
 */
package com.jallevo.http.service.bean

data class NavigationtypeModel(
        val navigationtype:String,
        val categoryid:String? =null,
        val page_index:Int=1,
        val page_size:Int=10
):BaseModel()
