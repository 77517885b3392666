package com.jallevo.entity

/**
 * Every property is non-null with no default, so all must be supplied. Country is typed Any, so
 * readers must check its runtime type before use. Equality compares every property.
 */
data class Data(
    val AccessToken: String,
    val Account: String,
    val Area: String,
    val AvatarUrl: String,
    val City: String,
    val CompanyName: String,
    val Country: Any,
    val CreatedDate: String,
    val EquipmentId: String,
    val IDCard: String,
    val IconPath: String,
    val Id: String,
    val Industry: String,
    val IntegralValue: Double,
    val IsActive: Boolean,
    val IsBinded: Boolean,
    val IsSuspent: Boolean,
    val IsVIP: Boolean,
    val IsVisitor: Boolean,
    val LastLoginDate: String,
    val LastModified: String,
    val LoginId: String,
    val Mobile: String,
    val Name: String,
    val NickName: String,
    val OpenId: String,
    val Position: String,
    val Province: String,
    val SceneId: String,
    val ScoreCount: Int,
    val Sex: Int,
    val UnionId: String,
    val VIPEndDate: String,
    val VIPStartDate: String,
    val WatchLongTIme: Int,
    val WeiXin: String
)
