/*
 * Plain class, not data, so it gets no generated equals or toString.
 */
package com.jallevo.http.service.bean

class CreateChangeOrderModel(val name: String, val chargeAmount: String, val channelCode: String)
