package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class License(
    val key: String,
    val name: String,
    @SerializedName("spdx_id")
    val spdxId: String,
    val url: String,
    @SerializedName("node_id")
    val nodeId: String
)
