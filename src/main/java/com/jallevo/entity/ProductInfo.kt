package com.jallevo.entity

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 *@package com.jallevo.entity
 *@desc 通用产品数据实体类
 */
data class ProductInfo(
    val FileSrc: String,
    val HomeCategoryId: String,
    val HomeCategoryName: String,
    val ProductCategoryId: String,
    val ProductCategoryName: String,
    val NavigationTypeId: String,
    val NavigationTypeName: String,
    val TeacherId: String,
    val TeacherName: String,
    val TeacherIconPath: String,
    val AuthorIntroduce: String,
    val ProductIntroduce: String,
    val ProductViewCount: Int,
    val ImageSrc: String,
    val ImageSrcSmall: String,
    val IsFree: Boolean,
    val IsVIP: Boolean,
    val IsVipLimit: Boolean,
    var IsCollection: Boolean,
    val Id: String,
    val Name: String,
    val ViewCount: Int,
    val FileDuration: Long,
    val IsFreeListenTagDisplay: Boolean,
    val CommentCount: String,
    var CollectionCount: Int,
    val String: String,
    val Title: String,
    val ProductId: String,
    val ProductType: Int,
    val LightSpot: Int,
    val BuyScore: Int,
    val ProductName: String,
    val ProductDetailType: Int,
    val GiftId: String,
    val PriceText: String,
    val Sort: Int,
    val TeacherIcon: String,
    val ProductDetailId: String, val ProductDetailName: String,
    var orientation: Int = 0
) : MultiItemEntity, Parcelable {
    /**
     * The adapter picks the row layout from this value, so each orientation in use needs its own
     * registered item type. The default of 0 applies when none is given.
     */
    override fun getItemType(): Int {
        return orientation
    }

    /**
     * 产品是否为八音暗示法
     */
    fun isEightSong(): Boolean {
        // Only ProductType 6 counts; every other type returns false.
        if (ProductType == 6){
            return true
        }
        return false
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written by position with no names, so this order must match the constructor
     * argument order in createFromParcel exactly. Adding, removing or reordering a field on one
     * side only shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(FileSrc)
            writeString(HomeCategoryId)
            writeString(HomeCategoryName)
            writeString(ProductCategoryId)
            writeString(ProductCategoryName)
            writeString(NavigationTypeId)
            writeString(NavigationTypeName)
            writeString(TeacherId)
            writeString(TeacherName)
            writeString(TeacherIconPath)
            writeString(AuthorIntroduce)
            writeString(ProductIntroduce)
            writeInt(ProductViewCount)
            writeString(ImageSrc)
            writeString(ImageSrcSmall)
            // Booleans go out as 1 or 0 and are read back as != 0, so any nonzero value becomes
            // true.
            writeInt(if (IsFree) 1 else 0)
            writeInt(if (IsVIP) 1 else 0)
            writeInt(if (IsVipLimit) 1 else 0)
            writeInt(if (IsCollection) 1 else 0)
            writeString(Id)
            writeString(Name)
            writeInt(ViewCount)
            writeLong(FileDuration)
            writeInt(if (IsFreeListenTagDisplay) 1 else 0)
            writeString(CommentCount)
            writeInt(CollectionCount)
            writeString(String)
            writeString(Title)
            writeString(ProductId)
            writeInt(ProductType)
            writeInt(LightSpot)
            writeInt(BuyScore)
            writeString(ProductName)
            writeInt(ProductDetailType)
            writeString(GiftId)
            writeString(PriceText)
            writeInt(Sort)
            writeString(TeacherIcon)
            writeString(ProductDetailId)
            writeString(ProductDetailName)
            // The last slot written, matching the final readInt that restores orientation.
            writeInt(orientation)
        }
    }

    class Creator : Parcelable.Creator<ProductInfo> {
        override fun createFromParcel(source: Parcel): ProductInfo {
            source.apply {
                // Reads mirror writeToParcel one for one. The !! throws if a string slot comes
                // back null, which cannot happen for parcels written by this class because every
                // string property is non-null.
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

        override fun newArray(size: Int): Array<ProductInfo?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
