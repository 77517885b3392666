package com.jallevo.ui.dialogs

/**
 * Deleting a song; its host hears of each song deleted.
 */
class DeleteSongDialog {

    interface OnSongDeleted {
        fun onSongDeleted(songId: Long)
    }
}
