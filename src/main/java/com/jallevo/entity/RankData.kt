package com.jallevo.entity

/**
 * A sort list together with one UserPersonal and one UserTotalCapit record.
 */
data class RankData(
    val SortListData: List<SortData>,
    val UserPersonal: UserPersonal,
    val UserTotalCapital: UserTotalCapit
)
