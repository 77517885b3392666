/*
 * Owns the media session and a MediaPlayerManager, and plays a queue built by session commands.
 * Clients prepare to clear the queue, add items, then play one. play() resolves the media id to a
 * URL and metadata through MetadataUtil and starts the player, whose callbacks become playback
 * states. After a track completes, playNext runs on the main handler after a delay and moves on by
 * the repeat mode, unless pause, stop or a new play cancels it.
 */
package me.valmetor.media.service

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import me.valmetor.media.MediaBrowserLoader
import me.valmetor.media.loader.MetadataUtil
import me.valmetor.media.player.MediaPlayerManager
import me.valmetor.media.player.PlayerInfo

/**
 * Plays the session's queue. The children of a parent id come from the callback registered for it
 * in MediaBrowserLoader.
 */
class MusicService : MediaBrowserServiceCompat(), MediaPlayerManager.Listener {

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy, so every use goes through a null check.
         */
        var mMediaPlayerManager: MediaPlayerManager? = null

        /** After a track ends the next one starts this much later, unless playback was paused. */
        private const val NEXT_DELAY_MS = 1000L
    }

    private lateinit var session: MediaSessionCompat
    private val queue = mutableListOf<MediaSessionCompat.QueueItem>()
    private var current = -1
    private val handler = Handler(Looper.getMainLooper())
    private val playNext = Runnable { skip(1, true) }

    override fun onCreate() {
        super.onCreate()
        mMediaPlayerManager = MediaPlayerManager(this)
        session = MediaSessionCompat(this, "MusicService").apply {
            setFlags(MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
            setCallback(SessionCallback())
            isActive = true
        }
        sessionToken = session.sessionToken
        setState(PlaybackStateCompat.STATE_NONE, 0)
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?) =
        BrowserRoot(MetadataUtil.root, null)

    override fun onLoadChildren(parentId: String, result: Result<List<MediaBrowserCompat.MediaItem>>) {
        // With no callback for that id an empty list is sent, so the subscriber still gets an
        // answer.
        MediaBrowserLoader.loadDataCallBacks[parentId]?.onLoadChildren(parentId, result)
            ?: result.sendResult(mutableListOf())
    }

    override fun onDestroy() {
        handler.removeCallbacks(playNext)
        mMediaPlayerManager?.release()
        mMediaPlayerManager = null
        session.release()
        super.onDestroy()
    }

    private fun setState(state: Int, position: Long) {
        // Every state carries the same action set. The active item is the current queue item's id,
        // or UNKNOWN_ID when current is out of range. The speed is the player's, or 1 without a
        // player.
        session.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
                        PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_STOP or
                        PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                )
                .setActiveQueueItemId(if (current in queue.indices) queue[current].queueId else MediaSessionCompat.QueueItem.UNKNOWN_ID.toLong())
                .setState(state, position, mMediaPlayerManager?.speed ?: 1f)
                .build()
        )
    }

    private fun play(index: Int) {
        handler.removeCallbacks(playNext)
        // An index outside the queue or an id without a URL returns without touching current or
        // the player, though a pending next-track run is already cancelled.
        val mediaId = queue.getOrNull(index)?.description?.mediaId ?: return
        val url = MetadataUtil.getMusicFilename(mediaId) ?: return
        current = index
        val metadata = MetadataUtil.getMetadata(this, mediaId)
        // The known length until the player has measured it: the full player shows it with the metadata.
        PlayerInfo.duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION).toInt()
        session.setMetadata(metadata)
        setState(PlaybackStateCompat.STATE_BUFFERING, 0)
        mMediaPlayerManager?.play(url)
    }

    /** Moves by step through the queue; at either end it wraps only when the repeat mode says so. */
    private fun skip(step: Int, ended: Boolean) {
        if (queue.isEmpty()) return
        val repeat = session.controller.repeatMode
        var next = current + step
        // A finished track repeats itself under REPEAT_MODE_ONE; manual skips still move.
        if (ended && repeat == PlaybackStateCompat.REPEAT_MODE_ONE) next = current
        // For example, with 3 items, current 2 and step 1, next is 3. After a track ended with no
        // repeat-all, playback stops there. Under repeat-all, or on a manual skip, it wraps to
        // (3+3)%3 = 0. A step of -1 from 0 gives (-1+3)%3 = 2.
        if (next !in queue.indices) {
            if (repeat != PlaybackStateCompat.REPEAT_MODE_ALL && ended) return
            next = (next + queue.size) % queue.size
        }
        play(next)
    }

    override fun onPrepared() = setState(PlaybackStateCompat.STATE_PLAYING, 0)

    override fun onCompletion() {
        // Stopped at the end first, so that listeners can see the track finished and pause.
        setState(PlaybackStateCompat.STATE_STOPPED, mMediaPlayerManager?.position ?: 0)
        handler.postDelayed(playNext, NEXT_DELAY_MS)
    }

    override fun onError() = setState(PlaybackStateCompat.STATE_ERROR, 0)

    /** The new speed is told with the position it starts from, so that followers move at it. */
    override fun onSpeedChanged() =
        setState(session.controller.playbackState?.state ?: PlaybackStateCompat.STATE_NONE, mMediaPlayerManager?.position ?: 0)

    private inner class SessionCallback : MediaSessionCompat.Callback() {

        /** A list starts: a new queue, which its items then fill. */
        override fun onPrepare() {
            queue.clear()
            session.setQueue(queue.toList())
        }

        override fun onAddQueueItem(description: MediaDescriptionCompat) {
            // Duplicate media ids are ignored. Queue ids are the size at insertion, which stays
            // unique because onPrepare clears the whole queue and nothing removes single items.
            if (queue.none { it.description.mediaId == description.mediaId }) {
                queue += MediaSessionCompat.QueueItem(description, queue.size.toLong())
                session.setQueue(queue.toList())
            }
        }

        /** A registered id that is not queued yet (e.g. a course's free trial) starts a queue of its own. */
        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            if (queue.none { it.description.mediaId == mediaId }) onPrepare()
            mediaId?.let { MetadataUtil.getMusic(it) }?.let { onAddQueueItem(it.description) }
            // If the id is not known to MetadataUtil and not queued, indexOfFirst gives -1 and
            // play does nothing.
            play(queue.indexOfFirst { it.description.mediaId == mediaId })
        }

        override fun onPlay() {
            val player = mMediaPlayerManager ?: return
            if (player.isPrepared) {
                player.start()
                setState(PlaybackStateCompat.STATE_PLAYING, player.position)
            } else {
                // With no prepared player (never started, stopped or still loading), the current
                // item is loaded afresh, or the first item when none was played.
                play(maxOf(current, 0))
            }
        }

        override fun onPause() {
            handler.removeCallbacks(playNext)
            val player = mMediaPlayerManager ?: return
            player.pause()
            setState(PlaybackStateCompat.STATE_PAUSED, player.position)
        }

        override fun onStop() {
            handler.removeCallbacks(playNext)
            // Releasing clears isPrepared, so a later onPlay reloads the track from the start.
            mMediaPlayerManager?.release()
            setState(PlaybackStateCompat.STATE_STOPPED, 0)
        }

        override fun onSeekTo(pos: Long) {
            mMediaPlayerManager?.seekTo(pos)
            // The state stays as it was, or paused when none is known, with the new position.
            setState(session.controller.playbackState?.state ?: PlaybackStateCompat.STATE_PAUSED, pos)
        }

        override fun onSkipToNext() = skip(1, false)

        override fun onSkipToPrevious() = skip(-1, false)

        // Stored on the session, where skip reads it back through session.controller.
        override fun onSetRepeatMode(repeatMode: Int) = session.setRepeatMode(repeatMode)
    }
}
