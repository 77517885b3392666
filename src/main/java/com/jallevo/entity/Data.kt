/*
 * Holds one user or account record from a JSON payload, which Gson reads by reflection. Each
 * @SerializedName gives the exact PascalCase JSON key, so keys must match in case and spelling,
 * even odd ones like WatchLongTIme. The Kotlin property names may differ from those keys. Being a
 * data class, it compares and copies by value across all fields.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

/**
 * Date fields stay raw strings, unparsed. IntegralValue takes fractional numbers, while
 * ScoreCount, Sex and WatchLongTIme need integral JSON numbers or Gson fails the read. Country is
 * Any, so its runtime type follows whatever JSON value arrives.
 */
data class Data(
    @SerializedName("AccessToken") val accessToken: String,
    @SerializedName("Account") val account: String,
    @SerializedName("Area") val area: String,
    @SerializedName("AvatarUrl") val avatarUrl: String,
    @SerializedName("City") val city: String,
    @SerializedName("CompanyName") val companyName: String,
    @SerializedName("Country") val country: Any,
    @SerializedName("CreatedDate") val createdDate: String,
    @SerializedName("EquipmentId") val equipmentId: String,
    @SerializedName("IDCard") val idCard: String,
    @SerializedName("IconPath") val iconPath: String,
    @SerializedName("Id") val id: String,
    @SerializedName("Industry") val industry: String,
    @SerializedName("IntegralValue") val integralValue: Double,
    @SerializedName("IsActive") val isActive: Boolean,
    @SerializedName("IsBinded") val isBinded: Boolean,
    @SerializedName("IsSuspent") val isSuspent: Boolean,
    @SerializedName("IsVIP") val isVIP: Boolean,
    @SerializedName("IsVisitor") val isVisitor: Boolean,
    @SerializedName("LastLoginDate") val lastLoginDate: String,
    @SerializedName("LastModified") val lastModified: String,
    @SerializedName("LoginId") val loginId: String,
    @SerializedName("Mobile") val mobile: String,
    @SerializedName("Name") val name: String,
    @SerializedName("NickName") val nickName: String,
    @SerializedName("OpenId") val openId: String,
    @SerializedName("Position") val position: String,
    @SerializedName("Province") val province: String,
    @SerializedName("SceneId") val sceneId: String,
    @SerializedName("ScoreCount") val scoreCount: Int,
    @SerializedName("Sex") val sex: Int,
    @SerializedName("UnionId") val unionId: String,
    @SerializedName("VIPEndDate") val vipEndDate: String,
    @SerializedName("VIPStartDate") val vipStartDate: String,
    @SerializedName("WatchLongTIme") val watchLongTIme: Int,
    @SerializedName("WeiXin") val weiXin: String
)
