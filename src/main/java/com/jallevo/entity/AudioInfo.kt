package com.jallevo.entity

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat

import com.jallevo.models.MediaID

/**
 * The media id is built by MediaID from "9" and ProductId, and the description carries only id,
 * title and subtitle.
 */
data class AudioInfo(
    val ProductId: String,
    val Title: String,
    val FileSrc: String,
    val ImageSrc: String,
    val ImageSrcSmall: String,
    val TeacherIconPath: String,
    val ProductDetailId: String,
    var ProductName: String,
    val TeacherName: String,
    val ProductIntroduce: String,
    val ProductViewCount: Int,
    val ViewCount: Int,
    val FileDuration: Long,
    val IsFreeListenTagDisplay: Boolean,
    val IsFree: Boolean,
    val IsVipPay: Boolean,
    var IsCollection: Boolean
) : MediaBrowserCompat.MediaItem(
    MediaDescriptionCompat.Builder()
        .setMediaId(MediaID("9", ProductId).asString())
        .setTitle(Title)
        .setSubtitle(ProductIntroduce)
        .build(),
    MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
) {

    /**将其成员写入Parcel**/
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Parcel is positional, so this write order must match the read order in
        // createFromParcel. The base MediaItem's description and flags are not written; the
        // constructor rebuilds them from these fields on read.
        parcel.writeString(ProductId)
        parcel.writeString(Title)
        parcel.writeString(FileSrc)
        parcel.writeString(ImageSrc)
        parcel.writeString(ImageSrcSmall)
        parcel.writeString(TeacherIconPath)
        parcel.writeString(ProductDetailId)
        parcel.writeString(ProductName)
        parcel.writeString(TeacherName)
        parcel.writeString(ProductIntroduce)
        parcel.writeInt(ProductViewCount)
        parcel.writeInt(ViewCount)
        parcel.writeLong(FileDuration)
        // Booleans are stored as 1 or 0 and read back as != 0.
        parcel.writeInt(if (IsFreeListenTagDisplay) 1 else 0)
        parcel.writeInt(if (IsFree) 1 else 0)
        parcel.writeInt(if (IsVipPay) 1 else 0)
        parcel.writeInt(if (IsCollection) 1 else 0)
    }

    /**
     * The companion is named CREATOR so Parcelable finds it as the static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<AudioInfo> {
        override fun createFromParcel(parcel: Parcel): AudioInfo {
            // The !! holds for parcels from writeToParcel, which writes only non-null Strings; a
            // null string here throws NullPointerException.
            return AudioInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<AudioInfo?> {
            return arrayOfNulls(size)
        }
    }
}
