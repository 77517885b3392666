/*
 * Callback taking a list of ProductDetail and the clicked index.
 */
package com.jallevo.ui.eight

import com.jallevo.entity.ProductDetail

/**
 * 通过接口回调，点击事件后触发
 */
interface OnJumpListener {
    fun onJumpClick(audioList: List<ProductDetail>, position: Int)
}
