/*
 * One Gson-mapped page of gifts; GiftsList entries may be null, while Count, PageIndex and
 * PageSize describe the paging.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class GiftData(
    @SerializedName("Count") val count: Int,
    @SerializedName("GiftsList") val giftsList: List<Gifts?>,
    @SerializedName("PageIndex") val pageIndex: Int,
    @SerializedName("PageSize") val pageSize: Int
)
