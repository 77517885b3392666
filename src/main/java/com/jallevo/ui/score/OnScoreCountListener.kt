package com.jallevo.ui.score

/**
 * Receives a score total whenever a score screen loads its data.
 */
interface OnScoreCountListener {
    fun onScoreCount(count: Int)
}
