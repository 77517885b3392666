package com.jallevo.entity

import com.google.gson.annotations.SerializedName

/**
 * A country and its dialling code; letters is the first letter of its name, for the side bar.
 */
data class SortModel(
    @SerializedName("Code") var code: String,
    @SerializedName("Area") var area: String,
    var letters: String = ""
)
