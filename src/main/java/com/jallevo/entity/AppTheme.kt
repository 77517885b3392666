/*
 * Holds theme settings parsed by Gson from capitalized keys: the colors, background image and
 * video cover are Int values, the music and video paths are Uri values, and the class is marked
 * Serializable.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

import android.net.Uri

import java.io.Serializable

data class AppTheme(
    @SerializedName("BgColorValue") val bgColorValue: Int,
    @SerializedName("BgImgPath") val bgImgPath: Int,
    @SerializedName("BgMenuColor1") val bgMenuColor1: Int,
    @SerializedName("BgMenuColor2") val bgMenuColor2: Int,
    @SerializedName("BgMusicPath") val bgMusicPath: Uri,
    @SerializedName("BgVideoPath") val bgVideoPath: Uri,
    @SerializedName("BgVideoCover") val bgVideoCover: Int,
) : Serializable
