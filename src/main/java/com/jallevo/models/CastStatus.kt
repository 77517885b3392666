package com.jallevo.models

import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.media.RemoteMediaClient

/**
 * What a cast device is doing: its name, the title it plays and the remote player's state.
 */
class CastStatus {

    var castDeviceName: String = ""
    var castSongTitle: String? = null
    var state: Int = 0

    fun fromRemoteMediaClient(deviceName: String, remoteMediaClient: RemoteMediaClient): CastStatus {
        castDeviceName = deviceName
        castSongTitle = remoteMediaClient.mediaInfo?.metadata?.getString(MediaMetadata.KEY_TITLE)
        state = remoteMediaClient.playerState
        return this
    }
}
