/*
 * Holds two Gson-mapped totals, IntegralValueCount and ScoreCount, both read as Double.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class TaskTotalCapital(
    @SerializedName("IntegralValueCount") val integralValueCount: Double,
    @SerializedName("ScoreCount") val scoreCount: Double
)
