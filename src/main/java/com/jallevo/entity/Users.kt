package com.jallevo.entity

/**
 * Every field is non-null with no default, so constructing one needs a value for each; dates stay
 * unparsed strings.
 */
data class Users(
    val Account: String,
    val Area: String,
    val City: String,
    val CompanyName: String,
    val CreatedDate: String,
    val DbOperateType: Int,
    val IDCard: String,
    val IconPath: String,
    val Id: String,
    val Industry: String,
    val IsDeleted: Boolean,
    val IsSuspent: Boolean,
    val IsVIP: Boolean,
    val IsVisitor: Boolean,
    val LastLoginDate: String,
    val LastModified: String,
    val Mobile: String,
    val Name: String,
    val OpenId: String,
    val Position: String,
    val Province: String,
    val SceneId: String,
    val Sex: Int,
    val UnreadCount: Int,
    val VIPEndDate: String,
    val VIPStartDate: String,
    val WatchLongTIme: Int,
    val WeiXin: String
)
