/*
 * Holds one page of SystemConfigItem entries from JSON, with total count, page index and page
 * size.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class Industry(
    @SerializedName("Count") val count: Int,
    @SerializedName("Data") val data: List<SystemConfigItem>,
    @SerializedName("PageIndex") val pageIndex: Int,
    @SerializedName("PageSize") val pageSize: Int
)
