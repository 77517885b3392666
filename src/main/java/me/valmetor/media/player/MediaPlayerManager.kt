/*
 * Wraps one MediaPlayer, rebuilt for every URL and prepared asynchronously. Until the prepared
 * callback sets isPrepared, start, pause, seekTo and speed changes leave the player alone, and
 * position reads 0. Once prepared, it records the duration in PlayerInfo, applies the stored speed
 * and starts playing by itself. Listener calls report preparation, completion, errors and speed
 * changes.
 */
package me.valmetor.media.player

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Build

/**
 * Plays one URL at a time on Android's MediaPlayer.
 */
class MediaPlayerManager(private val listener: Listener) {

    interface Listener {
        fun onPrepared()
        fun onCompletion()
        fun onError()
        fun onSpeedChanged()
    }

    private var player: MediaPlayer? = null
    var speed = 1f
        private set
    var isPrepared = false
        private set

    val isPlaying: Boolean
        get() = isPrepared && player?.isPlaying == true

    val position: Long
        get() = if (isPrepared) player?.currentPosition?.toLong() ?: 0 else 0

    fun play(url: String) {
        release()
        isPrepared = false
        player = MediaPlayer().apply {
            setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            setOnPreparedListener {
                isPrepared = true
                PlayerInfo.duration = it.duration
                applySpeed()
                it.start()
                listener.onPrepared()
            }
            setOnCompletionListener { listener.onCompletion() }
            // Returning true marks the error as handled, so MediaPlayer does not fire the
            // completion callback after it.
            setOnErrorListener { _, _, _ -> listener.onError(); true }
            setDataSource(url)
            prepareAsync()
        }
    }

    fun start() {
        if (isPrepared) player?.start()
    }

    fun pause() {
        if (isPlaying) player?.pause()
    }

    fun seekTo(position: Long) {
        if (isPrepared) player?.seekTo(position.toInt())
    }

    fun setSpeed(speed: Float) {
        this.speed = speed
        applySpeed()
        listener.onSpeedChanged()
    }

    private fun applySpeed() {
        val p = player ?: return
        if (isPrepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val playing = p.isPlaying
            p.playbackParams = p.playbackParams.setSpeed(speed)
            // Setting playback params starts a paused player, so a player that was not playing is
            // paused again.
            if (!playing) p.pause()
        }
    }

    fun release() {
        player?.release()
        player = null
        isPrepared = false
    }
}
