package me.valmetor.media.callback;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.List;

/**
 * What the media browser reports: the connection, the player's state and track, the queue and
 * loaded children.
 */
public interface OnMediaStatusChangeListener {

    void connectionCallback(boolean isSuccess);

    void onPlaybackStateChanged(PlaybackStateCompat state);

    void onMetadataChanged(MediaMetadataCompat metadata);

    void onQueueChanged(List<MediaSessionCompat.QueueItem> queue);

    void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children);
}
