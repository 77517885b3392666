/*
 * Two distinct integer codes used to tell row types apart.
 */
package com.jallevo.entity

object EightSongItemType {
    const val TOP = 0
    const val NORMAL = 1
}
