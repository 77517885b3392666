package me.valmetor.media.callback;

import android.support.v4.media.MediaBrowserCompat;

import androidx.media.MediaBrowserServiceCompat;

import java.util.List;

/**
 * Loads the children of one parent id on the service side; it must send or detach the result.
 */
public interface OnSubscribeCallBack {

    void onLoadChildren(String parentMediaId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result);
}
