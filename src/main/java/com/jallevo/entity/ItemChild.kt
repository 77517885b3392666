/*
 * Holds a coder, name and score, plus isOver kept as an Int rather than a Boolean.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class ItemChild(
    @SerializedName("Coder") val coder: String,
    @SerializedName("IsOver") val isOver: Int,
    @SerializedName("Name") val name: String,
    @SerializedName("Score") val score: Int
)
