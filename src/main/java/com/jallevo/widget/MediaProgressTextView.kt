package com.jallevo.widget

import android.content.Context
import android.support.v4.media.session.MediaControllerCompat
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.jallevo.utils.Utils

/**
 * Shows how far the media controller's track has played, as m:ss.
 */
class MediaProgressTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private val follower = MediaPositionFollower(this, {}, { text = Utils.makeShortTimeString(context, it / 1000L) })

    fun setMediaController(mediaController: MediaControllerCompat?) = follower.connect(mediaController)

    fun disconnectController() = follower.disconnect()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        follower.attach()
    }

    override fun onDetachedFromWindow() {
        follower.detach()
        super.onDetachedFromWindow()
    }
}
