/*
 * Helpers for MediaStore media: building an audio item's content URI, reading the file path behind
 * a content URI, and loading an album's art bitmap with the app icon as fallback.
 */
package com.jallevo.utils

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import com.jallevo.R
import timber.log.Timber
import java.io.FileNotFoundException

object MusicUtils {
    /**
     * Appends the id to the external audio URI; for example, id 42 gives .../audio/media/42.
     */
    fun getSongUri(id :Long): Uri{
        return ContentUris.withAppendedId(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)
    }
    /**
     * Returns the DATA column of the first row, or an empty string when there are no rows. It
     * throws IllegalStateException when the query returns null, and getColumnIndexOrThrow throws
     * when the column is absent.
     */
    @Suppress("DEPRECATION")
    fun getRealPathFromURI(context: Context, contentUri: Uri): String {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        Timber.d("Querying $contentUri")
        return context.contentResolver.query(contentUri, projection, null,
            null, null)?.use { cursor ->
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            if (cursor.moveToFirst()) {
                cursor.getString(columnIndex)
            } else {
                ""
            }
        } ?: throw IllegalStateException("Unable to query $contentUri, system returned null.")
    }


    fun getAlbumArtBitmap(context: Context, albumId: Long?): Bitmap? {
        // A null id gives null and a missing art file gives the app icon; other exceptions
        // propagate.
        albumId ?: return null
        return try {
            MediaStore.Images.Media.getBitmap(context.contentResolver,
                Utils.getAlbumArtUri(albumId))
        } catch (e: FileNotFoundException) {
            BitmapFactory.decodeResource(context.resources, R.drawable.icon)
        }
    }
}
