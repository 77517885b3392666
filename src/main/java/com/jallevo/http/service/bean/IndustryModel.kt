/*
 * Wraps one types string in a data class that extends BaseModel.
 */
package com.jallevo.http.service.bean

data class IndustryModel(
        val types:String
):BaseModel()
