/*
 * Sorts SortModels for the letter side bar.
 */
package com.jallevo.utils

import com.jallevo.entity.SortModel

/**
 * By letter, "#" last, then by name.
 */
class PinyinComparator : Comparator<SortModel> {
    override fun compare(o1: SortModel, o2: SortModel): Int = when {
        o1.letters == o2.letters -> o1.area.compareTo(o2.area)
        // Equal letters are handled above, so a lone "#" sorts after any other letter.
        o1.letters == "#" -> 1
        o2.letters == "#" -> -1
        else -> o1.letters.compareTo(o2.letters)
    }
}
