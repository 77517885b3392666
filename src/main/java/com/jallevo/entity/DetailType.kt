/*
 * Gson-mapped pair of an integer HomeType code and a Name string.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class DetailType(
    @SerializedName("HomeType") val homeType: Int,
    @SerializedName("Name") val name: String
)
