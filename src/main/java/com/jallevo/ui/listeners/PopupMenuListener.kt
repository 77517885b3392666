/*
 * Contract for a song's popup menu: play, queue next, delete, add or remove from a playlist, or
 * open its artist or album.
 */
package com.jallevo.ui.listeners

import android.content.Context
import com.jallevo.models.Song

interface PopupMenuListener {

    fun play(song: Song)

    fun playNext(song: Song)

    fun deleteSong(context: Context, song: Song)

    fun addToPlaylist(context: Context, song: Song)

    fun removeFromPlaylist(song: Song, playlistId: Long)

    fun goToArtist(song: Song)

    fun goToAlbum(song: Song)
}
