/*
 * Turns off item animations by giving the RecyclerView a DefaultItemNoAnimAnimator with change
 * animations disabled and zero add, change and remove durations.
 */
package com.jallevo.utils

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.removeAllAnimation() {
    val animator = DefaultItemNoAnimAnimator()
    this.itemAnimator = animator
    animator.supportsChangeAnimations = false
    animator.addDuration = 0
    animator.changeDuration = 0
    animator.removeDuration = 0
}
