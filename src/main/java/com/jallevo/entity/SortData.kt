/*
 * Carries one ranked entry that Gson reads from JSON through the @SerializedName keys; scoreCount
 * is numeric while sort is text.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class SortData(
    @SerializedName("IconPath") val iconPath: String,
    @SerializedName("Name") val name: String,
    @SerializedName("ScoreCount") val scoreCount: Int,
    @SerializedName("Sort") val sort: String,
    @SerializedName("UserId") val userId: String
)
