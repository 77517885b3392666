/*
 * Describes one audio product parsed by Gson from capitalized JSON keys, and also serves as a
 * browsable media-browser item. Its description is built once from productId, title and
 * productIntroduce when the object is constructed. writeToParcel and the CREATOR companion carry
 * the same seventeen fields across a Parcel, so both must list them in matching order and types.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat

import com.jallevo.models.MediaID

/**
 * productName and isCollection are var, but the description passed to the superclass is not
 * rebuilt when they change.
 */
data class AudioInfo(
    @SerializedName("ProductId") val productId: String,
    @SerializedName("Title") val title: String,
    @SerializedName("FileSrc") val fileSrc: String,
    @SerializedName("ImageSrc") val imageSrc: String,
    @SerializedName("ImageSrcSmall") val imageSrcSmall: String,
    @SerializedName("TeacherIconPath") val teacherIconPath: String,
    @SerializedName("ProductDetailId") val productDetailId: String,
    @SerializedName("ProductName") var productName: String,
    @SerializedName("TeacherName") val teacherName: String,
    @SerializedName("ProductIntroduce") val productIntroduce: String,
    @SerializedName("ProductViewCount") val productViewCount: Int,
    @SerializedName("ViewCount") val viewCount: Int,
    @SerializedName("FileDuration") val fileDuration: Long,
    @SerializedName("IsFreeListenTagDisplay") val isFreeListenTagDisplay: Boolean,
    @SerializedName("IsFree") val isFree: Boolean,
    @SerializedName("IsVipPay") val isVipPay: Boolean,
    @SerializedName("IsCollection") var isCollection: Boolean
) : MediaBrowserCompat.MediaItem(
    MediaDescriptionCompat.Builder()
        .setMediaId(MediaID("9", productId).asString())
        .setTitle(title)
        .setSubtitle(productIntroduce)
        .build(),
    MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
) {

    /**将其成员写入Parcel**/
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the ten strings, then the two counts, the duration and the four flags, without
        // the superclass description or flags. createFromParcel reads these by position, so any
        // reordered or added field must change there too.
        parcel.writeString(productId)
        parcel.writeString(title)
        parcel.writeString(fileSrc)
        parcel.writeString(imageSrc)
        parcel.writeString(imageSrcSmall)
        parcel.writeString(teacherIconPath)
        parcel.writeString(productDetailId)
        parcel.writeString(productName)
        parcel.writeString(teacherName)
        parcel.writeString(productIntroduce)
        parcel.writeInt(productViewCount)
        parcel.writeInt(viewCount)
        parcel.writeLong(fileDuration)
        // Booleans are written as 1 or 0 and read back as true for any nonzero int.
        parcel.writeInt(if (isFreeListenTagDisplay) 1 else 0)
        parcel.writeInt(if (isFree) 1 else 0)
        parcel.writeInt(if (isVipPay) 1 else 0)
        parcel.writeInt(if (isCollection) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<AudioInfo> {
        override fun createFromParcel(parcel: Parcel): AudioInfo {
            // If a null was written for any string field, reading it throws at its !!.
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
