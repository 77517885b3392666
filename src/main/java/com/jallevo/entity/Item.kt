/*
 * Maps one JSON record with a score, an Int balance type, a coder, a name and a user id onto
 * read-only properties through @SerializedName.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class Item(
    @SerializedName("BalanceType") val balanceType: Int,
    @SerializedName("Coder") val coder: String,
    @SerializedName("CreatedDate") val createdDate: String,
    @SerializedName("Id") val id: String,
    @SerializedName("Name") val name: String,
    @SerializedName("Score") val score: Int,
    @SerializedName("UserId") val userId: String
)
