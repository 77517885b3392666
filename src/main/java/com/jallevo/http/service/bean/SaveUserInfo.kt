package com.jallevo.http.service.bean

//保存用户信息请求
data class SaveUserInfo(
    var loginid: String,
    var province: String,
    var city: String,
    var area: String,
    var industry: String,
    var position: String,
    var name: String,
    var weixin: String,
    var icon_path: String,
    var sex: String,
    var mobile: String,
    var company_name: String
)
