/*
 * Contract for a source of the song list, returned as List<Song>.
 */
package com.jallevo.repository

import com.jallevo.models.Song

interface SongsRepository {
    fun getSongs(): List<Song>
}
