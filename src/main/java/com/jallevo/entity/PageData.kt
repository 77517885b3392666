/*
 * Paging counters that Gson fills from JSON; the class is open for subclassing, and each counter
 * stays 0 when its key is absent.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

open class PageData {
    @SerializedName("Count") var count: Int = 0
    @SerializedName("PageCount") var pageCount: Int = 0
    @SerializedName("PageIndex") var pageIndex: Int = 0
    @SerializedName("PageSize") var pageSize: Int = 0
}
