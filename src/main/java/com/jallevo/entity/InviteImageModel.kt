/*
 * Carries background image strings, a share QR code string and a user name from JSON.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class InviteImageModel(
    @SerializedName("ImgBgList") val imgBgList: List<String>,
    @SerializedName("ShareQRcode") val shareQRcode: String,
    @SerializedName("UserName") val userName: String
)
