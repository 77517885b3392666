/*
 * Holds a page index in a data class that extends BaseModel.
 */
package com.jallevo.http.service.bean

data class GiftModel(val page_index:Int):BaseModel()
