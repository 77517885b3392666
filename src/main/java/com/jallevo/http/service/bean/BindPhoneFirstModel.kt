/*
 * Phone, verification code and login id, plus BaseModel's timestamp and signing defaults.
 */
package com.jallevo.http.service.bean

data class BindPhoneFirstModel(val phone: String, val v_code: String ,  val loginid: String ) : BaseModel()
