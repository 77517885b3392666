package com.jallevo.entity

import android.net.Uri

import java.io.Serializable

/**
 * No serialVersionUID is declared, so renaming, adding or retyping a field changes the serialized
 * form.
 */
data class AppTheme(
    val BgColorValue: Int,
    val BgImgPath: Int,
    val BgMenuColor1: Int,
    val BgMenuColor2: Int,
    val BgMusicPath: Uri,
    val BgVideoPath: Uri,
    val BgVideoCover: Int,
) : Serializable
