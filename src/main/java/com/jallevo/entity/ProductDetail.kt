package com.jallevo.entity

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jallevo.models.MediaID

import java.io.Serializable

/**
 * The media ID is built from MediaID with "9" and ProductId, and title and subtitle come from
 * Title and ProductIntroduce. These are read once at construction and flagged browsable. Only
 * constructor properties take part in the generated equals and hashCode.
 */
data class ProductDetail(var BuyScore: Int,
                         var IsVipLimit: Boolean,
                         var LightSpot: Int,
                         val ProductDetailName: String,
                         val ProductDetailType: Int,
                         val Sort: Int,
                         val TeacherIcon: String,
                         var type: Int = 1,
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
                         var IsCollection: Boolean,
                         var AuthorIntroduce: String,
                         var TeacherId: String) : MediaBrowserCompat.MediaItem(
        MediaDescriptionCompat.Builder()
                .setMediaId(MediaID(9.toString(),
                        ProductId).asString())
                .setTitle(Title)
                .setSubtitle(ProductIntroduce)
                .build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE), Serializable, MultiItemEntity {
    // The multi-item adapter picks the row layout from this value. It defaults to 1, and because
    // type is mutable the same item can be shown with a different layout.
    override fun getItemType(): Int {
        return type
    }
}
