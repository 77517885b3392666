/*
 * Gson maps a capitalized JSON envelope of Status, Message, Id and a Data body; Extend is declared
 * Any, so it has no fixed shape.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class user(
    @SerializedName("Data") val data: Data,
    @SerializedName("Extend") val extend: Any,
    @SerializedName("Id") val id: String,
    @SerializedName("Message") val message: String,
    @SerializedName("Status") val status: Int
)
