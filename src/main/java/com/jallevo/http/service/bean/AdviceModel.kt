/*
 * Immutable value of login id, advice text and image, without BaseModel's fields.
 */
package com.jallevo.http.service.bean

data class AdviceModel(val loginid: String, val advise: String, val image:String)
