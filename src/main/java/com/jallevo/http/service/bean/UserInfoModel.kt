package com.jallevo.http.service.bean

//获取用户信息请求
data class UserInfoModel(
    val loginid: String
) : BaseModel()
