/*
 * Request model carrying a single required code string, extending BaseModel.
 */
package com.jallevo.http.service.bean

data class WechatModel(
    val code: String
) : BaseModel()
