/*
 * Holds one orderid and is Serializable for Java serialization.
 */
package com.jallevo.http.service.bean

import java.io.Serializable

data class OrderDetailModel(
        val orderid:String
):BaseModel(), Serializable
