package com.jallevo.widget

import android.animation.ValueAnimator
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * Follows a media controller for a view while the view is attached: hands on the track's duration
 * and the playing position (both in ms), moving the position along while playing.
 */
internal class MediaPositionFollower(
    private val view: View,
    private val onDuration: (Int) -> Unit,
    private val onPosition: (Int) -> Unit
) {

    var controller: MediaControllerCompat? = null
        private set
    private var registered = false
    private var duration = 0
    private var animator: ValueAnimator? = null

    private val callback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            duration = metadata?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)?.toInt() ?: 0
            onDuration(duration)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            animator?.cancel()
            animator = null
            val position = state?.position?.toInt() ?: 0
            onPosition(position)
            if (state?.state == PlaybackStateCompat.STATE_PLAYING && duration > position) {
                val speed = if (state.playbackSpeed > 0) state.playbackSpeed else 1f
                val length = ((duration - position) / speed).toLong()
                animator = ValueAnimator.ofInt(position, duration).apply {
                    setDuration(length)
                    interpolator = LinearInterpolator()
                    addUpdateListener { onPosition(it.animatedValue as Int) }
                    start()
                }
            }
        }
    }

    fun connect(mediaController: MediaControllerCompat?) {
        disconnect()
        controller = mediaController
        if (view.isAttachedToWindow) attach()
    }

    fun disconnect() {
        detach()
        controller = null
    }

    /** Called when the view is attached: follows the controller from its present state on. */
    fun attach() {
        val c = controller ?: return
        if (!registered) {
            c.registerCallback(callback)
            registered = true
        }
        callback.onMetadataChanged(c.metadata)
        callback.onPlaybackStateChanged(c.playbackState)
    }

    /** Called when the view is detached: stops following until it is attached again. */
    fun detach() {
        if (registered) controller?.unregisterCallback(callback)
        registered = false
        animator?.cancel()
        animator = null
    }
}
