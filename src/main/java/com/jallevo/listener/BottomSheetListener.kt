package com.jallevo.listener

import android.view.View

/**
 * Follows the player sheet as BottomSheetBehavior reports it.
 */
interface BottomSheetListener {
    fun onStateChanged(bottomSheet: View, newState: Int)
    fun onSlide(bottomSheet: View, slideOffset: Float)
}
