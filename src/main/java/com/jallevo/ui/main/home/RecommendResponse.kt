package com.jallevo.ui.main.home

/**
 * The boutique list's answer: its items, in the order given.
 */
data class RecommendResponse(val code: Int, val data: List<Any>)
