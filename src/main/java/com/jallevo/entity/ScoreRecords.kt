/*
 * Gson-mapped response combining a list of nullable Item entries with Users and UserTotalCapital
 * records.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class ScoreRecords(
    @SerializedName("List") val list: List<Item?>,
    @SerializedName("User") val user: Users,
    @SerializedName("UserTotalCapital") val userTotalCapital: UserTotalCapital
)
