/*
 * Carries one history-post outcome: a success flag, an optional error and an optional payload.
 */
package com.jallevo.ui.score

import com.jallevo.entity.ScoreHisData

data class ScoreState(
    val success: Boolean,
    val throwable: Throwable?,
    val data: ScoreHisData?
)
