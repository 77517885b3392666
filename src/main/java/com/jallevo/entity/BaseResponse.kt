/*
 * Generic envelope that Gson fills from a response's Status, Message, Id and Data keys.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

/**
 * Covariant T lets a BaseResponse of a subtype be used where one of its supertype is expected.
 */
data class BaseResponse<out T>(
    @SerializedName("Status") var status:Int=-1,
    @SerializedName("Message") var message:String="",
    @SerializedName("Id") val id:String,
    @SerializedName("Data") val data:T
)
