package com.jallevo.entity

/**
 * Data class, so two instances are equal when all three properties match, list contents included.
 */
data class InviteImageModel(
    val ImgBgList: List<String>,
    val ShareQRcode: String,
    val UserName: String
)
