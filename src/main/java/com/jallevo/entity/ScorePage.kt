package com.jallevo.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A page of the score centre's list: 0 is the score header, 1 the task and rank lists.
 */
class ScorePage(type: Int) : MultiItemEntity {
    override val itemType: Int = type
}
