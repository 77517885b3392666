/*
 * Holds one product id and does not inherit BaseModel's fields.
 */
package com.jallevo.http.service.bean

data class EightSongModel(val productid: String)
