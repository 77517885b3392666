package com.jallevo.entity

import com.google.gson.annotations.SerializedName

/**
 * 用户实体类
 */
data class UserInfo(
    @SerializedName("Id") var id: String,//: string; 编码（唯一）

    @SerializedName("OpenId") var openId: String ?= "",//: string; openId

    @SerializedName("UnionId") var unionId: String ?= "",//: string; 公众号下唯一ID

    @SerializedName("AccessToken") var accessToken: String,//: string; 授权令牌

    @SerializedName("IsVIP") var isVIP: Boolean,//: boolean; 是否VIP用户

    @SerializedName("VIPEndDate") var vipEndDate: String?,//: string; VIP到期时间

    @SerializedName("IsBinded") var isBinded: Boolean? = false,//: boolean; 是否已绑定

    @SerializedName("LoginId") var loginId: String,//: string; 登录ID

    @SerializedName("NickName") var nickName: String,//: string; 昵称

    @SerializedName("AvatarUrl") var avatarUrl: String,//: string; 头像地址

    @SerializedName("City") var city: String,//: string; 城市

    @SerializedName("Province") var province: String? = "",//: string; 省份

    @SerializedName("Country") var country: String? = "",//: string; 国家

    @SerializedName("Area") var area: String? = "",//: string; 县/区

    @SerializedName("IDCard") var idCard: String? = "",//: string; 身份证号

    var type: String? = "",//: string; 类型

    @SerializedName("SceneId") var sceneId: String? = "",//: string; 绑定SceneId

    @SerializedName("Name") var name: String? = "",//: string; 姓名

    @SerializedName("IconPath") var iconPath: String? = "",//: string; 头像

    @SerializedName("Sex") var sex: Int,//: int; 性别

    @SerializedName("Mobile") var mobile: String? = "",//: string; 手机

    @SerializedName("WeiXin") var weiXin: String? = "",//: string; 微信

    @SerializedName("Industry") var industry: String? = "",//: string; 行业

    @SerializedName("Position") var position: String? = "",//: string; 职位

    @SerializedName("CompanyName") var companyName: String? = "",//: string; 公司

    @SerializedName("IntegralValue") var integralValue: Float,// 当前积分值

    @SerializedName("ScoreCount") var scoreCount: Int // 积分总数
)
