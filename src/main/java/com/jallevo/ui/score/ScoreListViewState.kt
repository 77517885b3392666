/*
 * Holds one score-list load outcome: a success flag, an error, and the page data.
 */
package com.jallevo.ui.score

import com.jallevo.entity.ScoreListData

data class ScoreListViewState(
    val success: Boolean,
    val throwable: Throwable?,
    val data: ScoreListData?
)
