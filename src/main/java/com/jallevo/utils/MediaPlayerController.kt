/*
 * Keeps one looping ExoPlayer for background audio and saves its volume in ACache. Callers load
 * media with playAsync, then control it with start, pause, seekTo and stop. An internal
 * Player.EventListener passes ready, ended, error and seek events to the single UaiMediaListener
 * set through setUaiMediaListener. audioStatusChange chooses play or pause from the two flags and
 * from whether the MediaBrowserLoader session is playing. The companion returns one shared
 * instance, built from the first context it is given.
 */
package com.jallevo.utils

import android.content.Context
import android.net.Uri
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import me.valmetor.media.MediaBrowserLoader

class MediaPlayerController(val context: Context) {

    /**
     * Within this class, only audioStatusChange reads this flag, and only when isAudioBarClosed is
     * false.
     */
    var haveSetVoice = false//重置标
    /**
     * When true, audioStatusChange ignores the session state and acts on foreground or background
     * alone.
     */
    var isAudioBarClosed = true//是否关闭主动设置



    /**
     * The last URI passed to playAsync, stored even when it is null.
     */
    var strUri: Uri? = null

    /**
     * Cache key under which the volume is saved, as the string form of a Float.
     */
    private val key: String = "bg_volume"

    private val mediaPlayer: ExoPlayer = createMediaPlayer(context)
    private var listener: UaiMediaListener? = null

    init {
        // REPEAT_MODE_ONE replays the current item without end.
        mediaPlayer.repeatMode = Player.REPEAT_MODE_ONE
        // Runs after mediaPlayer is built, so the saved volume, or the 0.3f fallback passed to
        // ConvertUtil, is applied before anything plays.
        mediaPlayer.audioComponent?.volume = this.volume
    }

    var volume: Float
        get() {
            // Read from the cache on every access rather than from the player, so it reports the
            // last saved value.
            return ConvertUtil.convertToFloat(ACache.get(context).getAsString(key), 0.3f)
        }
        set(audioVolume) {
            // Sets the player first, then saves; for example, 0.5f is stored as "0.5", which the
            // getter parses back.
            mediaPlayer.audioComponent?.volume = audioVolume
            ACache.get(context).put(key, audioVolume.toString())
        }

    /**
     * Mirrors playWhenReady only, so it is true after start even while buffering or before any
     * media is prepared.
     */
    val isPlaying: Boolean
        get() = mediaPlayer.playWhenReady


    fun start() {
        mediaPlayer.playWhenReady = true
    }

    fun pause() {
        mediaPlayer.playWhenReady = false
    }

    fun stop() {
        // Clearing playWhenReady before stop means a later playAsync stays paused until start is
        // called.
        mediaPlayer.playWhenReady = false
        mediaPlayer.stop()
    }

    fun release() {
        mediaPlayer.removeListener(exoPlayerListener!!)
        mediaPlayer.release()
    }

    fun seekTo(msec: Int) {
        mediaPlayer.seekTo(msec.toLong())
    }

    /**
     * Stores the URI, then picks a MediaSource by the URI path only. For example,
     * .../live/index.m3u8?t=1 has the path .../live/index.m3u8 and uses HLS, while .../song.mp3
     * uses progressive. A null URI returns without touching the current media, and a URI with no
     * path throws on path!!. Preparing only loads the media; sound starts once ready only if
     * playWhenReady is already true.
     */
    fun playAsync(strUri: Uri?) {
        this.strUri = strUri
        if (strUri == null) {
            return
        }
        // 根据path生成合适的MediaSource
        val dsf = DefaultDataSourceFactory(context, "MediaPlayerImp")
        var mediaSource: MediaSource
        if (strUri.path!!.endsWith("m3u8")) {
            mediaSource = HlsMediaSource.Factory(dsf).createMediaSource(strUri)
            // 初始化播放器
            mediaPlayer.prepare(mediaSource, true, true)
        } else {
            mediaSource = ProgressiveMediaSource.Factory(dsf).createMediaSource(strUri)
            mediaPlayer.prepare(mediaSource)
        }
    }

    /**
     * ExoPlayer returns C.TIME_UNSET here until the duration is known.
     */
    val duration: Long
        get() = mediaPlayer.duration


    val currentPosition: Long
        get() = mediaPlayer.currentPosition


    interface UaiMediaListener {

        fun onCompletion()
        fun onError()
        fun onPrepared()
        fun onSeekComplete()

    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    fun setUaiMediaListener(listener: UaiMediaListener) {
        this.listener = listener
    }

    /**
     * 创建播放器
     */
    private var exoPlayerListener :Player.EventListener? = null
    private fun createMediaPlayer(context: Context): ExoPlayer {
        val mediaPlayer: ExoPlayer = SimpleExoPlayer.Builder(
            context,
            DefaultRenderersFactory(context)).setTrackSelector(DefaultTrackSelector(context)).setLoadControl(DefaultLoadControl()
        ).build()
        //添加相关的监听器
        exoPlayerListener =  object : Player.EventListener {


            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // onPlayerStateChanged also fires when playWhenReady toggles while the player is
                // ready, so onPrepared can arrive several times for the same item.
                if (playbackState == Player.STATE_READY && listener != null) {
                    listener!!.onPrepared()
                }
                if (playbackState == Player.STATE_ENDED && listener != null) {
                    listener!!.onCompletion()
                }
            }

            // Every playback error is reported the same way, without the error's details.
            override fun onPlayerError(error: ExoPlaybackException) {
                if (listener != null) {
                    listener!!.onError()
                }
            }

            override fun onSeekProcessed() {
                if (listener != null) {
                    listener!!.onSeekComplete()
                }
            }

        }
        mediaPlayer.addListener(exoPlayerListener!!)
        return mediaPlayer


    }
    /**
     * 进入后台停止
     */

    fun audioStatusChange(isRunInBackground: Boolean = false) {
        // isPlay is false when there is no media controller or no playback state. If the bar is
        // closed, the player starts in the foreground and pauses in the background. If the bar is
        // open and haveSetVoice is set, the player follows the session: start when it is playing,
        // otherwise pause. If the bar is open without haveSetVoice, the player pauses only when
        // the session is playing and is otherwise left as it is.
        val isPlay = MediaBrowserLoader.getMediaController()?.playbackState?.state == PlaybackStateCompat.STATE_PLAYING
        if (isAudioBarClosed) {
            if (!isRunInBackground) {
                start()
            } else {
                pause()
            }
        } else {
            if (haveSetVoice) {
                if (isPlay) {
                    start()
                } else {
                    pause()
                }
            } else {
                if (isPlay){
                    pause()
                }
            }
        }


    }

    companion object {
        private var controller: MediaPlayerController? = null
        /**
         * The context is needed only on the first call, where null throws; later calls ignore it
         * and return the same instance.
         */
        fun getInstance(context: Context?): MediaPlayerController {
            if (controller == null) {
                controller = MediaPlayerController(context!!)
            }
            return controller!!
        }
    }
}
