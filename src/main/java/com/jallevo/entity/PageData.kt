package com.jallevo.entity

/**
 * Open so other types can inherit these paging fields; all start at zero.
 */
open class PageData {
    var Count: Int = 0
    var PageCount: Int = 0
    var PageIndex: Int = 0
    var PageSize: Int = 0
}
