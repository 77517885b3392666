/*
 * Holds one product item parsed from JSON by Gson and presents it both as a browsable media item
 * and as an entry for a multi-type list adapter. Its media description is built in the
 * constructor, so every path that creates an instance must run that constructor. Parcelling and
 * Java serialization share one JSON form: writeToParcel writes the object as a Serializable,
 * writeReplace swaps in a Serialized holder, and reading resolves that JSON back into a fully
 * constructed ProductDetail.
 */
package com.jallevo.entity

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jallevo.models.MediaID

import java.io.Serializable

/**
 * The description and FLAG_BROWSABLE are fixed at construction; the media id combines the fixed
 * "9" with productId, the title is title, and the subtitle is productIntroduce.
 */
data class ProductDetail(@SerializedName("BuyScore") var buyScore: Int,
                         @SerializedName("IsVipLimit") var isVipLimit: Boolean,
                         @SerializedName("LightSpot") var lightSpot: Int,
                         @SerializedName("ProductDetailName") val productDetailName: String,
                         @SerializedName("ProductDetailType") val productDetailType: Int,
                         @SerializedName("Sort") val sort: Int,
                         @SerializedName("TeacherIcon") val teacherIcon: String,
                         var type: Int = 1,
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
                         @SerializedName("IsCollection") var isCollection: Boolean,
                         @SerializedName("AuthorIntroduce") var authorIntroduce: String,
                         @SerializedName("TeacherId") var teacherId: String) : MediaBrowserCompat.MediaItem(
        MediaDescriptionCompat.Builder()
                .setMediaId(MediaID("9",
                        productId).asString())
                .setTitle(title)
                .setSubtitle(productIntroduce)
                .build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE), Serializable, MultiItemEntity {
    // The adapter's view type is whatever type holds, 1 unless passed or set otherwise.
    override val itemType: Int get() {
        return type
    }

    // Put in a Bundle as a Serializable, it is parcelled as one, not as the media item it extends.
    override fun writeToParcel(out: Parcel, flags: Int) = out.writeSerializable(this)

    // MediaItem has no no-arg constructor, so Java serialization could not rebuild this class: it
    // writes this class's own fields as JSON instead and reads them back through the constructor,
    // which builds the media item part again.
    private fun writeReplace(): Any = Serialized(gson.toJson(this))

    private class Serialized(val json: String) : Serializable {
        // Without a no-arg constructor, Gson allocates the object without running one, so the
        // media item fields it skipped stay unset; copy() then calls the primary constructor with
        // the parsed values, which builds them.
        private fun readResolve(): Any = gson.fromJson(json, ProductDetail::class.java).copy()
    }

    companion object {
        private val gson: Gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
            // Only fields declared in ProductDetail itself are written or read, so the description
            // and flags inherited from MediaItem never appear in the JSON.
            override fun shouldSkipField(f: FieldAttributes) = f.declaringClass != ProductDetail::class.java
            override fun shouldSkipClass(clazz: Class<*>) = false
        }).create()

        @JvmField
        val CREATOR: Parcelable.Creator<ProductDetail> = object : Parcelable.Creator<ProductDetail> {
            // The stream holds a Serialized object whose readResolve returns the rebuilt
            // ProductDetail, so the cast holds for data written by writeToParcel.
            override fun createFromParcel(source: Parcel) = source.readSerializable() as ProductDetail
            override fun newArray(size: Int) = arrayOfNulls<ProductDetail>(size)
        }
    }
}
