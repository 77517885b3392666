/*
 * Plays one theme's background video inside a fragment, with one fragment per theme index, and
 * shows a cover image until playback is ready. All pages share the VideoPlayerController player,
 * and background music goes through MediaPlayerController. An AppTheme event on EventBus marks the
 * page whose bgVideoCover matches as current, and a runnable posted 500 ms later starts the music
 * and the video. play() replaces this page's player listeners each time it runs. onDestroyView
 * removes them, stops the player and unregisters from EventBus, which pairs with the registration
 * in initView.
 */
package com.jallevo.ui.main.home

import android.content.res.Configuration
import android.os.Handler
import android.view.View
import android.widget.ImageView

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoListener
import com.jallevo.R
import com.jallevo.entity.AppTheme
import com.jallevo.extensions.hide
import com.jallevo.extensions.show
import com.jallevo.utils.ACache
import com.jallevo.utils.MediaPlayerController
import com.jallevo.utils.VideoPlayerController
import com.jallevo.widget.TextureVideoView
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein

class HomeVideoFragment(val appTheme: AppTheme, val mIndex: Int) : BaseFragment() {
    override val layoutId: Int
        get() = R.layout.fragment_main_video
    /**
     * Runnables posted here must be cancelled; onEvent and onDestroyView remove countDown.
     */
    private val mHandler = Handler()
    private var exoPlayerListener: Player.EventListener? = null
    private var videoListener: VideoListener? = null
    private var isCurrent = false
    /**
     * These hold the video size last reported by the player and are passed to setWH.
     */
    private var mVideoWidth = 0f
    private var mVideoHeight = 0f
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
    }

    /**
     * The volume is read before playAsync starts the music. audioStatusChange(false) is called
     * only when that volume was nonzero, and then the video starts.
     */
    private val countDown = Runnable {
        val currentVolume = MediaPlayerController.getInstance(context).volume
        MediaPlayerController.getInstance(context).playAsync(appTheme.bgMusicPath)
        if (currentVolume != 0f) MediaPlayerController.getInstance(context).audioStatusChange(false)
        play()
    }

    private lateinit var videoPlayerController: VideoPlayerController

    override fun initView(view: View) {
        super.initView(view)
        videoPlayerController = VideoPlayerController.getInstance(context)
        EventBus.getDefault().register(this)

        requireView().findViewById<ImageView>(R.id.cover).setImageResource(appTheme.bgVideoCover)

        // The cached theme index picks the page that plays first. With nothing cached, only index
        // 0 plays; with 2 cached, only the page with mIndex 2 plays.
        val appThemeTag = ACache.get(context).getAsObject(APP_THEME_INDEX_TAG)
        if (appThemeTag == null) {
            if (mIndex == 0) {
                isCurrent = true
                play()
            }
        } else {
            if (mIndex == (appThemeTag as Int)) {
                isCurrent = true
                play()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AppTheme) {
        // Every registered page gets the event, and a page is current only when its cover resource
        // equals the event's. Other pages cancel any pending start and show their cover again.
        isCurrent = event.bgVideoCover == appTheme.bgVideoCover
        if (isCurrent) {
            mHandler.postDelayed(countDown, 500)
        } else {
            mHandler.removeCallbacks(countDown)
            val view = requireView().findViewById<ImageView>(R.id.cover)
            view.show()
        }

    }

    /**
     * true shows the cover and releases the shared player; false starts playback again through
     * play().
     */
    fun releaseOrPlay(release: Boolean) {
        if (release) {
            val view = requireView().findViewById<ImageView>(R.id.cover)
            view.show()
            videoPlayerController.release()
        } else {
            play()
        }
    }

    /**
     * The texture is detached only on the current page. Listeners, stop() and unregister are
     * handled for every page.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mHandler.removeCallbacks(countDown)
        if (isCurrent) {
            videoPlayerController.getPlayer()?.videoComponent?.clearVideoTextureView(requireView().findViewById<TextureVideoView>(com.jallevo.R.id.playerView))
        }
        videoListener?.let { videoPlayerController.getPlayer()?.videoComponent?.removeVideoListener(it) }
        exoPlayerListener?.let { videoPlayerController.getPlayer()?.removeListener(it) }
        exoPlayerListener = null
        videoPlayerController.stop()
        EventBus.getDefault().unregister(this)
    }

    fun play() {
        val bgVideoPath = appTheme.bgVideoPath
        val view =
            requireView().findViewById<TextureVideoView>(com.jallevo.R.id.playerView)
        // Playback is requested before the listeners are swapped, so they attach to the player
        // that getPlayer() returns after this call.
        videoPlayerController.playAsync(bgVideoPath, view)
        // The player is shared: this page's listeners from an earlier play() come off first.
        videoListener?.let { videoPlayerController.getPlayer()?.videoComponent?.removeVideoListener(it) }
        exoPlayerListener?.let { videoPlayerController.getPlayer()?.removeListener(it) }

        // The listener resizes the TextureVideoView with setWH to the video's reported pixel size.
        videoListener = object : VideoListener {
            override fun onVideoSizeChanged(
                width: Int,
                height: Int,
                unappliedRotationDegrees: Int,
                pixelWidthHeightRatio: Float
            ) {
                super.onVideoSizeChanged(
                    width,
                    height,
                    unappliedRotationDegrees,
                    pixelWidthHeightRatio
                )
                mVideoWidth = width.toFloat()
                mVideoHeight = height.toFloat()
                if (requireView().findViewById<TextureVideoView>(R.id.playerView) != null) {
                    requireView().findViewById<TextureVideoView>(R.id.playerView)
                        .setWH(mVideoWidth, mVideoHeight)
                }
            }
        }
        videoPlayerController.getPlayer()?.videoComponent?.addVideoListener(videoListener!!)

        exoPlayerListener = object : Player.EventListener {
            override fun onSeekProcessed() {}

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // The cover hides only when the player is ready, set to play, and this page is
                // still current, so a page that lost focus keeps its cover.
                if (playbackState == Player.STATE_READY && playWhenReady && isCurrent) {
                    if (requireView().findViewById<ImageView>(R.id.cover) != null) {
                        requireView().findViewById<ImageView>(R.id.cover).hide()
                    }
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {}
        }
        videoPlayerController.getPlayer()?.addListener(exoPlayerListener!!)
    }

    /**
     * Only the current page replays, and play() attaches fresh listeners again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isCurrent) {
            play()
        }
    }
}
