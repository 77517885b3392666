package com.jallevo.entity

import com.google.gson.annotations.SerializedName

/**
 * 用户实体类
 */
data class UserInfo(
    @SerializedName("Id") var Id: String,//: string; 编码（唯一）

    @SerializedName("OpenId") var OpenId: String ?= "",//: string; openId

    @SerializedName("UnionId") var UnionId: String ?= "",//: string; 公众号下唯一ID

    @SerializedName("AccessToken") var AccessToken: String,//: string; 授权令牌

    @SerializedName("IsVIP") var IsVIP: Boolean,//: boolean; 是否VIP用户

    @SerializedName("VIPEndDate") var VIPEndDate: String?,//: string; VIP到期时间

    @SerializedName("IsBinded") var IsBinded: Boolean? = false,//: boolean; 是否已绑定

    @SerializedName("LoginId") var LoginId: String,//: string; 登录ID

    @SerializedName("NickName") var NickName: String,//: string; 昵称

    @SerializedName("AvatarUrl") var AvatarUrl: String,//: string; 头像地址

    @SerializedName("City") var City: String,//: string; 城市

    @SerializedName("Province") var Province: String? = "",//: string; 省份

    @SerializedName("Country") var Country: String? = "",//: string; 国家

    @SerializedName("Area") var Area: String? = "",//: string; 县/区

    @SerializedName("IDCard") var IDCard: String? = "",//: string; 身份证号

    var type: String? = "",//: string; 类型

    @SerializedName("SceneId") var SceneId: String? = "",//: string; 绑定SceneId

    var Name: String? = "",//: string; 姓名

    @SerializedName("IconPath") var IconPath: String? = "",//: string; 头像

    @SerializedName("Sex") var Sex: Int,//: int; 性别

    @SerializedName("Mobile") var Mobile: String? = "",//: string; 手机

    @SerializedName("WeiXin") var WeiXin: String? = "",//: string; 微信

    @SerializedName("Industry") var Industry: String? = "",//: string; 行业

    @SerializedName("Position") var Position: String? = "",//: string; 职位

    @SerializedName("CompanyName") var CompanyName: String? = "",//: string; 公司

    var IntegralValue: Float,// 当前积分值

    var ScoreCount: Int // 积分总数
)
