/*
 * One page of score history; Data may be absent, so it is nullable.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class ScoreHisData(
    @SerializedName("PageIndex") val pageIndex: Int,
    @SerializedName("Count") val count: Int,
    @SerializedName("Data") val data: ScoreRecords?
)
