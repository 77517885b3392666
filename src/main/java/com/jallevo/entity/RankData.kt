package com.jallevo.entity

import com.google.gson.annotations.SerializedName

/**
 * A sort list together with one UserPersonal and one RankTotalCapital record.
 */
data class RankData(
    @SerializedName("SortListData") val sortListData: List<SortData>,
    @SerializedName("UserPersonal") val userPersonal: UserPersonal,
    @SerializedName("UserTotalCapital") val userTotalCapital: RankTotalCapital
)
