package com.jallevo.entity

/**
 * Covariant T lets BaseResponse<CategoryListInfo> pass where BaseResponse<Any> is expected; Status
 * defaults to -1.
 */
data class BaseResponse<out T>(
    var Status:Int=-1,
    var Message:String="",
    val Id:String,
    val Data:T
)
