/*
 * Describes one teacher profile that Gson fills from JSON by the @SerializedName keys; every
 * field, including TeacherId, arrives as a String.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class Teacher(
    @SerializedName("TeacherId") val teacherId: String,
    @SerializedName("Name") val name: String,
    @SerializedName("Position") val position: String,
    @SerializedName("HeaderSrc") val headerSrc: String,
    @SerializedName("BackgroundSrc") val backgroundSrc: String,
    @SerializedName("Introduce") val introduce: String
    )
