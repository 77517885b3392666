package com.jallevo.entity

import com.google.gson.annotations.SerializedName

/**
 * Same fields as TaskTotalCapital, except that ScoreCount here is an Int.
 */
data class UserTotalCapital(
    @SerializedName("IntegralValueCount") val integralValueCount: Double,
    @SerializedName("ScoreCount") val scoreCount: Int
)
