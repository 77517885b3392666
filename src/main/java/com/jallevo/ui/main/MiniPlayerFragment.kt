/*
 * Mini player bar that mirrors the media session through MediaBrowserLoader. It registers as a
 * status listener in onViewCreated and unregisters in onDestroyView, updating the title and the
 * play/pause icon from the metadata and playback-state callbacks. The button reads the
 * controller's current state to choose between pause and play. Queue and children callbacks do
 * nothing.
 */
package com.jallevo.ui.main

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jallevo.R
import com.jallevo.ui.MainActivity
import me.valmetor.media.MediaBrowserLoader
import me.valmetor.media.callback.OnMediaStatusChangeListener

/**
 * The player bar in the collapsed sheet: the track's title and play/pause; a tap opens the full
 * player.
 */
class MiniPlayerFragment : Fragment(), OnMediaStatusChangeListener {

    private lateinit var title: TextView
    private lateinit var playPause: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_mini_player, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        title = view.findViewById(R.id.miniTitle)
        playPause = view.findViewById(R.id.miniPlayPause)
        // Casts the host to MainActivity, so any other host activity throws ClassCastException on
        // tap.
        view.setOnClickListener { (activity as MainActivity).showNowPlayer() }
        playPause.setOnClickListener {
            val controls = MediaBrowserLoader.getTransportControls()
            // Any state other than STATE_PLAYING, including a missing controller, sends play; if
            // the controls are null, nothing happens.
            if (MediaBrowserLoader.getMediaController()?.playbackState?.state == PlaybackStateCompat.STATE_PLAYING) {
                controls?.pause()
            } else {
                controls?.play()
            }
        }
        MediaBrowserLoader.addOnMediaStatusListener(this)
        // Reads the current metadata and state right after registering, so the bar is correct
        // before the first callback arrives.
        onMetadataChanged(MediaBrowserLoader.getMediaController()?.metadata)
        onPlaybackStateChanged(MediaBrowserLoader.getMediaController()?.playbackState)
    }

    override fun onDestroyView() {
        // Removes the listener before the views go away, so later callbacks do not reach the
        // destroyed title and button.
        MediaBrowserLoader.removeOnMediaStatusListener(this)
        super.onDestroyView()
    }

    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        // Null metadata or a missing title falls back to the idle string.
        title.text = metadata?.description?.title ?: getString(R.string.mini_player_idle)
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        val playing = state?.state == PlaybackStateCompat.STATE_PLAYING
        playPause.setImageResource(if (playing) R.drawable.ic_pause else R.drawable.ic_play)
        playPause.contentDescription = getString(if (playing) R.string.mini_player_pause else R.string.mini_player_play)
    }

    override fun connectionCallback(isSuccess: Boolean) {
        // On a successful connection only the title is refreshed.
        if (isSuccess) onMetadataChanged(MediaBrowserLoader.getMediaController()?.metadata)
    }

    override fun onQueueChanged(queue: List<MediaSessionCompat.QueueItem>?) {}

    override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {}
}
