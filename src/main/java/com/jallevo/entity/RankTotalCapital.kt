/*
 * Gson-mapped pair of totals, read from JSON keys IntegralValueCount and ScoreCount, both as
 * Double.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class RankTotalCapital(@SerializedName("IntegralValueCount") val integralValueCount: Double, @SerializedName("ScoreCount") val scoreCount: Double)
