/*
 * Integer codes for screen orientation: 0 is landscape and 1 is portrait.
 */
package com.jallevo.entity

object Orientation {
    //横屏
    const val ORIENTATION_H = 0

    //竖屏
    const val ORIENTATION_V = 1
}
