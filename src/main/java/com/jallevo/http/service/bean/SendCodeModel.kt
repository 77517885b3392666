package com.jallevo.http.service.bean

//发送验证码
data class SendCodeModel(val phone: String) : BaseModel()
