/*
 * Phone, verification code and new password, with BaseModel's timestamp and signing defaults.
 */
package com.jallevo.http.service.bean

data class ChangePassWordModel(val phone: String, val v_code: String , val new_password: String ) : BaseModel()
