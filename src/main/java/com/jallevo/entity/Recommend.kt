/*
 * Gson maps the JSON keys "Title" and "ImageSrcSmall" onto this two-field read-only record.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class Recommend(
    @SerializedName("Title") val title: String,
    @SerializedName("ImageSrcSmall") val imageSrcSmall: String
)
