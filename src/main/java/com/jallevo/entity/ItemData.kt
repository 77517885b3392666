/*
 * Gson fills these properties from a JSON object whose capitalized keys are DayList, RuleList and
 * UserTotalCapital.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class ItemData(
    @SerializedName("DayList") val dayList: List<ItemChild>,
    @SerializedName("RuleList") val ruleList: List<ItemChild>,
    @SerializedName("UserTotalCapital") val userTotalCapital: TaskTotalCapital
)
