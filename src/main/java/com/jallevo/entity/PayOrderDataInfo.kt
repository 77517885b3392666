/*
 * Holds the fields of a payment request as Strings, with no @SerializedName, so Gson expects JSON
 * keys spelled exactly like the property names.
 */
package com.jallevo.entity

data class PayOrderDataInfo(val  appid:String,
                            val  partnerid:String,
                            val  prepayid:String,
                            val  packagestr:String,
                            val  noncestr:String,
                            val  timestamp:String,
                            val  sign:String)
