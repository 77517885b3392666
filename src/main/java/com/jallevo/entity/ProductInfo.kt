/*
 * Holds one product record parsed from JSON, where each @SerializedName key maps a server field
 * onto a constructor property, and lets the record travel between Android components as a
 * Parcelable. The record also serves as a MultiItemEntity, so a multi-type list adapter can choose
 * a layout per row from itemType, which simply returns orientation. writeToParcel writes all 41
 * properties in constructor order, and Creator.createFromParcel reads them back in that same
 * order, passing them positionally to the constructor. The two lists must stay in step: adding,
 * removing or reordering a property means changing both.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 *@package com.jallevo.entity
 *@desc 通用产品数据实体类
 */
data class ProductInfo(
    @SerializedName("FileSrc") val fileSrc: String,
    @SerializedName("HomeCategoryId") val homeCategoryId: String,
    @SerializedName("HomeCategoryName") val homeCategoryName: String,
    @SerializedName("ProductCategoryId") val productCategoryId: String,
    @SerializedName("ProductCategoryName") val productCategoryName: String,
    @SerializedName("NavigationTypeId") val navigationTypeId: String,
    @SerializedName("NavigationTypeName") val navigationTypeName: String,
    @SerializedName("TeacherId") val teacherId: String,
    @SerializedName("TeacherName") val teacherName: String,
    @SerializedName("TeacherIconPath") val teacherIconPath: String,
    @SerializedName("AuthorIntroduce") val authorIntroduce: String,
    @SerializedName("ProductIntroduce") val productIntroduce: String,
    @SerializedName("ProductViewCount") val productViewCount: Int,
    @SerializedName("ImageSrc") val imageSrc: String,
    @SerializedName("ImageSrcSmall") val imageSrcSmall: String,
    @SerializedName("IsFree") val isFree: Boolean,
    @SerializedName("IsVIP") val isVIP: Boolean,
    @SerializedName("IsVipLimit") val isVipLimit: Boolean,
    @SerializedName("IsCollection") var isCollection: Boolean,
    @SerializedName("Id") val id: String,
    @SerializedName("Name") val name: String,
    @SerializedName("ViewCount") val viewCount: Int,
    @SerializedName("FileDuration") val fileDuration: Long,
    @SerializedName("IsFreeListenTagDisplay") val isFreeListenTagDisplay: Boolean,
    @SerializedName("CommentCount") val commentCount: String,
    @SerializedName("CollectionCount") var collectionCount: Int,
    @SerializedName("String") val string: String,
    @SerializedName("Title") val title: String,
    @SerializedName("ProductId") val productId: String,
    @SerializedName("ProductType") val productType: Int,
    @SerializedName("LightSpot") val lightSpot: Int,
    @SerializedName("BuyScore") val buyScore: Int,
    @SerializedName("ProductName") val productName: String,
    @SerializedName("ProductDetailType") val productDetailType: Int,
    @SerializedName("GiftId") val giftId: String,
    @SerializedName("PriceText") val priceText: String,
    @SerializedName("Sort") val sort: Int,
    @SerializedName("TeacherIcon") val teacherIcon: String,
    @SerializedName("ProductDetailId") val productDetailId: String, @SerializedName("ProductDetailName") val productDetailName: String,
    var orientation: Int = 0
) : MultiItemEntity, Parcelable {
    // The adapter's view type is the mutable orientation, which defaults to 0. Orientation has no
    // @SerializedName, so Gson can only fill it from a key named exactly like the field. Callers
    // can also set it after parsing to switch the row layout.
    override val itemType: Int get() {
        return orientation
    }

    /**
     * 产品是否为八音暗示法
     */
    fun isEightSong(): Boolean {
        // Only productType 6 gives true, so productType 5 or 0 gives false.
        if (productType == 6){
            return true
        }
        return false
    }

    // A return of 0 means no file descriptors are written into the parcel.
    override fun describeContents(): Int {
        return 0
    }

    // Each write here must match the type and position of the read at the same index in
    // createFromParcel. One misplaced write shifts every later read onto the wrong bytes.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(fileSrc)
            writeString(homeCategoryId)
            writeString(homeCategoryName)
            writeString(productCategoryId)
            writeString(productCategoryName)
            writeString(navigationTypeId)
            writeString(navigationTypeName)
            writeString(teacherId)
            writeString(teacherName)
            writeString(teacherIconPath)
            writeString(authorIntroduce)
            writeString(productIntroduce)
            writeInt(productViewCount)
            writeString(imageSrc)
            writeString(imageSrcSmall)
            // Parcel has no boolean write used here, so each flag goes out as 1 or 0, and the
            // reader restores it with readInt() != 0.
            writeInt(if (isFree) 1 else 0)
            writeInt(if (isVIP) 1 else 0)
            writeInt(if (isVipLimit) 1 else 0)
            writeInt(if (isCollection) 1 else 0)
            writeString(id)
            writeString(name)
            writeInt(viewCount)
            // FileDuration is the only Long and needs writeLong here and readLong at the same
            // position on the reading side.
            writeLong(fileDuration)
            writeInt(if (isFreeListenTagDisplay) 1 else 0)
            // CommentCount is a String while collectionCount is an Int, so the two neighbours use
            // different write calls.
            writeString(commentCount)
            writeInt(collectionCount)
            writeString(string)
            writeString(title)
            writeString(productId)
            writeInt(productType)
            writeInt(lightSpot)
            writeInt(buyScore)
            writeString(productName)
            writeInt(productDetailType)
            writeString(giftId)
            writeString(priceText)
            writeInt(sort)
            writeString(teacherIcon)
            writeString(productDetailId)
            writeString(productDetailName)
            // Orientation is written last, so the chosen itemType survives the trip through a
            // parcel.
            writeInt(orientation)
        }
    }

    class Creator : Parcelable.Creator<ProductInfo> {
        /**
         * The reads follow writeToParcel exactly, and each value feeds the next constructor
         * parameter by position. A null string written on the other side makes its readString()!!
         * throw a NullPointerException while the object is rebuilt.
         */
        override fun createFromParcel(source: Parcel): ProductInfo {
            source.apply {
                return ProductInfo(
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readInt(),
                    readString()!!,
                    readString()!!,
                    readInt() != 0,
                    readInt() != 0,
                    readInt() != 0,
                    readInt() != 0,
                    readString()!!,
                    readString()!!,
                    readInt(),
                    readLong(),
                    readInt() != 0,
                    readString()!!,
                    readInt(),
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readInt(),
                    readInt(),
                    readInt(),
                    readString()!!,
                    readInt(),
                    readString()!!,
                    readString()!!,
                    readInt(),
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readInt())
            }
        }

        /**
         * Returns an array of nulls of the requested size, which Parcel fills when it unpacks a
         * list of these records.
         */
        override fun newArray(size: Int): Array<ProductInfo?> {
            return arrayOfNulls(size)
        }
    }
    // Android looks up a static field named CREATOR on every Parcelable class to rebuild
    // instances.
    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
