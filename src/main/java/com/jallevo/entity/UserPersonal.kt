/*
 * Gson maps each capitalised JSON key to a field; ScoreCount is read as Double, Sort as String.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class UserPersonal(@SerializedName("IconPath") val iconPath:String, @SerializedName("Name") val name: String, @SerializedName("ScoreCount") val scoreCount: Double, @SerializedName("Sort") val sort: String, @SerializedName("UserId") val userId: String)
