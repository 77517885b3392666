/*
 * Holds one process-wide MediaBrowserCompat connection to MusicService and fans its events out.
 * start() builds and connects the browser. On connection, connectionCallback creates the
 * MediaControllerCompat, registers controllerCallback and applies any stored repeat mode. From
 * then on, playback, metadata and queue changes go to every registered listener. subscribe only
 * works while connected, and the children it loads go to the same listeners. MusicService reads
 * loadDataCallBacks to answer onLoadChildren for each parent id.
 */
package me.valmetor.media

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import me.valmetor.media.callback.OnMediaStatusChangeListener
import me.valmetor.media.callback.OnSubscribeCallBack
import me.valmetor.media.service.MusicService

/**
 * The app's side of MusicService: connects a media browser, and hands the controller's and the
 * subscriptions' news to the registered listeners.
 */
object MediaBrowserLoader {

    /**
     * Set by start(). Check browserManagerIsInitialized() before touching it, since reading an
     * unset lateinit throws.
     */
    private lateinit var mediaBrowser: MediaBrowserCompat

    private lateinit var context: Context

    @JvmField
    var mediaController: MediaControllerCompat? = null

    private val listeners = mutableListOf<OnMediaStatusChangeListener>()

    /**
     * One loader per parent id; registering the same id again replaces the earlier one.
     */
    internal val loadDataCallBacks = mutableMapOf<String, OnSubscribeCallBack>()

    /** Applied to the session once connected; set before start() too. */
    private var repeatMode: Int? = null

    /** Starts afresh for a new activity: the old controller is dropped until start() connects. */
    fun init() {
        mediaController = null
    }

    fun browserManagerIsInitialized() = ::mediaBrowser.isInitialized

    fun start(activity: Activity) {
        // A connected browser is kept. One that exists but is not connected is replaced by a new
        // one.
        if (browserManagerIsInitialized() && mediaBrowser.isConnected) return
        context = activity.applicationContext
        mediaBrowser = MediaBrowserCompat(
            context, ComponentName(activity, MusicService::class.java), connectionCallback, null
        )
        mediaBrowser.connect()
    }

    fun stop() {
        // Unregistering first stops the old controller's changes from reaching the listeners.
        mediaController?.unregisterCallback(controllerCallback)
        mediaController = null
        if (browserManagerIsInitialized()) mediaBrowser.disconnect()
    }

    fun setRepeatMode(mode: Int) {
        repeatMode = mode
        // Before connecting there are no transport controls; the stored value is applied in
        // onConnected instead.
        getTransportControls()?.setRepeatMode(mode)
    }

    fun addOnMediaStatusListener(listener: OnMediaStatusChangeListener) {
        if (listener !in listeners) listeners += listener
    }

    fun removeOnMediaStatusListener(listener: OnMediaStatusChangeListener) {
        listeners -= listener
    }

    fun addMediaLoadDataCallBack(parentId: String, callBack: OnSubscribeCallBack) {
        loadDataCallBacks[parentId] = callBack
    }

    fun subscribe(parentId: String) {
        if (browserManagerIsInitialized() && mediaBrowser.isConnected) mediaBrowser.subscribe(parentId, subscriptionCallback)
    }

    fun unSubscribe(parentId: String) {
        if (browserManagerIsInitialized() && mediaBrowser.isConnected) mediaBrowser.unsubscribe(parentId)
    }

    fun getMediaController() = mediaController

    fun getTransportControls() = mediaController?.transportControls

    /**
     * Iterates over a copy, so a listener may add or remove listeners while it is being called.
     */
    private fun each(block: (OnMediaStatusChangeListener) -> Unit) = listeners.toList().forEach(block)

    private val connectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken).apply {
                registerCallback(controllerCallback)
                repeatMode?.let { transportControls.setRepeatMode(it) }
            }
            each { it.connectionCallback(true) }
        }

        override fun onConnectionFailed() = each { it.connectionCallback(false) }
    }

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) = each { it.onPlaybackStateChanged(state) }
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) = each { it.onMetadataChanged(metadata) }
        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) = each { it.onQueueChanged(queue) }
    }

    private val subscriptionCallback = object : MediaBrowserCompat.SubscriptionCallback() {
        override fun onChildrenLoaded(parentId: String, children: MutableList<MediaBrowserCompat.MediaItem>) =
            each { it.onChildrenLoaded(parentId, children) }
    }
}
