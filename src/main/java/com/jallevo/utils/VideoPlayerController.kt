/*
 * Keeps one ExoPlayer inside a single shared controller. playAsync creates the player when needed,
 * builds a progressive media source from the URI, starts playback and attaches the TextureView.
 * start, pause and stop only toggle or halt that player. Before the first playAsync, or after
 * release, those calls do nothing because the player is null.
 */
package com.jallevo.utils

import android.content.Context
import android.net.Uri
import android.view.TextureView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class VideoPlayerController(val context: Context) {

    private var mediaPlayer: ExoPlayer? = null

    //视频地址
    var strUri: Uri? = null

    fun start(){
        if (mediaPlayer != null){
            mediaPlayer!!.playWhenReady = true
        }
    }

    fun pause() {
        if (mediaPlayer != null)
            mediaPlayer!!.playWhenReady = false
    }

    fun stop() {
        if (mediaPlayer != null){
            mediaPlayer!!.playWhenReady = false

            mediaPlayer!!.stop()
        }
    }

    fun release() {
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
        }
        // Clearing the field makes the next playAsync build a new player.
        mediaPlayer = null
    }

    /**
     * 视频异步
     *
     * @param strUri      uri
     * @param playerView 视频view
     */
    fun playAsync(strUri: Uri?, playerView: TextureView) {
        if (mediaPlayer == null) {
            mediaPlayer = createMediaPlayer(context)
            // Repeat mode is set only when the player is created, so every later source played on
            // the same player loops as well.
            mediaPlayer!!.setRepeatMode(Player.REPEAT_MODE_ONE)
        }
        this.strUri = strUri
        // A null URI still leaves a created player, but nothing is prepared or attached.
        if (strUri == null) return

        val dataSourceFactory = DefaultDataSourceFactory(
            context,
            Util.getUserAgent(context, "com.jallevo")
        )

        // This is the MediaSource representing the media to be played.
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(strUri)

        mediaPlayer!!.prepare(videoSource)
        mediaPlayer!!.setPlayWhenReady(true)

        // When videoComponent is null, the view is not attached.
        mediaPlayer!!.videoComponent?.setVideoTextureView(playerView)
    }

    fun getPlayer():ExoPlayer?{
        return mediaPlayer
    }

    private fun createMediaPlayer(context: Context): ExoPlayer {

        return SimpleExoPlayer.Builder(context).build()
    }

    companion object {

        private var controller: VideoPlayerController? = null

        /**
         * The context is used only on the first call, and later calls ignore it. A null context on
         * that first call throws through the !! operator.
         */
        fun getInstance(context: Context?):VideoPlayerController {
            if (controller == null) {
                controller = VideoPlayerController(context!!)
            }
            return controller!!
        }
    }
}
