package com.jallevo.constant

import com.jallevo.di.BASE_WX_URL

/**
 * The H5 pages, on the WeChat-side server; each share link ends with the id it names.
 */
object Constant {
    fun urlShareCourse() = BASE_WX_URL + "share/course?productId="
    fun urlShareGift() = BASE_WX_URL + "share/gift?orderId="
    fun urlMoneyRule() = BASE_WX_URL + "rule/money"
    fun urlScoreRule() = BASE_WX_URL + "rule/score"
}
