/*
 * Phone and verification code, plus BaseModel's inherited timestamp and signing defaults.
 */
package com.jallevo.http.service.bean

data class CodeLoginModel(val phone: String, val v_code: String) : BaseModel()
