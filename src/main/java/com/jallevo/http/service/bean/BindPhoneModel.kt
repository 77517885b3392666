/*
 * Same fields as BindPhoneFirstModel, but data-class equality never matches across the two types.
 */
package com.jallevo.http.service.bean

data class BindPhoneModel(val phone: String, val v_code: String ,  val loginid: String ) : BaseModel()
