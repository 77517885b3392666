/*
 * Serializable payment fields; orderid becomes the string "0" when omitted.
 */
package com.jallevo.http.service.bean

import java.io.Serializable

data class PayModel(val channel_code:String,val productid:String,val product_type:String, val orderid:String="0"):BaseModel(),Serializable
