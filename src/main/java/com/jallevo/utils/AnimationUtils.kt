package com.jallevo.utils

import android.view.animation.Animation
import android.view.animation.ScaleAnimation

object AnimationUtils {

    /**
     * Slowly enlarges a view about its centre to 1.2 times its size over durationMillis.
     */
    fun getAmplificationAnimation(durationMillis: Long, listener: Animation.AnimationListener): Animation {
        val animation = ScaleAnimation(
            1f, 1.2f, 1f, 1.2f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = durationMillis
        animation.fillAfter = true
        animation.setAnimationListener(listener)
        return animation
    }
}
