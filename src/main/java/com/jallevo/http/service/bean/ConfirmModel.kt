/*
 * Mutable, Serializable model where equipment defaults to "1" and the other two fields start
 * empty. BaseModel is not Serializable, so Java serialization writes only these three fields.
 */
package com.jallevo.http.service.bean

import java.io.Serializable

data class ConfirmModel(var equipment: String = "1", var channel_code: String = "", var orderid: String = "") : BaseModel(), Serializable
