/*
 * Keeps an in-memory cache of track metadata, keyed by media id, for a media browser.
 * getMediaMetadataCompat builds the metadata from plain fields and stores it, along with the album
 * string and file url, in three maps that the lookup methods read later. getMetadata copies the
 * cached text fields and duration into a new object and adds album art, so a track must be
 * registered before it is requested. getMusic wraps the cached description as a playable browser
 * item.
 */
package me.valmetor.media.loader

import android.content.Context
import android.graphics.Bitmap
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat

import java.util.TreeMap
import java.util.concurrent.TimeUnit

/**
 * 缓存媒体元数据的工具类
 */
internal object MetadataUtil {
    val root: String
        get() = "root"

    /**
     * Sorted by media id; holds metadata built without a bitmap.
     */
    private val music = TreeMap<String, MediaMetadataCompat>()
    private val albumRes = HashMap<String, String>()
    /**
     * Values are the fileUrl given at registration, so an empty string is possible.
     */
    private val musicFileName = HashMap<String, String?>()

    /**
     * Returns null for an id that was never registered.
     */
    fun getMusicFilename(mediaId: String): String? {
        return if (musicFileName.containsKey(mediaId)) musicFileName[mediaId] else null
    }

    fun getAlbumImage(mediaId: String): String? {
        return if (albumRes.containsKey(mediaId)) albumRes[mediaId] else null
    }

    fun getMetadata(context: Context, mediaId: String): MediaMetadataCompat {
        // Null for an unregistered id, which makes the !! calls below throw a
        // NullPointerException.
        val metadataWithoutBitmap = music[mediaId]
        val albumArt = getAlbumBitmap(context, mediaId)
        return MediaMetadataCompat.Builder().run {
            // 音乐唯一ID
            for (key in arrayOf(MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                    // 专辑名
                    MediaMetadataCompat.METADATA_KEY_ALBUM,
                    // 歌手名
                    MediaMetadataCompat.METADATA_KEY_ARTIST,
                    // 音乐分类
                    MediaMetadataCompat.METADATA_KEY_GENRE,
                    // 音乐名
                    MediaMetadataCompat.METADATA_KEY_TITLE,
                    // 音乐url
                    MediaMetadataCompat.METADATA_KEY_MEDIA_URI,
                    // 显示的Icon url
                    MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                    // 显示的标题、副标题和描述
                    MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                    MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                    MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION)) {
                // Each text key set during registration is copied unchanged.
                putString(key, metadataWithoutBitmap!!.getString(key))
            }
            // 播放时长
            putLong(MediaMetadataCompat.METADATA_KEY_DURATION,
                    metadataWithoutBitmap!!.getLong(MediaMetadataCompat.METADATA_KEY_DURATION))

            // Always null here, since getAlbumBitmap returns null.
            putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt)
            build()
        }
    }

    /**
     * Registering the same mediaId again overwrites its entries in all three maps.
     */
    fun getMediaMetadataCompat(
            mediaId: String = "",
            icon:String = "",
            album: String = "",
            mediaUri: String = "",
            artist: String = "",
            duration: Long = 0,
            durationUnit: TimeUnit,
            genre: String = "",// 音乐分类
            title: String = "",
            subTitle: String = "",
            description: String = "",
            fileUrl: String = ""): MediaMetadataCompat {
        albumRes[mediaId] = album
        musicFileName[mediaId] = fileUrl
        // Duration is stored in milliseconds: duration 3 with TimeUnit.MINUTES becomes 180000. The
        // title fills both the title and the display title keys.
        val result = MediaMetadataCompat.Builder()
            // 音乐唯一ID
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
            // 专辑名
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
            // 歌手名
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
            // 播放时长
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION,TimeUnit.MILLISECONDS.convert(duration, durationUnit))
            // 音乐分类
            .putString(MediaMetadataCompat.METADATA_KEY_GENRE,genre)
            // 音乐Uri
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI,mediaUri)
            // display icon Uri
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, icon)
            // 音乐名
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title).putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subTitle)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, description)
            .build()
        music[mediaId] = result
        return result
    }

    fun getMusic(mediaId: String): MediaBrowserCompat.MediaItem? {
        // An unregistered id yields null rather than an item.
        val metadata = music[mediaId]?:return null
        return MediaBrowserCompat.MediaItem(metadata.description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
    }

    // 暂不提供专辑封面
    fun getAlbumBitmap(context: Context, mediaId: String): Bitmap? {
         return null
    }

}
