/*
 * Groups a JSON greet list, recommendation and tag list; isHaveGift is kept as a String, not a
 * Boolean.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class HomeMainInfo(
    @SerializedName("IsHaveGift") val isHaveGift: String,
    @SerializedName("GreetList") val greetList: List<GreetInfo>,
    @SerializedName("Recommend") val recommend: Recommend,
    @SerializedName("TagData") val tagData: List<Tag>
)
