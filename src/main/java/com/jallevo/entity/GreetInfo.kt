/*
 * Gson-mapped greeting made of an image path and text content.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class GreetInfo(
    @SerializedName("GreetImgPath") val greetImgPath: String,
    @SerializedName("GreetContent") val greetContent : String
)
