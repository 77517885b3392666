package com.jallevo.utils

import android.content.ContentUris
import android.content.Context
import android.net.Uri

object Utils {
    fun getAlbumArtUri(albumId: Long): Uri =
        ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId)

    /** m:ss, or h:mm:ss from an hour on. */
    fun makeShortTimeString(context: Context, secs: Long): String {
        val h = secs / 3600
        val m = secs % 3600 / 60
        val s = secs % 60
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%d:%02d", m, s)
    }
}
