package com.jallevo.http.service.bean

// 获取点击次数
data class ViewCountModel(
    val objectId: String
) : BaseModel()
