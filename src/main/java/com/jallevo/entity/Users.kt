/*
 * Maps a user record from JSON through Gson, pairing each camel-case property with the capitalised
 * key given in its SerializedName annotation, so renaming a Kotlin property leaves the JSON
 * mapping unchanged while that key stays.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

/**
 * Date fields such as CreatedDate, LastLoginDate, VIPStartDate and VIPEndDate stay raw Strings, so
 * any parsing or comparison happens wherever they are read. Sex, DbOperateType, UnreadCount and
 * WatchLongTIme arrive as plain Ints with no mapping to meanings here.
 */
data class Users(
    @SerializedName("Account") val account: String,
    @SerializedName("Area") val area: String,
    @SerializedName("City") val city: String,
    @SerializedName("CompanyName") val companyName: String,
    @SerializedName("CreatedDate") val createdDate: String,
    @SerializedName("DbOperateType") val dbOperateType: Int,
    @SerializedName("IDCard") val idCard: String,
    @SerializedName("IconPath") val iconPath: String,
    @SerializedName("Id") val id: String,
    @SerializedName("Industry") val industry: String,
    @SerializedName("IsDeleted") val isDeleted: Boolean,
    @SerializedName("IsSuspent") val isSuspent: Boolean,
    @SerializedName("IsVIP") val isVIP: Boolean,
    @SerializedName("IsVisitor") val isVisitor: Boolean,
    @SerializedName("LastLoginDate") val lastLoginDate: String,
    @SerializedName("LastModified") val lastModified: String,
    @SerializedName("Mobile") val mobile: String,
    @SerializedName("Name") val name: String,
    @SerializedName("OpenId") val openId: String,
    @SerializedName("Position") val position: String,
    @SerializedName("Province") val province: String,
    @SerializedName("SceneId") val sceneId: String,
    @SerializedName("Sex") val sex: Int,
    @SerializedName("UnreadCount") val unreadCount: Int,
    @SerializedName("VIPEndDate") val vipEndDate: String,
    @SerializedName("VIPStartDate") val vipStartDate: String,
    @SerializedName("WatchLongTIme") val watchLongTIme: Int,
    @SerializedName("WeiXin") val weiXin: String
)
