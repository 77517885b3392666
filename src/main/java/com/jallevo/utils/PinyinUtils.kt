package com.jallevo.utils

import net.sourceforge.pinyin4j.PinyinHelper

object PinyinUtils {

    /** The first letter of each character's pinyin; other characters stay as they are. */
    fun getFirstSpell(chinese: String): String = chinese.map { c ->
        PinyinHelper.toHanyuPinyinStringArray(c)?.firstOrNull()?.first() ?: c
    }.joinToString("")
}
