package com.jallevo.entity

/**
 * Unlike MallHis there is no PageCount, so Gson ignores that key if sent.
 */
data class MsgInfoData(
    val Count: Int,
    val Data: List<MsgInfoItem>,
    val PageIndex: Int,
    val PageSize: Int
)
